/*
 * Holds per-organisation settings and capability id sets as parallel arrays, where position i in
 * every array belongs to the org at position i of orgs. It answers lookups such as whether an org
 * has a capability, which access systems or price engine it uses, and its cross-usage flags.
 * Instances are built in one of four ways: from the organisation, orgcaps and alliance tables
 * through _getFromDBUncached; from a map written by toMap; from a legacy map in the shape written
 * by toLegacyBoSCaPMap; or by copying another instance. Every constructor and restrictTo must keep
 * all arrays the same length and order, since most methods turn an org number into a position with
 * orgs.indexOf and then read that slot elsewhere. setCap, resetCap and restrictTo change the
 * instance in place.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.util.AnyIntArray;
import biz.wellenex.quarterback.util.ImmutableIntArray;
import biz.wellenex.quarterback.util.QuickIntArray;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.core.ImmutableIntBuilder;
import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.tuple.Int2Tuple;
import de.cyteria.quarterback.tuple.IntBoolTuple;
import de.cyteria.quarterback.tuple.N10Tuple;
import de.cyteria.quarterback.tuple.N2Tuple;
import de.cyteria.quarterback.tuple.N4Tuple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.IntStream;

/**
 * clone goes through the copy constructor rather than Object.clone, so the final fields are
 * assigned by a constructor as usual.
 */
public class OrgCapabilities implements Serializable, Cloneable {

   /**
    * Org numbers in load order; an org's position here is the index used for it in caps, outernr
    * and every per-org array below. The field is final, so restrictTo shrinks it with deleteAt
    * instead of replacing it.
    */
   private final QuickIntArray orgs;
   /**
    * One capability id set per org, in the same order as orgs. It is not final because restrictTo
    * swaps in a shorter array each time it drops an org.
    */
   private QuickIntArray[] caps;
   /**
    * Per-org outernr value, kept in step with orgs; like orgs it is trimmed in place by deleteAt
    * in restrictTo.
    */
   private final QuickIntArray outernr;
   /**
    * serverstate per org; getServerState answers -1 for an org that is not loaded.
    */
   private int[] serverstate;
   /**
    * Numeric price engine per org as handled by PriceEngineMode; PriceEngineMode.NOTSET marks an
    * org without one, which hasPriceEngine and anyHasPriceEngine test for.
    */
   private int[] priceengine;
   private String[] abbrev;
   private String[] mainurl;
   /**
    * The remote and URL strings come from same-named organisation columns; both map constructors
    * fill them with empty strings when their key is missing from the map.
    */
   private String[] remoteconnectionurl;
   private String[] remotebookinginterfaceurl;
   private String[] remoteconnectionapikey;
   private String[] remoteproviderlabel;
   private String[] remoteidprefix;
   private String timezone[];
   private int webinvoice[];
   /**
    * When loaded from the database, true when at least one group of the org is the source of a
    * bkgroupalliance row with sourcestate, targetstate and alliancetype all equal to 3;
    * crossusagetarget applies the same test on the target side.
    */
   private boolean crossusagesource[];
   private boolean crossusagetarget[];
   /**
    * One ProviderInformation per org; hasAccessSystem and the access-system lookups read isFlea
    * and isSimulas from it in addition to the capability ids.
    */
   private ProviderInformation providerinformation[];

   /**
    * Empty instance: every array has length zero, so isEmpty is true and the anyHas and anyIs
    * methods all return false.
    */
   public OrgCapabilities() {
      orgs = new QuickIntArray();
      caps = new QuickIntArray[0];
      outernr = new QuickIntArray();
      serverstate = new int[0];
      priceengine = new int[0];
      abbrev = new String[0];
      mainurl = new String[0];
      remoteconnectionurl = new String[0];
      remotebookinginterfaceurl = new String[0];
      remoteconnectionapikey = new String[0];
      remoteproviderlabel = new String[0];
      remoteidprefix = new String[0];
      timezone = new String[0];
      webinvoice = new int[0];
      crossusagesource = new boolean[0];
      crossusagetarget = new boolean[0];
      providerinformation = new ProviderInformation[0];
   }

   /**
    * Copy constructor used by clone. Each array field gets a new array of the source's length, so
    * the copy never holds the source's array objects. QuickIntArray and ProviderInformation
    * elements are passed to their own copy constructors, while String elements are shared, which
    * is harmless since strings do not change.
    */
   public OrgCapabilities(final OrgCapabilities source) {
      orgs = new QuickIntArray(source.orgs);
      caps = new QuickIntArray[source.caps.length];
      for ( int q = 0; q < caps.length; ++q ) {
         caps[q] = new QuickIntArray(source.caps[q]);
      }
      outernr = new QuickIntArray(source.outernr);
      serverstate = new int[source.serverstate.length];
      System.arraycopy(source.serverstate, 0, serverstate, 0, serverstate.length);
      priceengine = new int[source.priceengine.length];
      System.arraycopy(source.priceengine, 0, priceengine, 0, priceengine.length);
      abbrev = new String[source.abbrev.length];
      System.arraycopy(source.abbrev, 0, abbrev, 0, abbrev.length);
      mainurl = new String[source.mainurl.length];
      System.arraycopy(source.mainurl, 0, mainurl, 0, mainurl.length);
      remoteconnectionurl = new String[source.remoteconnectionurl.length];
      System.arraycopy(source.remoteconnectionurl, 0, remoteconnectionurl, 0, remoteconnectionurl.length);
      remotebookinginterfaceurl = new String[source.remotebookinginterfaceurl.length];
      System.arraycopy(source.remotebookinginterfaceurl, 0, remotebookinginterfaceurl, 0, remotebookinginterfaceurl.length);
      remoteconnectionapikey = new String[source.remoteconnectionapikey.length];
      System.arraycopy(source.remoteconnectionapikey, 0, remoteconnectionapikey, 0, remoteconnectionapikey.length);
      remoteproviderlabel = new String[source.remoteproviderlabel.length];
      System.arraycopy(source.remoteproviderlabel, 0, remoteproviderlabel, 0, remoteproviderlabel.length);
      remoteidprefix = new String[source.remoteidprefix.length];
      System.arraycopy(source.remoteidprefix, 0, remoteidprefix, 0, remoteidprefix.length);
      timezone = new String[source.timezone.length];
      System.arraycopy(source.timezone, 0, timezone, 0, timezone.length);
      webinvoice = new int[source.webinvoice.length];
      System.arraycopy(source.webinvoice, 0, webinvoice, 0, webinvoice.length);
      crossusagesource = new boolean[source.crossusagesource.length];
      System.arraycopy(source.crossusagesource, 0, crossusagesource, 0, crossusagesource.length);
      crossusagetarget = new boolean[source.crossusagetarget.length];
      System.arraycopy(source.crossusagetarget, 0, crossusagetarget, 0, crossusagetarget.length);
      providerinformation = new ProviderInformation[source.providerinformation.length];
      for ( int i = 0; i < providerinformation.length; ++i ) {
         providerinformation[i] = new ProviderInformation(source.providerinformation[i]);
      }
   }

   /**
    * Unboxes an Integer array into an int array. A null element throws NullPointerException during
    * unboxing. This happens when a list handed to toArray is shorter than the target array, since
    * toArray then writes a null after the last element: with three orgs and a two-element list the
    * result is [a, b, null].
    */
   private int[] intA2intA(Integer[] src) {
      int[] tgt = new int[src.length];
      for ( int i = 0; i < src.length; ++i ) {
         tgt[i] = src[i];
      }
      return tgt;
   }

   /**
    * Boxes an int array so Arrays.asList yields a List<Integer> for toMap and toLegacyBoSCaPMap;
    * Arrays.asList on a bare int[] would give a one-element list holding the whole array.
    */
   private Integer[] intA2intA(int[] src) {
      Integer[] tgt = new Integer[src.length];
      for ( int i = 0; i < src.length; ++i ) {
         tgt[i] = src[i];
      }
      return tgt;
   }

   /**
    * Boolean counterpart of the unboxing helper, used for the CROSSSOURCE and CROSSTARGET lists; a
    * null element throws here as well.
    */
   private boolean[] booleanA2booleanA(Boolean[] src) {
      boolean[] tgt = new boolean[src.length];
      for ( int i = 0; i < src.length; ++i ) {
         tgt[i] = src[i];
      }
      return tgt;
   }

   /**
    * Boxes a boolean array for the same Arrays.asList reason as the int version.
    */
   private Boolean[] booleanA2booleanA(boolean[] src) {
      Boolean[] tgt = new Boolean[src.length];
      for ( int i = 0; i < src.length; ++i ) {
         tgt[i] = src[i];
      }
      return tgt;
   }

   /**
    * Rebuilds an instance from a map in the layout written by toLegacyBoSCaPMap, where ORGS and
    * OUTERNR hold QuickIntArray objects and CAPS a list of them. ORGS, CAPS, OUTERNR, SERVERSTATE,
    * ABBREV and WEBINVOICE have no fallback, so a map lacking any of them throws. The other keys
    * fall back to empty strings, false flags or fresh ProviderInformation objects.
    */
   @SuppressWarnings ( "unchecked" )
   public OrgCapabilities(final Map<String, Object> map, final boolean legacy) {
      orgs = (QuickIntArray) map.get("ORGS");
      // toArray with an array sized by orgs keeps that array when the list has exactly that many
      // elements; a longer list yields a new, larger array, so array lengths follow the map rather
      // than orgs.
      caps = ((List<QuickIntArray>) map.get("CAPS")).toArray(new QuickIntArray[orgs.length()]);
      outernr = (QuickIntArray) map.get("OUTERNR");
      serverstate = intA2intA(((List<Integer>) map.get("SERVERSTATE")).toArray(new Integer[orgs.length()]));
      // With no orgs the price engine keys are not read at all. getFirst, which throws on an empty
      // list, is therefore only reached when orgs is non-empty.
      if ( orgs.length() != 0 ) {
         // IPRICEENGINE is tried before PRICEENGINE because toLegacyBoSCaPMap writes the numeric
         // engines under IPRICEENGINE and a symbolic list, where 500 and 600 become the symbol for
         // 400, under PRICEENGINE. The first key present wins, and the break stops the loop; a
         // null list moves on to the next key.
         for ( final String poKey : new String[]{"IPRICEENGINE", "PRICEENGINE"} ) {
            final List<Object> pos = (List<Object>) map.get(poKey);
            if ( pos == null ) {
               continue;
            }
            // A first element that is a String marks a list of PriceEngineMode symbols; any other
            // first element is taken to mean a list of Integers.
            if ( pos.getFirst() instanceof String ) {
               priceengine = new int[orgs.length()];
               for ( int i = 0; i < orgs.length(); ++i ) {
                  final int e = PriceEngineMode.instance.symbolToNumeric((String) pos.get(i));
                  // symbolToNumeric results below 1 are stored as NOTSET; for example a result of
                  // 0 becomes PriceEngineMode.NOTSET, while a result of 3 is stored as 3.
                  priceengine[i] = e < 1 ? PriceEngineMode.NOTSET : e;
               }
            } else {
               priceengine = intA2intA(((List<Integer>) map.get(poKey)).toArray(new Integer[orgs.length()]));
            }
            break;
         }
      } else {
         // No orgs: an empty engine array, matching the zero length of the other per-org arrays.
         priceengine = new int[orgs.length()];
      }
      abbrev = ((List<String>) map.get("ABBREV")).toArray(new String[orgs.length()]);
      // map.get gives null for a missing key, the cast lets null through, and calling toArray on
      // it throws NullPointerException. The catch turns that into one empty string per org. Every
      // optional string key below follows the same pattern.
      try {
         mainurl = ((List<String>) map.get("MAINURL")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         mainurl = new String[orgs.length()];
         Arrays.fill(mainurl, "");
      }
      try {
         remoteconnectionurl = ((List<String>) map.get("REMOTECONNECTIONURL")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         remoteconnectionurl = new String[orgs.length()];
         Arrays.fill(remoteconnectionurl, "");
      }
      try {
         remotebookinginterfaceurl = ((List<String>) map.get("REMOTEBOOKINGINTERFACEURL")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         remotebookinginterfaceurl = new String[orgs.length()];
         Arrays.fill(remotebookinginterfaceurl, "");
      }
      try {
         remoteconnectionapikey = ((List<String>) map.get("REMOTECONNECTIONAPIKEY")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         remoteconnectionapikey = new String[orgs.length()];
         Arrays.fill(remoteconnectionapikey, "");
      }
      try {
         remoteproviderlabel = ((List<String>) map.get("REMOTEPROVIDERLABEL")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         remoteproviderlabel = new String[orgs.length()];
         Arrays.fill(remoteproviderlabel, "");
      }
      try {
         remoteidprefix = ((List<String>) map.get("REMOTEIDPREFIX")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         remoteidprefix = new String[orgs.length()];
         Arrays.fill(remoteidprefix, "");
      }
      try {
         timezone = ((List<String>) map.get("TIMEZONE")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         timezone = new String[orgs.length()];
         Arrays.fill(timezone, "");
      }
      // WEBINVOICE has no fallback, so a map without it throws NullPointerException here.
      webinvoice = intA2intA(((List<Integer>) map.get("WEBINVOICE")).toArray(new Integer[orgs.length()]));
      // Both flags share one try. If CROSSTARGET is missing, the values already read from
      // CROSSSOURCE are discarded as well, and both arrays become new all-false arrays of orgs
      // length.
      try {
         crossusagesource = booleanA2booleanA(((List<Boolean>) map.get("CROSSSOURCE")).toArray(new Boolean[orgs.length()]));
         crossusagetarget = booleanA2booleanA(((List<Boolean>) map.get("CROSSTARGET")).toArray(new Boolean[orgs.length()]));
      } catch ( final NullPointerException npe ) {
         crossusagesource = new boolean[orgs.length()];
         crossusagetarget = new boolean[orgs.length()];
      }
      // Without PROVINF each org gets a default ProviderInformation, so later isFlea and isSimulas
      // calls always have an object at every position.
      if ( map.containsKey("PROVINF") ) {
         providerinformation = ((List<ProviderInformation>) map.get("PROVINF")).toArray(new ProviderInformation[orgs.length()]);
      } else {
         providerinformation = new ProviderInformation[orgs.length()];
         for ( int i = 0; i < providerinformation.length; ++i ) {
            providerinformation[i] = new ProviderInformation();
         }
      }
   }

   /**
    * Rebuilds an instance from a map in the layout written by toMap, where ORGS, OUTERNR and each
    * CAPS entry are plain lists turned into QuickIntArray through createQuickIntArray. ORGS, CAPS,
    * OUTERNR, SERVERSTATE, PRICEENGINE, ABBREV and WEBINVOICE must be present. The remaining keys
    * fall back exactly as in the legacy constructor.
    */
   @SuppressWarnings ( "unchecked" )
   public OrgCapabilities(final Map<String, Object> map) {
      // ORGS is handed over as a plain Object; for a map from toMap it is the list produced by
      // asList.
      orgs = QuickIntArray.createQuickIntArray(map.get("ORGS"));
      final List<Object[]> capsMap = (List<Object[]>) map.get("CAPS");
      // caps takes its length from the CAPS list, not from orgs; in a map from toMap that list
      // holds one entry per org, in orgs order.
      caps = new QuickIntArray[capsMap.size()];
      // orgi starts at -1 and is pre-incremented, so the first entry lands at index 0.
      int orgi = -1;
      for ( final Object _caps : capsMap ) {
         // Entries are handled as Object, so the declared List<Object[]> element type is never
         // checked at runtime; toMap supplies List<Integer> entries, and createQuickIntArray
         // receives each one as it is.
         caps[++orgi] = QuickIntArray.createQuickIntArray(_caps, true, true);
      }
      outernr = QuickIntArray.createQuickIntArray(map.get("OUTERNR"));
      serverstate = intA2intA(((List<Integer>) map.get("SERVERSTATE")).toArray(new Integer[orgs.length()]));
      // Unlike the legacy form, PRICEENGINE here is read only as a list of Integers, matching
      // toMap, which writes numeric engines only.
      priceengine = intA2intA(((List<Integer>) map.get("PRICEENGINE")).toArray(new Integer[orgs.length()]));
      abbrev = ((List<String>) map.get("ABBREV")).toArray(new String[orgs.length()]);
      try {
         mainurl = ((List<String>) map.get("MAINURL")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         mainurl = new String[orgs.length()];
         Arrays.fill(mainurl, "");
      }
      try {
         remoteconnectionurl = ((List<String>) map.get("REMOTECONNECTIONURL")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         remoteconnectionurl = new String[orgs.length()];
         Arrays.fill(remoteconnectionurl, "");
      }
      try {
         remotebookinginterfaceurl = ((List<String>) map.get("REMOTEBOOKINGINTERFACEURL")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         remotebookinginterfaceurl = new String[orgs.length()];
         Arrays.fill(remotebookinginterfaceurl, "");
      }
      try {
         remoteconnectionapikey = ((List<String>) map.get("REMOTECONNECTIONAPIKEY")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         remoteconnectionapikey = new String[orgs.length()];
         Arrays.fill(remoteconnectionapikey, "");
      }
      try {
         remoteproviderlabel = ((List<String>) map.get("REMOTEPROVIDERLABEL")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         remoteproviderlabel = new String[orgs.length()];
         Arrays.fill(remoteproviderlabel, "");
      }
      try {
         remoteidprefix = ((List<String>) map.get("REMOTEIDPREFIX")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         remoteidprefix = new String[orgs.length()];
         Arrays.fill(remoteidprefix, "");
      }
      try {
         timezone = ((List<String>) map.get("TIMEZONE")).toArray(new String[orgs.length()]);
      } catch ( final NullPointerException npe ) {
         timezone = new String[orgs.length()];
         Arrays.fill(timezone, "");
      }
      // As in the legacy constructor, WEBINVOICE has no fallback.
      webinvoice = intA2intA(((List<Integer>) map.get("WEBINVOICE")).toArray(new Integer[orgs.length()]));
      try {
         crossusagesource = booleanA2booleanA(((List<Boolean>) map.get("CROSSSOURCE")).toArray(new Boolean[orgs.length()]));
         crossusagetarget = booleanA2booleanA(((List<Boolean>) map.get("CROSSTARGET")).toArray(new Boolean[orgs.length()]));
      } catch ( final NullPointerException npe ) {
         crossusagesource = new boolean[orgs.length()];
         crossusagetarget = new boolean[orgs.length()];
      }
      if ( map.containsKey("PROVINF") ) {
         providerinformation = ((List<ProviderInformation>) map.get("PROVINF")).toArray(new ProviderInformation[orgs.length()]);
      } else {
         providerinformation = new ProviderInformation[orgs.length()];
         for ( int i = 0; i < providerinformation.length; ++i ) {
            providerinformation[i] = new ProviderInformation();
         }
      }
   }

   /**
    * Static entry that always queries the database through the private constructor and caches
    * nothing. Each call runs the organisation query and the two alliance queries. When any org is
    * found, it also runs one orgcaps query plus one flag query per loaded org.
    */
   public static OrgCapabilities _getFromDBUncached(final ConnectionProvider cp, final QuickIntArray restrictTo) {
      return new OrgCapabilities(cp, restrictTo);
   }

   /**
    * Loads orgs from the organisation table and collects the per-org columns into temporary lists,
    * then converts these to arrays. Further queries then fill the cross-usage flags and the
    * capability sets. Each result row adds one value to orgs, to outernr and to every temporary
    * list.
    */
   private OrgCapabilities(final ConnectionProvider cp, final QuickIntArray restrictTo) {
      orgs = new QuickIntArray();
      outernr = new QuickIntArray();

      // LinkedList buffers because the row count is not known before the query; they are turned
      // into arrays once the query has finished.
      final List<Integer> tmpServerState = new LinkedList<>();
      final List<Integer> tmpPriceEngine = new LinkedList<>();
      final List<String> tmpAbbrev = new LinkedList<>();
      final List<String> tmpMainUrl = new LinkedList<>();
      final List<String> tmpRemoteconnectionurl = new LinkedList<>();
      final List<String> tmpRemotebookinginterfaceurl = new LinkedList<>();
      final List<String> tmpRemoteconnectionapikey = new LinkedList<>();
      final List<String> tmpRemoteproviderlabel = new LinkedList<>();
      final List<String> tmpRemoteidprefix = new LinkedList<>();
      final List<String> tmpTimezone = new LinkedList<>();
      final List<Integer> tmpWebinvoice = new LinkedList<>();
      final List<ProviderInformation> tmpProviderinformation = new LinkedList<>();

      // The restriction applies only when restrictTo is non-null, non-empty and not the single
      // value -1. For example, null, an empty array or [-1] load every organisation, while [4, 9]
      // appends the clause built by whereClause on nr, introduced with " where".
      cp.queryS("select nr,outernr,serverstate,priceengine,abbrev,timezone," + "webinvoice,mainurl,remoteconnectionurl," + "remotebookinginterfaceurl,remoteconnectionapikey," + "remoteproviderlabel,remoteidprefix,"
            + ProviderInformation.getDBKeys() + " from organisation" + (restrictTo != null && restrictTo.length() > 0 && (restrictTo.length() != 1 || restrictTo.get(0) != -1) ? restrictTo.whereClause("nr", " where", false)
                  : ""), rs -> new N2Tuple<>(
                        new N10Tuple<Integer, Integer, Integer, Integer, String, String, Integer, String, String, String>(
                              rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4), rs.getString(5),
                              rs.getString(6), rs.getInt(7), rs.getString(8), rs.getString(9), rs.getString(10)),
                        new N4Tuple<String, String, String, ProviderInformation>(rs.getString(11),
                              rs.getString(12), rs.getString(13), new ProviderInformation(rs, 14)))).forEach(r -> {
                                 // ProviderInformation reads its own columns from column 14 on,
                                 // right after the thirteen named columns, matching the keys added
                                 // by ProviderInformation.getDBKeys.
                                 orgs.insert(r._0._0);
                                 outernr.insert(r._0._1);
                                 tmpServerState.add(r._0._2);
                                 tmpPriceEngine.add(r._0._3);
                                 tmpAbbrev.add(r._0._4);
                                 // Column 6 is timezone and column 7 webinvoice, so the tuple
                                 // order differs from the field order: _0._5 goes to timezone and
                                 // _0._7 to mainurl.
                                 tmpTimezone.add(r._0._5);
                                 tmpWebinvoice.add(r._0._6);
                                 tmpMainUrl.add(r._0._7);
                                 tmpRemoteconnectionurl.add(r._0._8);
                                 tmpRemotebookinginterfaceurl.add(r._0._9);
                                 tmpRemoteconnectionapikey.add(r._1._0);
                                 tmpRemoteproviderlabel.add(r._1._1);
                                 tmpRemoteidprefix.add(r._1._2);
                                 tmpProviderinformation.add(r._1._3);
                              });
      // Each list received one entry per row, and toArray copies them into arrays sized by orgs.
      serverstate = intA2intA(tmpServerState.toArray(new Integer[orgs.length()]));
      priceengine = intA2intA(tmpPriceEngine.toArray(new Integer[orgs.length()]));
      abbrev = tmpAbbrev.toArray(new String[orgs.length()]);
      mainurl = tmpMainUrl.toArray(new String[orgs.length()]);
      remoteconnectionurl = tmpRemoteconnectionurl.toArray(new String[orgs.length()]);
      remotebookinginterfaceurl = tmpRemotebookinginterfaceurl.toArray(new String[orgs.length()]);
      remoteconnectionapikey = tmpRemoteconnectionapikey.toArray(new String[orgs.length()]);
      remoteproviderlabel = tmpRemoteproviderlabel.toArray(new String[orgs.length()]);
      remoteidprefix = tmpRemoteidprefix.toArray(new String[orgs.length()]);
      timezone = tmpTimezone.toArray(new String[orgs.length()]);
      webinvoice = intA2intA(tmpWebinvoice.toArray(new Integer[orgs.length()]));
      providerinformation = tmpProviderinformation.toArray(new ProviderInformation[orgs.length()]);

      // Starts all false; only orgs returned by the grouped query are set, so an org without
      // qualifying alliance rows stays false.
      crossusagesource = new boolean[orgs.length()];
      // The stored flag is count(*) > 0. Since the statement already has a where, the restriction
      // on g.orgnr is joined with " and". The position comes from orgs.indexOf on the group's
      // orgnr.
      cp.queryS("select g.orgnr,count(*) from bookeegroup g,bkgroupalliance a where g.nr=a.source" + (restrictTo != null && restrictTo.length() > 0 && (restrictTo.length() != 1 || restrictTo.get(0) != -1) ? restrictTo.whereClause("g.orgnr", " and", false) : "")
            + " and a.sourcestate=3 and a.targetstate=3 and a.alliancetype=3 group by g.orgnr", rs -> new IntBoolTuple(rs.getInt(1), rs.getInt(2) > 0)).forEach(tup -> crossusagesource[orgs.indexOf(tup._i)] = tup._b);

      // Same query on the target side, joining g.nr to a.target instead of a.source.
      crossusagetarget = new boolean[orgs.length()];
      cp.queryS("select g.orgnr,count(*) from bookeegroup g,bkgroupalliance a where g.nr=a.target" + (restrictTo != null && restrictTo.length() > 0 && (restrictTo.length() != 1 || restrictTo.get(0) != -1) ? restrictTo.whereClause("g.orgnr", " and", false) : "")
            + " and a.sourcestate=3 and a.targetstate=3 and a.alliancetype=3 group by g.orgnr", rs -> new IntBoolTuple(rs.getInt(1), rs.getInt(2) > 0)).forEach(tup -> crossusagetarget[orgs.indexOf(tup._i)] = tup._b);

      // Every org gets an empty set first, so caps holds one non-null entry per org even when
      // neither capability source yields anything.
      caps = new QuickIntArray[orgs.length()];
      for ( int i = 0; i < caps.length; ++i ) {
         caps[i] = new QuickIntArray(true, true);
      }
      // With no orgs loaded there is nothing to fill, and caps stays a zero-length array.
      if ( orgs.length() > 0 ) {
         // Explicit capability rows from orgcaps, restricted to the loaded orgs and ordered by org
         // and cap.
         cp.queryS("select org,cap from orgcaps" + orgs.whereClause("org", " where", false) + " order by org,cap", rs -> new Int2Tuple(rs.getInt(1), rs.getInt(2))).forEach(r -> {
            final int orgOffset = orgs.indexOf(r._0);
            // Rows whose org is not among the loaded orgs are skipped.
            if ( orgOffset >= 0 ) {
               caps[orgOffset].insert(r._1);
            }
         });
         // Second capability source: one query per org reads the organisation flag columns. The
         // resulting ids are united into the set already filled from orgcaps, so an id can come
         // from either source.
         for ( int i = 0; i < orgs.length(); ++i ) {
            final int org = orgs.get(i);
            // When queryFirst yields no row, orElse supplies an empty array, and uniting it leaves
            // the orgcaps ids unchanged.
            caps[i].uniteWith(cp.queryFirst(
                  "select subscription,adminchangeable,withvoicepin,withmembers,withtelpasswd,withbookees,statistics,staticremarks,"
                        + "processes,pooledbookees,blockbooking,messages,bookingremarks,withaddprops,withaddpropsmem,"
                        + " categories,history,tasks,advancedmessages,dialogs,jythonbilling,fixcosts,rolandinterface,"
                        + "ootemplate,remote,conni,odometer,crossusage,basedatafilters,adminsurveillance,"
                        + "membermailing,servercallablescripts,serverbackgroundscripts,cis,accounting,gasolinemanagement,cisbasedata,vouchers,autobilling,"
                        + "webinvoice,webbookingmaps,retrobooking,phantombooking,internalbooking,queryvehiclegps,xmlbookingmails,electricbookees,inversbcsainstantaccess,inversenhancedassstates,"
                        + "placelessbookees,scripttriggeringevents,reporting,sendremotecardaccess,memberdismiss,playtasks,ixsipartner,membersubscriptions,creditcardpayments,schufa,"
                        + "promotioncodes,buzetool,drcocos,htmlnewsletter,damages,accessauthorisation,documents,createowngoogleserviceconnections,memberloginperkey,"
                        + "licencecheck,okwconfiguration,parking,ics,trafficticket,yobox,ochp, externalsystems, renteremail, invoicedeletion, "
                        + "bookinganonymisation, realbookeedummydamage , externalbillingimport, logpaypayment, managedbookees, fallbackas, rockwareapi, bookingwizard, manuallicencecheck, eiddocumentcheck, freefloatmap, allotments,"
                        + "driverslicensedocumentcheck, neighbourhoods,  postdirect, bookinglistinplaceview, ridesharing, membermap, nextbikecustomercreation, supportrealms, previouscustomerid, mobilock, paypal, sofortbanking, supportrequest, uploadeddocumentswatermarks, customerinfomessages, switchsystem, fixeddefaultfilter, asmockup, documentwallet, cloudbox, cancelledmemberrestriction, licencecheckexistingcustomers, paypaldatadeletion, simplecharging"
                        + " from organisation where nr=" + org, rs11 -> {
                           // each flag column, in select order, maps to one capability id
                           final QuickIntArray capsFound = new QuickIntArray(true, true);
                           // i2 is the 1-based JDBC column index and advances after every read, so
                           // the k-th column of the select list decides the k-th id below. Adding
                           // or removing a column means adding or removing its if at the same
                           // position, or every following id shifts by one. Only a value of
                           // exactly 1 sets the id.
                           int i2 = 1;
                           // Column 1, subscription.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1120);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1110);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1210);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1010);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1220);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1020);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1510);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1520);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1530);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1540);
                           }
                           // Column 11, blockbooking.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1130);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1550);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1560);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1040);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1050);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1060);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1070);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1570);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1580);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1080);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1590);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1600);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1300);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1090);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1800);
                           }
                           // Column 26, conni.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1900);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1310);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1810);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1610);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1620);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1630);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1640);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1650);
                           }
                           // Column 34, cis.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1910);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(2000);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1670);
                           }
                           // Column 37, cisbasedata.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1912);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1680);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(2100);
                           }
                           // Column 40, webinvoice: the same column whose raw value fills the
                           // webinvoice array, here tested for 1.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(2200);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(2300);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1140);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1150);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1170);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1700);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1690);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1710);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1720);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1730);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1545);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1740);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1750);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(2500);
                           }
                           // Column 54, memberdismiss.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1790);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1791);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(3000);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(3200);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1760);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(3300);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(3400);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(4000);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(3900);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(4100);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(3600);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(3700);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(4200);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(4250);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1780);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(4300);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(5000);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(6000);
                           }
                           // Column 72, ics.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(6500);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(7000);
                           }
                           // Column 74, yobox.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1920);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(7500);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(8000);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(8100);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9000);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9100);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9400);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9200);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9300);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1546);
                           }
                           // Column 84, fallbackas.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1930);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9500);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9550);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9560);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9600);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9570);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1685);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9650);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9580);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9700);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9590);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9800);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9900);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(10000);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(3710);
                           }
                           // Column 99, previouscustomerid.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(10100);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1940);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(10200);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(10210);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(10250);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9565);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(4110);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(10110);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1781);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1950);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9660);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1960);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(1100);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(10260);
                           }
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(9150);
                           }
                           // Column 114, simplecharging, the last one; the select list and this
                           // chain each have 114 entries.
                           if ( rs11.getInt(i2++) == 1 ) {
                              capsFound.insert(7550);
                           }
                           // Ids were inserted in column order, not numeric order. capsFound was
                           // created with the same two flags as the sets it is united into.
                           return capsFound;
                        }).orElse(new QuickIntArray()));
         }
      }
   }

   /**
    * Returns a new instance from the copy constructor, not a super.clone result, so no
    * CloneNotSupportedException can arise.
    */
   @Override
   public Object clone() {
      return new OrgCapabilities(this);
   }

   /**
    * True when no org was loaded or restrictTo dropped all of them.
    */
   public boolean isEmpty() {
      return orgs.length() == 0;
   }

   public void updateDB(final ConnectionProvider cp) {
      return;
   }

   /**
    * Writes every field under an upper-case key in the layout read by the one-argument Map
    * constructor. orgs, outernr and each caps set go in as lists from asList, and primitive arrays
    * are boxed first. The string and ProviderInformation lists are Arrays.asList views over this
    * instance's own arrays, so the map shares those arrays instead of copying them.
    */
   public Map<String, Object> toMap() {
      final Map<String, Object> rMap = new HashMap<>();
      rMap.put("ORGS", orgs.asList());
      final List<List<Integer>> capsList = new ArrayList<>(caps.length);
      for ( final QuickIntArray qa : caps ) {
         capsList.add(qa.asList());
      }
      rMap.put("CAPS", capsList);
      rMap.put("OUTERNR", outernr.asList());
      rMap.put("SERVERSTATE", Arrays.asList(intA2intA(serverstate)));
      rMap.put("PRICEENGINE", Arrays.asList(intA2intA(priceengine)));
      rMap.put("ABBREV", Arrays.asList(abbrev));
      rMap.put("MAINURL", Arrays.asList(mainurl));
      rMap.put("REMOTECONNECTIONURL", Arrays.asList(remoteconnectionurl));
      rMap.put("REMOTEBOOKINGINTERFACEURL", Arrays.asList(remotebookinginterfaceurl));
      rMap.put("REMOTECONNECTIONAPIKEY", Arrays.asList(remoteconnectionapikey));
      rMap.put("REMOTEPROVIDERLABEL", Arrays.asList(remoteproviderlabel));
      rMap.put("REMOTEIDPREFIX", Arrays.asList(remoteidprefix));
      rMap.put("TIMEZONE", Arrays.asList(timezone));
      rMap.put("CROSSSOURCE", Arrays.asList(booleanA2booleanA(crossusagesource)));
      rMap.put("CROSSTARGET", Arrays.asList(booleanA2booleanA(crossusagetarget)));
      rMap.put("WEBINVOICE", Arrays.asList(intA2intA(webinvoice)));
      rMap.put("PROVINF", Arrays.asList(providerinformation));
      return rMap;
   }

   /**
    * Writes the legacy layout read by the two-argument constructor. ORGS, OUTERNR and the CAPS
    * entries hold the QuickIntArray objects themselves rather than lists. Price engines appear
    * twice: numeric under IPRICEENGINE and as symbols under PRICEENGINE.
    */
   public Map<String, Object> toLegacyBoSCaPMap() {
      final Map<String, Object> rMap = new HashMap<>();
      rMap.put("ORGS", orgs);
      // CAPS goes into a new ArrayList, so the list can change without touching the caps array,
      // though its elements are the same QuickIntArray objects.
      rMap.put("CAPS", new ArrayList<>(Arrays.asList(caps)));
      rMap.put("OUTERNR", outernr);
      rMap.put("SERVERSTATE", Arrays.asList(intA2intA(serverstate)));
      rMap.put("IPRICEENGINE", Arrays.asList(intA2intA(priceengine)));
      final List<String> priceengines = new ArrayList<>(orgs.length());
      for ( int i = 0; i < orgs.length(); ++i ) {
         final int engine = priceengine[i];
         // Engines 500 and 600 are written as the symbol of 400, in the symbolic list only. For
         // example, engines [200, 600] give IPRICEENGINE [200, 600] and PRICEENGINE [symbol of
         // 200, symbol of 400]. Reading back prefers IPRICEENGINE, so the numeric values survive a
         // round trip.
         priceengines.add(PriceEngineMode.instance.numericToSymbol(engine == 500 || engine == 600 ? 400 : engine));
      }
      rMap.put("PRICEENGINE", priceengines);
      rMap.put("ABBREV", Arrays.asList(abbrev));
      rMap.put("MAINURL", Arrays.asList(mainurl));
      rMap.put("REMOTECONNECTIONURL", Arrays.asList(remoteconnectionurl));
      rMap.put("REMOTEBOOKINGINTERFACEURL", Arrays.asList(remotebookinginterfaceurl));
      rMap.put("REMOTECONNECTIONAPIKEY", Arrays.asList(remoteconnectionapikey));
      rMap.put("REMOTEPROVIDERLABEL", Arrays.asList(remoteproviderlabel));
      rMap.put("REMOTEIDPREFIX", Arrays.asList(remoteidprefix));
      rMap.put("TIMEZONE", Arrays.asList(timezone));
      rMap.put("CROSSSOURCE", Arrays.asList(booleanA2booleanA(crossusagesource)));
      rMap.put("CROSSTARGET", Arrays.asList(booleanA2booleanA(crossusagetarget)));
      rMap.put("WEBINVOICE", Arrays.asList(intA2intA(webinvoice)));
      rMap.put("PROVINF", Arrays.asList(providerinformation));
      return rMap;
   }

   /**
    * For an org that is not loaded, returns a new empty set built with the same flags as the
    * stored sets. Otherwise returns the stored set passed through the QuickIntArray copy
    * constructor.
    */
   public QuickIntArray getCapsForOrg(final int org) {
      final int index = orgs.indexOf(org);
      if ( index < 0 ) {
         return new QuickIntArray(true, true);
      }
      return new QuickIntArray(caps[index]);
   }

   /**
    * Scans every org's set and collects the org numbers whose set contains cap; the result is
    * empty when no org has it.
    */
   public QuickIntArray getOrgsForCap(final int cap) {
      final QuickIntArray rv = new QuickIntArray(true, true);
      for ( int i = 0; i < caps.length; ++i ) {
         if ( caps[i].contains(cap) ) {
            rv.insert(orgs.get(i));
         }
      }
      return rv;
   }

   public QuickIntArray getOrgs() {
      return new QuickIntArray(orgs);
   }

   /**
    * An org not in orgs gives a negative position, the array access throws
    * ArrayIndexOutOfBoundsException, and the answer is true. For an org that is not loaded, this
    * reports every capability as present, unlike hasAccessSystem, which answers false.
    */
   public boolean hasCap(final int org, final int cap) {
      try {
         return caps[orgs.indexOf(org)].contains(cap);
      } catch ( final ArrayIndexOutOfBoundsException aioobe ) {
         return true;
      }
   }

   /**
    * Delegates with the enum's id, so it shares the answer of true for an org that is not loaded.
    */
   public boolean hasCap(final int org, final OrgCapSymbols_E cap) {
      return hasCap(org, cap.id());
   }

   /**
    * True as soon as one key is in the org's set. A loaded org with an empty capKeys array yields
    * false, while an org that is not loaded yields true through the caught exception, whatever
    * capKeys holds.
    */
   public boolean hasAnyCap(final int org, final int[] capKeys) {
      try {
         final QuickIntArray capsQ = caps[orgs.indexOf(org)];
         for ( final int capKey : capKeys ) {
            if ( capsQ.contains(capKey) ) {
               return true;
            }
         }
         return false;
      } catch ( final ArrayIndexOutOfBoundsException aioobe ) {
         return true;
      }
   }

   /**
    * Stored serverstate of the org, or -1 through the caught exception when the org is not loaded.
    */
   public int getServerState(final int org) {
      try {
         return serverstate[orgs.indexOf(org)];
      } catch ( final ArrayIndexOutOfBoundsException aioobe ) {
         return -1;
      }
   }

   /**
    * Empty string for an org that is not loaded. A loaded org returns what was stored, which is
    * null if the database column was NULL, since getString returns null for SQL NULL.
    */
   public String getTimeZone(final int org) {
      try {
         return timezone[orgs.indexOf(org)];
      } catch ( final ArrayIndexOutOfBoundsException aioobe ) {
         return "";
      }
   }

   /**
    * Access system test: any of CIS, CISBASEDATA, CONNI, ICS, YOBOX or FALLBACKAS in the set, or
    * the provider information reporting flea or simulas. The position is checked explicitly, so an
    * org that is not loaded gives false.
    */
   public boolean hasAccessSystem(final int org) {
      final int pos = orgs.indexOf(org);
      if ( pos == -1 ) {
         return false;
      }
      final QuickIntArray caps2 = caps[pos];
      return caps2.contains(OrgCapSymbols.CIS) || caps2.contains(OrgCapSymbols.CISBASEDATA) || caps2.contains(OrgCapSymbols.CONNI) || caps2.contains(OrgCapSymbols.ICS) || caps2.contains(OrgCapSymbols.YOBOX) || caps2.contains(OrgCapSymbols.FALLBACKAS)
            || providerinformation[pos].isFlea() || providerinformation[pos].isSimulas();
   }

   /**
    * Walks positions 0 to orgs.length()-1 and keeps those whose caps or provider information match
    * the given access system. Kept positions are mapped back to org numbers and collected into an
    * ImmutableIntArray, so the result order follows orgs. COCOS accepts either CIS or CISBASEDATA,
    * and enum values without a case match no org.
    */
   public AnyIntArray getProvidersForAccessSystem(final AccessSystemSymbols_E as) {
      return IntStream.range(0, orgs.length()).filter(ai -> switch ( as ) {
      case CONVADIS -> caps[ai].contains(OrgCapSymbols.CONNI);
      case COCOS -> (caps[ai].contains(OrgCapSymbols.CIS) || caps[ai].contains(OrgCapSymbols.CISBASEDATA));
      case ICS -> caps[ai].contains(OrgCapSymbols.ICS);
      case YOSI -> caps[ai].contains(OrgCapSymbols.YOBOX);
      case FALLBACKAS -> caps[ai].contains(OrgCapSymbols.FALLBACKAS);
      case FLEA -> providerinformation[ai].isFlea();
      case SIMULAS -> providerinformation[ai].isSimulas();
      default -> false;
      }).map(orgs::get).collect(ImmutableIntArray::noPropBuilder, ImmutableIntBuilder::add, ImmutableIntBuilder::appendTo).build();
   }

   /**
    * Inverse of getProvidersForAccessSystem for one org, using the same capability and
    * provider-information tests. An org that is not loaded gets the immutable
    * Collections.emptySet; a loaded org gets a new, modifiable EnumSet, which may be empty.
    */
   public Set<AccessSystemSymbols_E> getAccessSystemsForProvider(final int org) {
      final int pos = orgs.indexOf(org);
      if ( pos == -1 ) {
         return Collections.emptySet();
      }
      final EnumSet<AccessSystemSymbols_E> set = EnumSet.noneOf(AccessSystemSymbols_E.class);
      if ( caps[pos].contains(OrgCapSymbols.CIS) || caps[pos].contains(OrgCapSymbols.CISBASEDATA) ) {
         set.add(AccessSystemSymbols_E.COCOS);
      }
      if ( caps[pos].contains(OrgCapSymbols.CONNI) ) {
         set.add(AccessSystemSymbols_E.CONVADIS);
      }
      if ( caps[pos].contains(OrgCapSymbols.ICS) ) {
         set.add(AccessSystemSymbols_E.ICS);
      }
      if ( caps[pos].contains(OrgCapSymbols.YOBOX) ) {
         set.add(AccessSystemSymbols_E.YOSI);
      }
      if ( caps[pos].contains(OrgCapSymbols.FALLBACKAS) ) {
         set.add(AccessSystemSymbols_E.FALLBACKAS);
      }
      if ( providerinformation[pos].isFlea() ) {
         set.add(AccessSystemSymbols_E.FLEA);
      }
      if ( providerinformation[pos].isSimulas() ) {
         set.add(AccessSystemSymbols_E.SIMULAS);
      }
      return set;
   }

   /**
    * False for an org that is not loaded as well as for a stored NOTSET.
    */
   public boolean hasPriceEngine(final int org) {
      try {
         return priceengine[orgs.indexOf(org)] != PriceEngineMode.NOTSET;
      } catch ( final ArrayIndexOutOfBoundsException aioobe ) {
         return false;
      }
   }

   /**
    * Stored engine, or NOTSET for an org that is not loaded, so hasPriceEngine(org) equals
    * getPriceEngine(org) != NOTSET in every case.
    */
   public int getPriceEngine(final int org) {
      try {
         return priceengine[orgs.indexOf(org)];
      } catch ( final ArrayIndexOutOfBoundsException aioobe ) {
         return PriceEngineMode.NOTSET;
      }
   }

   /**
    * Checks the sets of all loaded orgs; false when there are none.
    */
   public boolean anyHasCap(final int capId) {
      for ( final QuickIntArray qa : caps ) {
         if ( qa.contains(capId) ) {
            return true;
         }
      }
      return false;
   }

   /**
    * True if any org has any listed id; false when no orgs are loaded or caps1 is empty.
    */
   public boolean anyHasAnyCap(final int[] caps1) {
      for ( final QuickIntArray qa : caps ) {
         for ( final int cap2 : caps1 ) {
            if ( qa.contains(cap2) ) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * The parameter shadows the field, so positions are looked up through this.orgs. An org that is
    * not loaded makes the answer false, and an empty array gives true since no org fails. Example:
    * orgs {4, 9}, where only 4 has capId, gives false at 9.
    */
   public boolean allHaveCap(final int[] orgs, final int capId) {
      for ( final int org : orgs ) {
         final int pos = this.orgs.indexOf(org);
         if ( pos < 0 || !caps[pos].contains(capId) ) {
            return false;
         }
      }
      return true;
   }

   /**
    * Same access-system test as hasAccessSystem, run over every position; it reads
    * providerinformation at each index of caps.
    */
   public boolean anyHasAccessSystem() {
      for ( int i = 0; i < caps.length; ++i ) {
         final QuickIntArray caps2 = caps[i];
         if ( caps2.contains(OrgCapSymbols.CIS) || caps2.contains(OrgCapSymbols.CISBASEDATA)
               || caps2.contains(OrgCapSymbols.CONNI) || caps2.contains(OrgCapSymbols.ICS) || caps2.contains(OrgCapSymbols.YOBOX) || caps2.contains(OrgCapSymbols.FALLBACKAS)
               || providerinformation[i].isFlea() || providerinformation[i].isSimulas() ) {
            return true;
         }
      }
      return false;
   }

   /**
    * Loops over caps.length but reads priceengine, relying on the two arrays having equal length.
    */
   public boolean anyHasPriceEngine() {
      for ( int i = 0; i < caps.length; ++i ) {
         if ( priceengine[i] != PriceEngineMode.NOTSET ) {
            return true;
         }
      }
      return false;
   }

   /**
    * False through the caught exception for an org that is not loaded.
    */
   public boolean isCrossUsageSource(final int org) {
      try {
         return crossusagesource[orgs.indexOf(org)];
      } catch ( final ArrayIndexOutOfBoundsException aioobe ) {
         return false;
      }
   }

   /**
    * Same lookup on the target-side flags, also false for an org that is not loaded.
    */
   public boolean isCrossUsageTarget(final int org) {
      try {
         return crossusagetarget[orgs.indexOf(org)];
      } catch ( final ArrayIndexOutOfBoundsException aioobe ) {
         return false;
      }
   }

   /**
    * Bounded by orgs.length(), relying on the flag array being in step with orgs.
    */
   public boolean anyIsCrossUsageSource() {
      for ( int i = 0; i < orgs.length(); ++i ) {
         if ( crossusagesource[i] ) {
            return true;
         }
      }
      return false;
   }

   public boolean anyIsCrossUsageTarget() {
      for ( int i = 0; i < orgs.length(); ++i ) {
         if ( crossusagetarget[i] ) {
            return true;
         }
      }
      return false;
   }

   /**
    * The array lookup runs inside Catcher.optionalF, and that wrapper's result for the given
    * provider is returned; a loaded provider maps to its stored ProviderInformation.
    */
   public Optional<ProviderInformation> getProviderInformation(final int provider) {
      return Catcher.optionalF((Integer p) -> providerinformation[orgs.indexOf(p)]).apply(provider);
   }

   /**
    * Adds or removes one id in the stored set of a loaded org, changing this instance in place; an
    * org that is not loaded is ignored. Removal deletes the position found by indexOf and does
    * nothing when the id is absent.
    */
   public void setCap( final int org, final int cap, final boolean doset ) {
      final int pos = orgs.indexOf(org);
      if ( pos > -1 ) {
         final QuickIntArray qia = caps[pos];
         if ( doset ) {
            qia.insert(cap);
         } else {
            final int capi = qia.indexOf(cap);
            if ( capi > -1 ) {
               qia.deleteAt(capi);
            }
         }
      }
   }
   
   /**
    * Shorthand for adding cap to org's set.
    */
   public void setCap( final int org, final int cap ) {
      setCap( org, cap, true );
   }

   /**
    * Shorthand for removing cap from org's set.
    */
   public void resetCap( final int org, final int cap ) {
      setCap( org, cap, false );
   }
   
   /**
    * Drops in place every org not in restrictToIDs and returns this for chaining. i advances only
    * when the org at i is kept; after a removal the next org has moved into position i and is
    * checked there. Example: for orgs [3, 5, 8] with ids {3, 8}, 3 is kept, then 5 is removed so 8
    * moves to position 1, then 8 is kept, leaving [3, 8]. Ids that are not loaded are ignored, and
    * an empty id array removes every org.
    */
   public OrgCapabilities restrictTo(final int[] restrictToIDs) {
      final QuickIntArray restrictToQIA = new QuickIntArray(restrictToIDs);
      for ( int i = 0; i < orgs.length(); ) {
         if ( restrictToQIA.contains(orgs.get(i)) ) {
            ++i;
            continue;
         }
         // orgs and outernr shrink with deleteAt, and each array field is rebuilt one element
         // shorter below, so all per-org arrays stay aligned. Every removal reallocates every
         // array, so removing k of n orgs copies roughly k times n elements.
         orgs.deleteAt(i);
         // Copies positions before i unchanged, then shifts the positions after i down by one. For
         // example, caps of length 3 with i = 1 keeps caps[0] and moves caps[2] to index 1.
         final QuickIntArray[] capsplus = new QuickIntArray[caps.length - 1];
         System.arraycopy(caps, 0, capsplus, 0, i);
         System.arraycopy(caps, i + 1, capsplus, i, capsplus.length - i);
         caps = capsplus;
         outernr.deleteAt(i);
         final int[] serverstateplus = new int[serverstate.length - 1];
         System.arraycopy(serverstate, 0, serverstateplus, 0, i);
         System.arraycopy(serverstate, i + 1, serverstateplus, i, serverstateplus.length - i);
         serverstate = serverstateplus;
         final int[] priceengineplus = new int[priceengine.length - 1];
         System.arraycopy(priceengine, 0, priceengineplus, 0, i);
         System.arraycopy(priceengine, i + 1, priceengineplus, i, priceengineplus.length - i);
         priceengine = priceengineplus;
         final String[] abbrevplus = new String[abbrev.length - 1];
         System.arraycopy(abbrev, 0, abbrevplus, 0, i);
         System.arraycopy(abbrev, i + 1, abbrevplus, i, abbrevplus.length - i);
         abbrev = abbrevplus;
         final String[] mainurlplus = new String[mainurl.length - 1];
         System.arraycopy(mainurl, 0, mainurlplus, 0, i);
         System.arraycopy(mainurl, i + 1, mainurlplus, i, mainurlplus.length - i);
         mainurl = mainurlplus;
         final String[] remoteconnectionurlplus = new String[remoteconnectionurl.length - 1];
         System.arraycopy(remoteconnectionurl, 0, remoteconnectionurlplus, 0, i);
         System.arraycopy(remoteconnectionurl, i + 1, remoteconnectionurlplus, i, remoteconnectionurlplus.length - i);
         remoteconnectionurl = remoteconnectionurlplus;
         final String[] remotebookinginterfaceurlplus = new String[remotebookinginterfaceurl.length - 1];
         System.arraycopy(remotebookinginterfaceurl, 0, remotebookinginterfaceurlplus, 0, i);
         System.arraycopy(remotebookinginterfaceurl, i + 1, remotebookinginterfaceurlplus, i, remotebookinginterfaceurlplus.length - i);
         remotebookinginterfaceurl = remotebookinginterfaceurlplus;
         final String[] remoteconnectionapikeyplus = new String[remoteconnectionapikey.length - 1];
         System.arraycopy(remoteconnectionapikey, 0, remoteconnectionapikeyplus, 0, i);
         System.arraycopy(remoteconnectionapikey, i + 1, remoteconnectionapikeyplus, i, remoteconnectionapikeyplus.length - i);
         remoteconnectionapikey = remoteconnectionapikeyplus;
         final String[] remoteproviderlabelplus = new String[remoteproviderlabel.length - 1];
         System.arraycopy(remoteproviderlabel, 0, remoteproviderlabelplus, 0, i);
         System.arraycopy(remoteproviderlabel, i + 1, remoteproviderlabelplus, i, remoteproviderlabelplus.length - i);
         remoteproviderlabel = remoteproviderlabelplus;
         final String[] remoteidprefixplus = new String[remoteidprefix.length - 1];
         System.arraycopy(remoteidprefix, 0, remoteidprefixplus, 0, i);
         System.arraycopy(remoteidprefix, i + 1, remoteidprefixplus, i, remoteidprefixplus.length - i);
         remoteidprefix = remoteidprefixplus;
         final String[] timezoneplus = new String[timezone.length - 1];
         System.arraycopy(timezone, 0, timezoneplus, 0, i);
         System.arraycopy(timezone, i + 1, timezoneplus, i, timezoneplus.length - i);
         timezone = timezoneplus;
         final int[] webinvoiceplus = new int[webinvoice.length - 1];
         System.arraycopy(webinvoice, 0, webinvoiceplus, 0, i);
         System.arraycopy(webinvoice, i + 1, webinvoiceplus, i, webinvoiceplus.length - i);
         webinvoice = webinvoiceplus;
         final boolean[] crossusagesourceplus = new boolean[crossusagesource.length - 1];
         System.arraycopy(crossusagesource, 0, crossusagesourceplus, 0, i);
         System.arraycopy(crossusagesource, i + 1, crossusagesourceplus, i, crossusagesourceplus.length - i);
         crossusagesource = crossusagesourceplus;
         final boolean[] crossusagetargetplus = new boolean[crossusagetarget.length - 1];
         System.arraycopy(crossusagetarget, 0, crossusagetargetplus, 0, i);
         System.arraycopy(crossusagetarget, i + 1, crossusagetargetplus, i, crossusagetargetplus.length - i);
         crossusagetarget = crossusagetargetplus;
         final ProviderInformation[] providerinformationplus = new ProviderInformation[providerinformation.length - 1];
         System.arraycopy(providerinformation, 0, providerinformationplus, 0, i);
         System.arraycopy(providerinformation, i + 1, providerinformationplus, i, providerinformationplus.length - i);
         providerinformation = providerinformationplus;
      }
      // The same instance, now holding only the kept orgs.
      return this;
   }

   /**
    * Field-by-field equality that includes order, so two instances holding the same orgs in a
    * different order are not equal. Elements of caps and providerinformation are compared with
    * their own equals through Arrays.equals.
    */
   @Override
   public boolean equals(final Object o) {
      if ( o instanceof OrgCapabilities rhs ) {
         return orgs.equals(rhs.orgs) && Arrays.equals(caps, rhs.caps) && outernr.equals(rhs.outernr) && Arrays.equals(serverstate, rhs.serverstate) && Arrays.equals(priceengine, rhs.priceengine) && Arrays.equals(abbrev, rhs.abbrev)
               && Arrays.equals(mainurl, rhs.mainurl) && Arrays.equals(remoteconnectionurl, rhs.remoteconnectionurl) && Arrays.equals(remotebookinginterfaceurl, rhs.remotebookinginterfaceurl)
               && Arrays.equals(remoteconnectionapikey, rhs.remoteconnectionapikey) && Arrays.equals(remoteproviderlabel, rhs.remoteproviderlabel) && Arrays.equals(remoteidprefix, rhs.remoteidprefix)
               && Arrays.equals(timezone, rhs.timezone) && Arrays.equals(webinvoice, rhs.webinvoice) && Arrays.equals(crossusagesource, rhs.crossusagesource) && Arrays.equals(crossusagetarget, rhs.crossusagetarget)
               && Arrays.equals(providerinformation, rhs.providerinformation);
      }
      return false;
   }

   /**
    * XOR of per-field hashes over the same fields that equals compares, so equal instances hash
    * alike as long as QuickIntArray and ProviderInformation hash consistently with their equals.
    */
   @Override
   public int hashCode() {
      return orgs.hashCode() ^ Arrays.hashCode(caps) ^ outernr.hashCode() ^ Arrays.hashCode(serverstate) ^ Arrays.hashCode(priceengine) ^ Arrays.hashCode(abbrev) ^ Arrays.hashCode(mainurl) ^ Arrays.hashCode(remoteconnectionurl)
            ^ Arrays.hashCode(remotebookinginterfaceurl) ^ Arrays.hashCode(remoteconnectionapikey) ^ Arrays.hashCode(remoteproviderlabel) ^ Arrays.hashCode(remoteidprefix) ^ Arrays.hashCode(timezone) ^ Arrays.hashCode(webinvoice)
            ^ Arrays.hashCode(crossusagesource) ^ Arrays.hashCode(crossusagetarget) ^ Arrays.hashCode(providerinformation);
   }

   /**
    * Delegates to GJSACore.debugPrint.
    */
   @Override
   public String toString() {
      return GJSACore.debugPrint(this);
   }

   /**
    * Reads one flag column straight from the organisation table, without any loaded instance. The
    * column name is the lowercased symbol of cap from OrgCapSymbols.instance, so cap must have a
    * symbol that names an organisation column. The answer is the negation of ccp.trueOnZero for
    * that query. Ids held only in orgcaps are not seen here.
    */
   public static boolean hasCap(final ConnectionProvider ccp, final int org, final int cap) {
      return !ccp.trueOnZero("select " + OrgCapSymbols.instance.numericToSymbol(cap).toLowerCase() + " from organisation where nr=" + org);
   }
}
