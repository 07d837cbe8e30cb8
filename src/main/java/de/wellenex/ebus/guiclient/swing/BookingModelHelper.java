/*
 * Turns a raw booking row, held as a map of upper-case keys, into display values stored under
 * matching "P_" keys, and controls which of those keys a table shows as columns. prepareBookingMap
 * fills the display keys in place, then passes the same map through computeReceiverFullName and
 * the optional colorizer before returning it. The instance fields for header scheme, local
 * organisation, name shortening and colorizer all shape that output, so set them before preparing
 * rows. The nested renderers read the "P_R", "P_LEASTTASKSTATE"/"P_MINPLAYTASKSTATE" and
 * "P_DAMAGESTATE" values this class writes, and draw icons on the row's background colour.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.misc.MapListTreeTableModel;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.MapListModelColoredBkgTCR;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NameUtilities;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.ebus.util.StartStopCommand;
import de.cyteria.quarterback.util.geo.GeoCoordinate;
import de.wellenex.ebus.util.AccessSystemState;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.BookingLoginMode;
import de.wellenex.ebus.util.BookingStateHolder;
import de.wellenex.ebus.util.CommonFormatters;
import de.wellenex.ebus.util.CrossBookingState;
import de.wellenex.ebus.util.Trip;
import de.wellenex.ebus.util.TripDataInfo;

import java.awt.Component;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BookingModelHelper {

   /**
    * Indexes into both hdr and hdrdesc, so each constant picks one header scheme and its bundle
    * key; the two arrays must keep the same length and order.
    */
   public static final int ALL = 0, NOBOOKEE = 1, NOMEMBER = 2, LASTCHANGED = 3, ASSTATE = 4, TRIPDATA = 5,
           USERMENU = 6, IMPOSSIBLE = 7;
   /**
    * Each row is the ordered list of map keys a table shows as columns for one scheme; most are
    * the "P_" keys produced by prepareBookingMap.
    */
   private static final String[][] hdr =
   {
       {"P_BOOKINGSTATE", "P_R", "P_LEASTTASKSTATE", "P_MINPLAYTASKSTATE", "P_DAMAGESTATE",
       "P_START", "P_END",
      "P_MEMBERNRINORG", "P_MEMBERNAME", "P_BOOKEENAME", "P_REALBOOKEE", "P_BOOKEEDESC",
      "P_LOCATION", "P_GEO", "P_GEOTIMESTAMP", "P_ENDLOCATION", "P_ENDGEO", "P_ENDGEOTIMESTAMP",
      "P_INSERTED", "BOOKERNAME", "PROVIDER", "CLIENTHOST", "P_LOGINMODE", "P_KEYCARDNAME",
      "P_ASSTATE", "P_USESTART", "P_USEEND", "P_STARTKM", "P_ENDKM", "P_DRIVENKM", "P_KMH",
      "P_USERSTARTKM", "P_USERENDKM", "P_TRIPDATAINFO", "P_BILLSTATE", "P_PRICE", "P_TIMEDISCOUNT", "P_DISTANCEDISCOUNT",
      "P_DISCOUNTINSERTER", "P_DISCOUNTINSERTED", "P_CROSSBOOKINGSTATE", "P_EXPECTEDBATTERYCHARGE",
      "NRINORG", "SEQINORG", "NRONBOOKEE", "SEQONBOOKEE",
      "P_STARTCOMMAND", "P_ENDCOMMAND",
      "ENDINGPOLYGON"},
       {"P_BOOKINGSTATE", "P_R", "P_LEASTTASKSTATE", "P_MINPLAYTASKSTATE", "P_DAMAGESTATE",
      "P_START", "P_END",
      "P_MEMBERNRINORG", "P_MEMBERNAME",
      "P_INSERTED", "BOOKERNAME", "PROVIDER", "CLIENTHOST", "P_LOGINMODE",
      "P_KEYCARDNAME", "P_ASSTATE", "P_USESTART", "P_USEEND",
      "P_STARTKM", "P_ENDKM", "P_DRIVENKM", "P_KMH", "P_USERSTARTKM", "P_USERENDKM", "P_TRIPDATAINFO", "P_BILLSTATE", "P_PRICE",
      "P_TIMEDISCOUNT", "P_DISTANCEDISCOUNT", "P_DISCOUNTINSERTER", "P_DISCOUNTINSERTED",
      "P_CROSSBOOKINGSTATE", "P_EXPECTEDBATTERYCHARGE",
      "NRINORG", "SEQINORG", "NRONBOOKEE", "SEQONBOOKEE",
      "P_STARTCOMMAND", "P_ENDCOMMAND",
      "ENDINGPOLYGON"},
       {"P_BOOKINGSTATE", "P_R", "P_LEASTTASKSTATE", "P_MINPLAYTASKSTATE", "P_DAMAGESTATE", "P_START", "P_END",
      "P_BOOKEENAME", "P_REALBOOKEE", "P_BOOKEEDESC",
      "P_LOCATION", "P_GEO", "P_GEOTIMESTAMP", "P_ENDLOCATION", "P_ENDGEO", "P_ENDGEOTIMESTAMP",
      "P_INSERTED", "BOOKERNAME", "PROVIDER", "CLIENTHOST", "P_LOGINMODE", "P_KEYCARDNAME",
      "P_ASSTATE", "P_USESTART", "P_USEEND", "P_STARTKM", "P_ENDKM", "P_DRIVENKM", "P_KMH", "P_USERSTARTKM", "P_USERENDKM",
      "P_TRIPDATAINFO", "P_BILLSTATE", "P_PRICE",
      "P_TIMEDISCOUNT", "P_DISTANCEDISCOUNT", "P_DISCOUNTINSERTER",
      "P_DISCOUNTINSERTED", "P_CROSSBOOKINGSTATE",
      "P_EXPECTEDBATTERYCHARGE",
      "NRINORG", "SEQINORG", "NRONBOOKEE", "SEQONBOOKEE",
      "P_STARTCOMMAND", "P_ENDCOMMAND",
      "ENDINGPOLYGON"},
       {"P_INSERTED", "BOOKERNAME", "P_BOOKINGSTATE",
      "P_MEMBERNRINORG", "P_MEMBERNAME", "P_START", "P_END",
      "P_BOOKEENAME", "P_REALBOOKEE", "P_BOOKEEDESC",
      "P_LOCATION", "P_GEO", "P_GEOTIMESTAMP", "P_ENDLOCATION", "P_ENDGEO", "P_ENDGEOTIMESTAMP",
      "P_ASSTATE", "P_BILLSTATE", "P_PRICE", "NRINORG", "SEQINORG",
      "NRONBOOKEE", "SEQONBOOKEE", "P_KEYCARDNAME"},
       {"P_ASSTATE", "P_START", "P_END", "P_MEMBERNRINORG", "P_MEMBERNAME", "P_BOOKEENAME", "P_REALBOOKEE", "P_BOOKEEDESC",
      "P_LOCATION", "P_GEO", "P_GEOTIMESTAMP", "P_ENDLOCATION", "P_ENDGEO", "P_ENDGEOTIMESTAMP",
      "P_INSERTED", "BOOKERNAME", "PROVIDER", "CLIENTHOST", "P_LOGINMODE", "P_KEYCARDNAME",
      "P_BILLSTATE", "P_PRICE", "NRINORG", "SEQINORG",
      "NRONBOOKEE", "SEQONBOOKEE"
   },
       {"P_BOOKINGSTATE", "P_R", "P_LEASTTASKSTATE", "P_MINPLAYTASKSTATE", "P_DAMAGESTATE", "P_ASSTATE", "P_MEMBERNRINORG", "P_MEMBERNAME",
      "P_KEYCARDNAME", "P_REALBOOKEE", "P_START", "P_END", "P_USESTART",
      "P_USEEND", "P_STARTKM", "P_ENDKM", "P_DRIVENKM", "P_KMH", "P_USERSTARTKM", "P_USERENDKM",
      "P_TRIPDATAINFO", "P_BILLSTATE", "P_PRICE", "P_CROSSBOOKINGSTATE", "NRINORG", "SEQINORG", "NRONBOOKEE", "SEQONBOOKEE"},
       {"P_BOOKINGSTATE", "P_R", "P_LEASTTASKSTATE", "P_MINPLAYTASKSTATE", "P_DAMAGESTATE", "P_START", "P_END",
      "P_ASSTATE", "P_BOOKEENAME", "P_REALBOOKEE", "P_BOOKEEDESC", "P_KEYCARDNAME",
      "P_LOCATION", "SEQINORG",
      "P_GEO", "P_GEOTIMESTAMP", "P_ENDLOCATION", "P_ENDGEO", "P_ENDGEOTIMESTAMP",
      "P_MEMBERNAME", "P_EXPECTEDBATTERYCHARGE"},
       {"P_BOOKINGSTATE", "P_START", "P_END", "P_MEMBERNRINORG", "P_MEMBERNAME", "P_BOOKEENAME", "P_REALBOOKEE", "P_BOOKEEDESC",
      "P_LOCATION", "P_GEO", "P_GEOTIMESTAMP", "P_ENDLOCATION", "P_ENDGEO", "P_ENDGEOTIMESTAMP",
      "P_INSERTED", "BOOKERNAME", "PROVIDER", "CLIENTHOST", "P_LOGINMODE", "P_KEYCARDNAME", "NRINORG",
      "SEQINORG", "NRONBOOKEE", "SEQONBOOKEE"}
   };
   /**
    * Bundle keys for the scheme names, resolved once per instance into hdrname in the same order
    * as hdr.
    */
   private static final String[] hdrdesc =
   {
       "hdr.all", "hdr.nobookee", "hdr.nomember", "hdr.lastchanged", "hdr.asstate", "hdr.tripdata", "hdr.usermenu", "hdr.impossible"
   };
   /**
    * Shared by all instances and fixed to exactly two fraction digits, so a price of 12.5 is
    * formatted as "12.50", using the default locale's separators.
    */
   private static final NumberFormat priceformatter = NumberFormat.getInstance();

   static
   {
      priceformatter.setMinimumFractionDigits( 2 );
      priceformatter.setMaximumFractionDigits( 2 );
   }
   public ResourceBundle rb;
   private final String[] hdrname;
   /**
    * A localorg of -1 turns off remote-booking detection in prepareBookingMap until setLocalOrg is
    * called with a value of 0 or more.
    */
   private int currenthdr, localorg = -1;
   private boolean shortenname;
   private BookingColorizer mycolorizer;

   /**
    * Starts on scheme 0 (ALL) with name shortening off, and resolves every scheme name from this
    * class's bundle.
    */
   public BookingModelHelper()
   {
      rb = RB.getBundle( this );
      currenthdr = 0;
      shortenname = false;
      hdrname = new String[ hdrdesc.length ];

      for( int i = 0; i < hdrdesc.length; i++ )
      {
         hdrname[ i ] = RB.getString( rb, hdrdesc[ i ] );
      }
   }

   public int getHeaderSchemeCount()
   {
      return hdrdesc.length;
   }

   /**
    * Returns the stored array itself, so a caller that writes into it changes the names later
    * callers see.
    */
   public String[] getHeaderSchemeNames()
   {
      return hdrname;
   }

   public int getHeaderScheme()
   {
      return currenthdr;
   }

   public String[] getCurrentHeaderSchemeContent()
   {
      return hdr[ currenthdr ];
   }

   /**
    * Pushes the new header only when the scheme changes; a model that has never been given a
    * header needs setCurrentHeaderScheme, because setHeaderScheme(0, model) on a new helper does
    * nothing.
    */
   public void setHeaderScheme( int param, MapListTableModel mytm )
   {
      if( param != currenthdr )
      {
         currenthdr = param;
         setCurrentHeaderScheme( mytm );
      }
   }

   public void setHeaderScheme( int param, MapListTreeTableModel mytmt )
   {
      if( param != currenthdr )
      {
         currenthdr = param;
         setCurrentHeaderScheme( mytmt );
      }
   }

   public void setLocalOrg( int param )
   {
      localorg = param;
   }

   /**
    * Sets the header unconditionally, which makes this the call to use when first attaching a
    * model or after swapping models.
    */
   public void setCurrentHeaderScheme( MapListTableModel mytm )
   {
      mytm.setHeader( hdr[ currenthdr ] );
   }

   public void setCurrentHeaderScheme( MapListTreeTableModel mytmt )
   {
      mytmt.setHeader( hdr[ currenthdr ] );
   }

   public void setShortenName( boolean param )
   {
      shortenname = param;
   }

   public boolean isShortenName()
   {
      return shortenname;
   }

   public void setBookingColorizer( BookingColorizer param )
   {
      mycolorizer = param;
   }

   public BookingColorizer getBookingColorizer()
   {
      return mycolorizer;
   }

   /**
    * Without a colorizer the map comes back unchanged; otherwise the colorizer decides what it
    * adds.
    */
   public Map<String, Object> computeBackgroundColor( Map<String, Object> param )
   {
      return ( mycolorizer != null ? mycolorizer.insertBackgroundColor( param ) : param );
   }

   /**
    * Returns false only when the booking is not adopted and no real bookee name is given, which
    * tells prepareBookingMap to try the guessed bookee list. Product and type are left out when
    * they equal the booking's own BOOKEEPRODUCT/BOOKEETYPE, so they are not repeated. Example:
    * name "X", number 7, the same product, type "T" gives "X, 7, T", or "(X, 7, T)" when useparens
    * marks a guessed value.
    */
   private boolean handleRealBookeePreparation( final Map<String, Object> params, String realbookeename, Integer realbookeenrinorg,
                                                String realbookeeproduct, String realbookeetype, boolean adoptedbooking, boolean useparens )
   {
      if( adoptedbooking )
      {
         // An adopted booking shows only the pool text and ignores every real-bookee argument.
         params.put( "P_REALBOOKEE", RB.getString( rb, "POOL" ) );
         return true;
      } else
      {
         if( realbookeename == null )
         {
            return false;
         }

         final String bookeeproduct = (String)params.get( "BOOKEEPRODUCT" );
         final String bookeetype = (String)params.get( "BOOKEETYPE" );
         if( realbookeeproduct != null && realbookeeproduct.equals( bookeeproduct ) )
         {
            realbookeeproduct = null;
         }
         if( realbookeetype != null && realbookeetype.equals( bookeetype ) )
         {
            realbookeetype = null;
         }

         String pref = useparens ? "(" : "";

         pref += realbookeename + ( realbookeenrinorg != null ? ", " + realbookeenrinorg : "" ) + ( realbookeeproduct != null ? ", "
                 + realbookeeproduct : "" ) + ( realbookeetype != null
                 ? ", "
                 + realbookeetype : "" );

         params.put( "P_REALBOOKEE", ( useparens ? pref + ")" : pref ) );

         return true;
      }
   }

   /**
    * Fills the display keys step by step, each guarded so that a missing or null source value
    * leaves only its own "P_" key unset. Most guards catch the NullPointerException from unboxing
    * a null or calling a method on one. The map passed in is changed and returned, so the caller's
    * map holds all results.
    */
   public Map<String, Object> prepareBookingMap( final Map<String, Object> params )
   {
      // Stays -1 when CROSSBOOKINGSTATE is absent, because unboxing null throws and the exception
      // is swallowed; -1 later also suppresses P_CROSSBOOKINGSTATE.
      int crossbookingstate = -1;
      try
      {
         crossbookingstate = (Integer)params.get( "CROSSBOOKINGSTATE" );
      }
      catch( NullPointerException npe )
      {
      }

      boolean isremotebooking = false;
      // Remote detection needs both a cross-booking state and a local organisation. State 3
      // compares the member's organisation (_IMEMORG) with localorg, and every other state
      // compares the booking organisation (_IBORG). A mismatch selects the "remote" templates for
      // bill state, price and cross-usage.
      if( crossbookingstate != -1 && localorg > -1 )
      {
         final int imo = (Integer)params.get( "_IMEMORG" );
         final int ibo = (Integer)params.get( "_IBORG" );

         isremotebooking = ( crossbookingstate == 3 ? imo != localorg : ibo != localorg );
      }

      try
      {
         // If BOOKINGSTATE or HISTORYLEAD is missing, the outer catch leaves P_BOOKINGSTATE unset.
         int bstate = (Integer)params.get( "BOOKINGSTATE" );
         boolean history = (Boolean)params.get( "HISTORYLEAD" );
         try
         {
            boolean finished = (Boolean)params.get( "ISFINISHED" );
            // The overbooked suffix is added when HISTORYLEAD is false, and the finished suffix
            // when ISFINISHED is true.
            params.put( "P_BOOKINGSTATE", BookingStateHolder.instance.numericToI18N( bstate ) + ( history ? ""
                  : RB.getString(
                  rb,
                  "addition.overbooked" ) ) + ( finished ? RB.getString( rb,
                                                                         "addition.isfinished" )
                  : "" ) );
         }
         catch( NullPointerException npe2 )
         {
            // Reached when ISFINISHED is missing, so the state is shown with only the overbooked
            // rule applied.
            params.put( "P_BOOKINGSTATE", BookingStateHolder.instance.numericToI18N( bstate ) + ( history ? ""
                  : RB.getString(
                  rb,
                  "addition.overbooked" ) ) );
         }
      }
      catch( NullPointerException npe )
      {
      }

      try
      {
         // Calling toString on a missing MEMBERORGINORG throws, and the catch then skips both
         // P_MEMBERNRINORG and P_MEMBERNAME.
         String memberorgalph = ( params.get( "MEMBERORGINORG" ).toString() );
         String memberalph = ( (String)params.get( "MEMBERALPHINORG" ) );

         int subnrinorg = (Integer)params.get( "MEMBERSUBNRINORG" );

         // Example: organisation prefix "A", alpha "B", number 42 and sub-number 3 give "A/B42/3";
         // a sub-number of -1 drops the "/3".
         params.put( "P_MEMBERNRINORG", ( memberorgalph != null && memberorgalph.length() > 0 ?
               memberorgalph + "/"
               : "" ) + ( memberalph != null && memberalph.length() > 0 ? memberalph : "" ) + ( ( (Integer)params.get(
              "MEMBERNRINORG" ) ).toString() ) + ( subnrinorg > -1 ? "/" + subnrinorg : "" ) );

         final String supermembername = (String)params.get( "SUPERMEMBERNAME" );
         final String membername = (String)params.get( "MEMBERNAME" );

         // Shortening keeps names around 30 characters: a lone member name over 30 becomes its
         // first 27 characters plus "...".
         if( shortenname )
         {
            if( supermembername == null || supermembername.length() == 0 )
            {
               params.put( "P_MEMBERNAME", membername.length() > 30 ? membername.substring( 0, 27 ) + "..." : membername );
            }
            else
            {
               String generatedname = null;

               // The longer part is trimmed. Super 25 and member 10 characters gives super cut to
               // 16 + "..." + "/" + member = 30 characters; super 10 and member 25 gives super +
               // "/" + member cut to 16 + "...". When both parts have 15 or more characters, each
               // is cut to 13 plus "...", which is 33 characters.
               if( supermembername.length() + membername.length() > 30 )
               {
                  if( membername.length() < 15 )
                  {
                     generatedname = supermembername.substring( 0, 30 - membername.length() - 4 ) + "..." + '/' + membername;
                  }
                  else if( supermembername.length() < 15 )
                  {
                     generatedname = supermembername + '/' + membername.substring( 0, 30 - supermembername.length() - 4 ) + "...";
                  }
                  else
                  {
                     generatedname = supermembername.substring( 0, 13 ) + "..." + '/' + membername.substring( 0, 13 ) + "...";
                  }
               }
               else
               {
                  generatedname = supermembername + '/' + membername;
               }

               params.put( "P_MEMBERNAME", generatedname );
            }
         }
         else
         {
            // Unshortened names are "super/member", or just the member name when there is no super
            // member.
            params.put( "P_MEMBERNAME",
                        ( supermembername != null ? supermembername + '/' : "" ) + params.get( "MEMBERNAME" ) );
         }
      }
      catch( NullPointerException npe )
      {
      }

      double kmh;

      int startkm;
      int endkm;
      int driven;

      // Trip picks the relevant start, end and driven kilometres from the row; a negative value
      // means unknown and yields an empty km text below.
      final Trip trip_tmp = new Trip( params );
      startkm = trip_tmp.getRelevantStartKm();
      endkm = trip_tmp.getRelevantEndKm();
      driven = trip_tmp.getRelevantDrivenKm();

      XDate start_tmp = trip_tmp.getUseStart();
      XDate end_tmp = trip_tmp.getUseEnd();

      // Without a recorded usage time, the planned START/END is shown in parentheses, but only
      // when a driven distance is known.
      if( start_tmp != null )
      {
         params.put( "P_USESTART", start_tmp.getI18NDate( true ) );
      }
      else if( driven > -1 && params.containsKey( "START" ) )
      {
         params.put( "P_USESTART", "(" + ( (XDate)params.get( "START" ) ).getI18NDate( true ) + ")" );
      }

      if( end_tmp != null )
      {
         params.put( "P_USEEND", end_tmp.getI18NDate( true ) );
      }
      else if( driven > -1 && params.containsKey( "END" ) )
      {
         params.put( "P_USEEND", "(" + ( (XDate)params.get( "END" ) ).getI18NDate( true ) + ")" );
      }

      if( driven >= 0 )
      {
         params.put( "P_DRIVENKM", driven + " km" );
      }
      else
      {
         params.put( "P_DRIVENKM", "" );
      }

      if( startkm >= 0 )
      {
         params.put( "P_STARTKM", startkm + " km" );
      }
      else
      {
         params.put( "P_STARTKM", "" );
      }

      if( endkm >= 0 )
      {
         params.put( "P_ENDKM", endkm + " km" );
      }
      else
      {
         params.put( "P_ENDKM", "" );
      }

      // Speed is km per second times 3600; 120 km over 7200 s gives 60 km/h. It is skipped when
      // either usage time is missing or the duration is not positive, so P_KMH then keeps any
      // earlier value.
      if( start_tmp != null && end_tmp != null && driven > -1 )
      {
         final long diffsec = ( XDate.independent( end_tmp ) ).distance( start_tmp ).asSeconds();

         if( diffsec > 0 )
         {
            kmh = (double)driven / (double)diffsec * 3600.0;
            params.put( "KMH", kmh );
            params.put( "P_KMH",
                        doubleformatter.format( kmh ) + " km/h" );
         }
      }

      // A missing or unconvertible TRIPDATAINFO becomes 0, which removes P_TRIPDATAINFO. The
      // normalised number is written back so later readers get an Integer.
      final int tripdatainfo = TripDataInfo.instance.anyToNumericOrAlternative( params.get( "TRIPDATAINFO" ), 0 );

      if( tripdatainfo != 0 )
      {
         params.put( "P_TRIPDATAINFO", TripDataInfo.instance.numericToI18N( tripdatainfo, "short" ) );
      } else
      {
         params.remove( "P_TRIPDATAINFO" );
      }

      params.put( "TRIPDATAINFO", tripdatainfo );

      try
      {
         params.put( "P_LOGINMODE", BookingLoginMode.instance.numericToI18N( (Integer)params.get( "LOGINMODE" ) ) );
      }
      catch( NullPointerException npe )
      {
      }

      try
      {
         params.put( "P_ASSTATE", AccessSystemState.instance.numericToI18N( (Integer)params.get( "ASSTATE" ) ) );
      }
      catch( NullPointerException npe )
      {
      }

      // ISPOOL marks a pool booking, which gets pool text for product and type below.
      // SUPPRESSREALBOOKEE makes the real-bookee column show the pool text.
      final boolean adoptedbooking =
              params.containsKey( "ISPOOL" ) && (
              (Boolean)params.get( "ISPOOL" ) ).booleanValue();

      final boolean realbookeewasadopted = ( params.containsKey( "SUPPRESSREALBOOKEE" ) && (Boolean)params.get( "SUPPRESSREALBOOKEE" ) );

      // When the row has no real bookee name, the first entry of GUESSEDREALBOOKEES is used with
      // parentheses. Any failure there, such as a missing or empty list, leaves P_REALBOOKEE
      // unset.
      if( !handleRealBookeePreparation( params, (String)params.get( "REALBOOKEENAME" ),
                                        (Integer)params.get( "REALBOOKEENRINORG" ),
                                        (String)params.get( "REALBOOKEEPRODUCT" ),
                                        (String)params.get( "REALBOOKEETYPE" ), realbookeewasadopted,
                                        false ) )
      {
         try
         {
            final Map<String, Object> m = ( ( List<Map<String, Object>> ) params.get( "GUESSEDREALBOOKEES" ) ).getFirst();
            handleRealBookeePreparation( params, (String)m.get( "REALBOOKEENAME" ),
                                         (Integer)m.get( "REALBOOKEENRINORG" ),
                                         (String)m.get( "REALBOOKEEPRODUCT" ), (String)m.get( "REALBOOKEETYPE" ), realbookeewasadopted,
                                         true );
         }
         catch( Exception e )
         {
         }
      }

      // Hier nun den Poolwert setzen, falls nötig.
      if( adoptedbooking )
      {
         // Only absent keys are filled, and this runs before P_BOOKEEDESC is built so the
         // description shows the pool text. handleRealBookeePreparation has already compared
         // against the unfilled values.
         for( String add : new String[]{ "BOOKEEPRODUCT", "BOOKEETYPE" } )
         {
            if( !params.containsKey( add ) )
            {
               params.put( add, RB.getString( rb, "POOL" ) );
            }
         }
      }

      // The remark flag is 1 when REMARKCOUNT is positive, REMARKLIST is non-empty, or
      // USERBILLREMARK is present at all; RemarkIconRenderer shows its icon for any non-zero
      // value.
      params.put( "P_R", ( ( params.containsKey( "REMARKCOUNT" ) && (Integer)params.get( "REMARKCOUNT" ) > 0 )
                           ||
                           ( params.containsKey( "REMARKLIST" ) && ( (List)params.get( "REMARKLIST" ) ).size() > 0 )
                           ||
                           params.containsKey( "USERBILLREMARK" ) ) ? 1 : 0 );

      // Task states are copied only as non-negative Integers, so TaskStateIconRenderer sees either
      // a usable number or nothing.
      if( params.containsKey( "LEASTTASKSTATE" ) && params.get( "LEASTTASKSTATE" ) instanceof Integer
          && (Integer)params.get( "LEASTTASKSTATE" ) > -1 )
      {
         params.put( "P_LEASTTASKSTATE", params.get( "LEASTTASKSTATE" ) );
      }
      if( params.containsKey( "MINPLAYTASKSTATE" ) && params.get( "MINPLAYTASKSTATE" ) instanceof Integer
          && (Integer)params.get( "MINPLAYTASKSTATE" ) > -1 )
      {
         params.put( "P_MINPLAYTASKSTATE", params.get( "MINPLAYTASKSTATE" ) );
      }

      int daminfostate = -1;

      // P_DAMAGESTATE is "who,state", the format DamageIconRenderer splits on the comma.
      if( params.containsKey( "DAMAGESTATECAUSER" ) && params.get( "DAMAGESTATECAUSER" ) instanceof Integer
          && (Integer)params.get( "DAMAGESTATECAUSER" ) > -1 )
      {
         params.put( "P_DAMAGESTATE", "causer," + params.get( "DAMAGESTATECAUSER" ) );
         daminfostate = (Integer)params.get( "DAMAGESTATECAUSER" );
      }
      if( params.containsKey( "DAMAGESTATEREPORTER" ) && params.get( "DAMAGESTATEREPORTER" ) instanceof Integer
          && (Integer)params.get( "DAMAGESTATEREPORTER" ) > -1 )
      {
         // A reporter value replaces the causer entry only when the causer state is 2 and the
         // reporter state is below 2; otherwise it is used only when no causer entry exists.
         // Example: causer 2 and reporter 0 gives "reporter,0"; causer 1 and reporter 2 keeps
         // "causer,1".
         if( daminfostate == 2 && (Integer)params.get( "DAMAGESTATEREPORTER" ) < 2 )
         {
            params.remove( "P_DAMAGESTATE" );
         }
         if( !params.containsKey( "P_DAMAGESTATE" ) )
         {
            params.put( "P_DAMAGESTATE", "reporter," + params.get( "DAMAGESTATEREPORTER" ) );
         }
      }

      try
      {
         int bstate = (Integer)params.get( "BILLSTATE" );
         // The bill-state template is picked by the remote/local prefix, so the bundle needs both
         // "remotebillstate.tmpl" and "localbillstate.tmpl".
         params.put( "P_BILLSTATE", MF.format( RB.getString( rb, ( isremotebooking ? "remote" : "local" ) + "billstate.tmpl" ), BillingStates.instance.numericToI18N( bstate ) ) );

         // A price is shown only for bill states of 1400 or more with a non-negative PRICE;
         // otherwise any earlier P_PRICE is removed. The amount and currency go into "price.tmpl",
         // and that result goes into the remote or local price template.
         if( bstate >= 1400 )
         {
            double pr = (Double)params.get( "PRICE" );

            if( pr >= 0 )
            {
               params.put( "P_PRICE", MF.format( RB.getString( rb, ( isremotebooking ? "remote" : "local" ) + "price.tmpl" ), MF.format(
                     RB.getString( rb, "price.tmpl" ),
                     priceformatter.format( pr ), params.get( "CURRENCY" ).toString() ) ) );
            }
            else
            {
               params.remove( "P_PRICE" );
            }
         }
         else
         {
            params.remove( "P_PRICE" );
         }
      }
      catch( NullPointerException npe )
      {
      }

      try
      {
         Integer bookeenrinorg = (Integer)params.get( "BOOKEENRINORG" );
         String bookeename = (String)params.get( "BOOKEENAME" );

         if( bookeename != null )
         {
                 params.put( "P_BOOKEENAME", bookeename + ( bookeenrinorg !=
                                                            null ?
                         " (" + bookeenrinorg + ")" :
                                 "" ) );
         }
      }
      catch( NullPointerException npe )
      {
      }

      try
      {
         params.put( "P_START", ( (XDate)params.get( "START" ) ).getI18NDate( true ) );
      }
      catch( NullPointerException npe )
      {
      }

      try
      {
         // Unlike P_START, the end date goes through XDate.independent and force24 before
         // formatting.
         params.put( "P_END", XDate.independent( (XDate)params.get( "END" ) ).force24().getI18NDate( true ) );
      }
      catch( NullPointerException npe )
      {
      }

      final String bookeeproduct = (String)params.get( "BOOKEEPRODUCT" );
      final String bookeetype = (String)params.get( "BOOKEETYPE" );

      try
      {
         // Gives "product/type", either value alone, or null when both are missing.
         params.put( "P_BOOKEEDESC", ( bookeeproduct == null ? ( bookeetype == null ? null : bookeetype ) : ( bookeetype == null ?
                        bookeeproduct
                        : bookeeproduct + "/" + bookeetype ) ) );
      }
      catch( NullPointerException npe )
      {
      }
      try
      {
         String city = (String)params.get( "CITYABBREV" );

         // The city abbreviation is preferred, with the full city as fallback, giving "city/place
         // (district)"; any missing part skips P_LOCATION.
         if( city == null || city.length() == 0 )
         {
            city = params.get( "CITY" ).toString();
         }
         params.put( "P_LOCATION", city + "/" + params.get( "PLACE" ).toString() + " ("
               + params.get( "DISTRICT" ).toString() + ")" );
      }
      catch( NullPointerException npe )
      {
      }

      // An end location is built only when the row carries an end position number or end place.
      if( params.containsKey( "_IENDPOSITIONNR" ) || params.containsKey( "ENDPLACE" ) )
      {
         try
         {
            String endcity = (String)params.get( "ENDCITYABBREV" );
            if( endcity == null || endcity.length() == 0 )
            {
               endcity = params.get( "ENDCITY" ).toString();
            }

            params.put( "P_ENDLOCATION",
                        endcity + "/" + params.get( "ENDPLACE" ).toString() + " ("
                        + params.get( "ENDDISTRICT" ).toString() + ")" );
         }
         catch( NullPointerException npe )
         {
         }
      }

      // The empty prefix handles the start position and "END" the end position, so each reads
      // LATITUDE/LONGITUDE/POSTIMESTAMP under its prefix. A missing timestamp still leaves the
      // coordinate written.
      for( String type : new String[]
              {
                 "", "END"
              } )
      {
         if( params.containsKey( type + "LATITUDE" ) )
         {
            try
            {
               params.put( "P_" + type + "GEO", new GeoCoordinate( (Double)params.get( type + "LATITUDE" ),
                                                                   (Double)params.get( type
                                                                     + "LONGITUDE" ) ).getDecimalRepresentation() );
                         params.put( "P_" + type + "GEOTIMESTAMP", ( (XDate)params.get( type + "POSTIMESTAMP" ) ).getI18NDate( true ) );
            }
            catch( NullPointerException npe )
            {
            }
         }
      }

      try
      {
         params.put( "P_INSERTED", ( (XDate)params.get( "INSERTED" ) ).getI18NDate( true ) );
      }
      catch( NullPointerException npe )
      {
      }

      try
      {
         params.put( "P_CHANGED", ( (XDate)params.get( "CHANGED" ) ).getI18NDate( true ) );
      }
      catch( NullPointerException npe )
      {
      }

      // Returns the same map, so retval and params are one object from here on.
      final Map<String, Object> retval = computeReceiverFullName( params );

      if( crossbookingstate > -1 )
      {
         retval.put( "P_CROSSBOOKINGSTATE",
                           MF.format( RB.getString( rb,
                                                    ( isremotebooking ? "remote" : "local" )
                                   + "crossusagestate.tmpl" ),
                                      CrossBookingState.instance.numericToI18N( crossbookingstate ) ) );
      }

      if( retval.containsKey( "TIMEDISCOUNT" ) )
      {
         // Discounts are divided by 100 before formatting, so a stored 15.0 is passed on as 0.15.
         retval.put( "P_TIMEDISCOUNT", CommonFormatters.format( 4, (Double)retval.get( "TIMEDISCOUNT" )
                 / 100 ) );
      }

      if( retval.containsKey( "DISTANCEDISCOUNT" ) )
      {
         retval.put( "P_DISTANCEDISCOUNT", CommonFormatters.format( 4, (Double)retval.get( "DISTANCEDISCOUNT" )
                 / 100 ) );
      }

      if( retval.containsKey( "DISCOUNTINSERTED" ) )
      {
         retval.put( "P_DISCOUNTINSERTED", ( (XDate)retval.get( "DISCOUNTINSERTED" ) ).getI18NDate( true ) );
      }

      if( retval.containsKey( "DISCOUNTINSERTERNAME" ) )
      {
         retval.put( "P_DISCOUNTINSERTER",
                     NameUtilities.combineNameAndPrename( NameUtilities.Order.BYPRENAME,
                                                          (String)retval.get( "DISCOUNTINSERTERNAME" ),
                                                          (String)retval.get( "DISCOUNTINSERTERPRENAME" ) ) );
      }

      // Battery text applies only to electromobiles. A value of -1 or a missing value shows the
      // bundle's full-charge text; otherwise it is divided by 10000, so 8000 becomes 0.8.
      if( retval.containsKey( "ISELECTROMOBILE" ) && (Boolean)retval.get( "ISELECTROMOBILE" ) )
      {
         if( retval.containsKey( "EXPECTEDBATTERYCHARGE" ) && (Integer)retval.get( "EXPECTEDBATTERYCHARGE" ) > -1 )
         {
            retval.put( "P_EXPECTEDBATTERYCHARGE",
                        CommonFormatters.format( 4, ( ( (Number)retval.get( "EXPECTEDBATTERYCHARGE" ) ).doubleValue()
                            / 10000.0 ) ) );
         }
         else
         {
            retval.put( "P_EXPECTEDBATTERYCHARGE", RB.getString( rb, "batterycharge.full" ) );
         }
      }
      // Always set, as an empty string when absent, so the keycard column never shows a missing
      // value.
      retval.put( "P_KEYCARDNAME", retval.containsKey( "KEYCARDNAME" ) ? retval.get( "KEYCARDNAME" ) : "" );

      for( String bookingcommand : new String[]
              {
                 "STARTCOMMAND", "ENDCOMMAND"
              } )
      {
         if( retval.containsKey( bookingcommand ) )
         {
            // Command names are localised in the locale of this class's bundle.
            retval.put( "P_" + bookingcommand,
                        ( (StartStopCommand)retval.get( bookingcommand ) ).getI18nName( rb.getLocale() ) );
         }
      }
      // The colorizer runs last so it sees every display value already filled in.
      return computeBackgroundColor( retval );
   }

   /**
    * Builds "prename name (superprename supername)" only when both REC_MO and REC_NAME are
    * present, with the optional parts left out when absent. In every case REC_FULLNAME is written,
    * as an empty string when the condition fails.
    */
   public Map<String, Object> computeReceiverFullName( final Map<String, Object> params )
   {
      final StringBuffer sb = new StringBuffer();
      if( params.containsKey( "REC_MO" ) && params.containsKey( "REC_NAME" ) )
      {
         if( params.containsKey( "REC_PRENAME" ) )
         {
            sb.append( (String)params.get( "REC_PRENAME" ) ).append( ' ' );
         }
         sb.append( (String)params.get( "REC_NAME" ) );
         if( params.containsKey( "REC_SUPERNAME" ) )
         {
            sb.append( " (" );
            if( params.containsKey( "REC_SUPERPRENAME" ) )
            {
               sb.append( (String)params.get( "REC_SUPERPRENAME" ) ).append( ' ' );
            }
            sb.append( (String)params.get( "REC_SUPERNAME" ) ).append( ')' );
         }
      }
      params.put( "REC_FULLNAME", sb.toString() );
      return params;
   }

   public TableCellRenderer getColorizingCellRenderer()
   {
      // Reads each row's background from the "BGCOLOR" entry.
      return new MapListModelColoredBkgTCR( "BGCOLOR" );
   }

   public TableCellRenderer getRemarkIconCellRenderer()
   {
      return new RemarkIconRenderer();
   }

   /**
    * Lets ColoredIconRenderer call the per-subclass label factory from its shared rendering
    * method.
    */
   private static interface IconRenderer
   {

      public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column );

      public JLabel getIconLabelForValue( Object value );
   }

   /**
    * Wraps the subclass's label in a GridBag panel. Both label and panel are made opaque and
    * coloured like the row, so selection and background show behind the icon.
    */
   private static abstract class ColoredIconRenderer extends MapListModelColoredBkgTCR implements IconRenderer
   {

      public ColoredIconRenderer()
      {
         // Every icon renderer takes its background from "BGCOLOR", as the plain colourising
         // renderer does.
         super( "BGCOLOR" );
      }

      @Override
      public Component getTableCellRendererComponent( JTable jtable, Object value, boolean isSelected, boolean hasFocus, int row, int column )
      {
         JLabel remarklabel = getIconLabelForValue( value );
         remarklabel.setOpaque( true );

         super.setColors( remarklabel, jtable, isSelected, hasFocus, row, column );

         JPanel retval = new JPanel( GBC.gbl );

         retval.setOpaque( true );

         super.setColors( retval, jtable, isSelected, hasFocus, row, column );

         retval.add( remarklabel, GBC.makeGBC( 1, 1, 0, new Insets( 0, 0, 0, 0 ), 10, 0, 0 ) );

         return retval;
      }
   }

   private static class RemarkIconRenderer extends ColoredIconRenderer
   {

      @Override
      public JLabel getIconLabelForValue( Object value )
      {
         JLabel remarklabel = new JLabel();

         // Any non-zero Integer gets the remark icon; null, zero or other types give an empty
         // label.
         if( value != null && value instanceof Integer && (Integer)value != 0 )
         {
                 remarklabel = TOM.makeJLabel( RB.getBundle( BookingModelHelper.class ),
                                               "bookingremark.with" );
         }
         return remarklabel;
      }
   }

   public TableCellRenderer getTaskIconCellRenderer()
   {
      return new TaskStateIconRenderer();
   }

   private static class TaskStateIconRenderer extends ColoredIconRenderer
   {

      @Override
      public JLabel getIconLabelForValue( Object value )
      {
         JLabel remarklabel = new JLabel();

         if( value != null && value instanceof Integer )
         {
            // Any Integer below 60 gets the alert icon and anything else the ok icon; non-Integer
            // values give an empty label.
            if( (Integer)value < 60 )
            {
               remarklabel = TOM.makeJLabel( RB.getBundle( BookingModelHelper.class ),
                                             "taskstate.alert" );
            }
            else
            {
               remarklabel = TOM.makeJLabel( RB.getBundle( BookingModelHelper.class ),
                                             "taskstate.ok" );
            }
         }
         return remarklabel;
      }
   }

   public TableCellRenderer getDamageIconCellRenderer()
   {
      return new DamageIconRenderer();
   }

   private static class DamageIconRenderer extends ColoredIconRenderer
   {

      @Override
      public JLabel getIconLabelForValue( Object value )
      {
         JLabel damagelabel = new JLabel();

         if( value != null && value instanceof String )
         {
            // Expects the "who,state" text written into P_DAMAGESTATE; anything without exactly
            // two parts gives an empty label.
            String[] parts = value.toString().split( "," );

            if( parts.length != 2 )
            {
               return damagelabel;
            }

            String who = parts[ 0 ];
            int state = Integer.parseInt( parts[ 1 ] );

            // For the causer, states 0 and 1 give the open icon and 2 the done icon with the "v"
            // suffix; any other state gives an empty label.
            if( who.equalsIgnoreCase( "causer" ) )
            {
               if( state != 0 && state != 1 )
               {
                  if( state != 2 )
                  {
                     return damagelabel;
                  }
                  damagelabel = TOM.makeJLabel( RB.getBundle( BookingModelHelper.class ),
                          "damage.done.v" );
                  return damagelabel;
               }

                damagelabel = TOM.makeJLabel( RB.getBundle( BookingModelHelper.class ),
                        "damage.open.v" );
               return damagelabel;
            }
            // The reporter side follows the same 0/1 open and 2 done rule with the "m" suffix;
            // other states and any other "who" text give an empty label.
            if( who.equalsIgnoreCase( "reporter" ) )
            {
               if( state != 0 && state != 1 )
               {
                  if( state == 2 )
                  {
                     damagelabel = TOM.makeJLabel( RB.getBundle( BookingModelHelper.class ),
                             "damage.done.m" );
                  }
               }
               else
               {
                     damagelabel = TOM.makeJLabel( RB.getBundle( BookingModelHelper.class ),
                             "damage.open.m" );
               }
            }
         }
         return damagelabel;
      }
   }
   /**
    * Formats P_KMH with exactly two fraction digits; being static, it is ready before any instance
    * uses it.
    */
   private static final NumberFormat doubleformatter = NumberFormat.getNumberInstance();

   static
   {
      doubleformatter.setMinimumFractionDigits( 2 );
      doubleformatter.setMaximumFractionDigits( 2 );
   }
}
