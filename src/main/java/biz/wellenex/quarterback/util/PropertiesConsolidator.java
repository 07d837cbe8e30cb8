package biz.wellenex.quarterback.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Dieser Helfer fasst mehrere Properties-Objekte über Prefixe der Keys zusammen
 * und teilt sie wieder auf
 */
public final class PropertiesConsolidator {

 private PropertiesConsolidator() {}

/**
 * @param mappp Map von Prefixes zu Properties, die damit versehen werden
 * @param uprops Bestehene Properties, zu denen ale Props aus mmapp addiert werden
 * @see #merge(String,Properties,Properties) 
 * @return uprops
 */
 public static Properties merge(final Map<? extends String,? extends Properties> mappp,final Properties uprops) {
  // Keys of different prefixes can collide when they contain dots. Example: prefix "a.b" with key
  // "c" and prefix "a" with key "b.c" both give "a.b.c", and the map's iteration order decides
  // which value is kept.
  for (Map.Entry<? extends String, ? extends Properties> me:mappp.entrySet()) {
   merge(me.getKey(),me.getValue(),uprops);
  }
  // uprops is changed in place and returned.
  return uprops;
 }

/**
 * @param mappp Map von Prefixes zu Properties
 */
 public static Properties merge(final Map<? extends String,? extends Properties> mappp) {
  return merge(mappp,new Properties());
 }

/**
 * Einfügen eines einzelnen Property-Objektes mit allen Properties,
 * deren Keys das Prefix vorangestellt wird
 *
 * @param prfx Prefix, dem alle Keys voranzustellen sind.
 * @param prps Original-Properties, die mit Prefix zu versehen sind.
 * @param uprps Properties, in die gemergt wird (no.toString()=prefix+"."+no.toString(), Value wie im Original-Objekt
 */
 public static Properties merge(final String prfx,final Properties prps,final Properties uprps) {
  for (Object no:prps.keySet()) {
   String nos=no.toString();
   // Example: prefix "db" with key "url" gives "db.url".
   uprps.put(prfx+"."+nos,prps.getProperty(nos));
  }

  return uprps;
 }

/**
 * Mischt jedes Properties-Objekt mit dem Prefix am gleichen Index.
 * @see #merge(String,Properties,Properties) 
 * @param prfx Array von Prefixes zu Properties, die damit versehen werden
 * @param propprps Properties, die damit versehen werden
 * @param uprops Bestehene Properties, zu denen ale Props aus mmapp addiert werden
 * @return uprops
 */
 public static Properties merge(final String[] prfx,final Properties[] propprps,final Properties uprops) {
  // Checked before anything is merged, so uprops is left unchanged on a length mismatch.
  if (prfx.length!=propprps.length) throw new IllegalStateException("error.prefixandsourcemusthavesamelength");

  for (int coi=0;coi<prfx.length;coi++) {
   // A null Properties entry is skipped, and its prefix contributes nothing.
   if (propprps[coi]!=null) merge(prfx[coi],propprps[coi],uprops);
  }

  return uprops;
 }

/**
 * Mischt jedes Properties-Objekt mit dem Prefix am gleichen Index in neue Properties.
 *
 * @see #merge(String[],Properties[],Properties)
 * @param prfx Prefixes, denen alle Keys voranzustellen sind.
 * @param pprps Original-Properties, die mit Prefix zu verseh sind.
 * @return Properties, in die gemergt wird (no.toString()=prefix+"."+no.toString(), Value wie im Original-Objekt
 */
 public static Properties merge(final String[] prfx,final Properties[] pprps) {
  return merge(prfx,pprps,new Properties());
 }

/**
 * Das Gegenteil von #merge(String,Properties,Properties)
 *
 * @see #merge(String,Properties,Properties) 
 * @param prfxset Mögliche Prefixe der Keys
 * @param uprps Gesammelte Properties mit von prfx1 zu prfx2 unterschiedlichen Values. Ergebnis
 * @return byprefix
 */
 public static Map<String,Properties> divide(Set<String> prfxset,Properties uprps) {
  Map<String,Properties> byprefix=new HashMap<String,Properties>();

  for (Object no:uprps.keySet()) {
   String prefixminuskey=no.toString();
   // The split is at the first dot, so a prefix never contains a dot while the key may. Example:
   // "db.pool.size" gives prefix "db" and key "pool.size". Keys without any dot are dropped.
   int idxof=prefixminuskey.indexOf('.');
   if (idxof<0) continue;

   String prefix=prefixminuskey.substring(0,idxof);

   // A null or empty prfxset accepts every prefix.
   if (prfxset!=null&&prfxset.size()!=0&&!prfxset.contains(prefix)) continue;

   String key=prefixminuskey.substring(idxof+1);

   Properties locprops=byprefix.get(prefix);
   if (locprops==null) {
    locprops=new Properties();
    byprefix.put(prefix,locprops);
   }
   locprops.setProperty(key,uprps.getProperty(prefixminuskey));
  }

  // Every requested prefix is in the result, with empty Properties if it had no keys.
  if (prfxset!=null) for (String no:prfxset) if (!byprefix.containsKey(no)) byprefix.put(no,new Properties());

  return byprefix;
 }

/**
 * Das Gegenteil von #merge(String,Properties,Properties)
 *
 * @see #merge(String,Properties,Properties)
 * @param prfx Mögliche Prefixe der Keys
 * @param uprops Gesammelte Properties mit von prfx1 zu prfx2 unterschiedlichen Values. Ergebnis
 */
 public static Map<String,Properties> divide(String[] prfx,Properties uprops) {
  Set<String> prfxset=new HashSet<String>();
  if (prfx!=null) Collections.addAll(prfxset, prfx);
  return divide(prfxset,uprops);
 }

/**
 * Das Gegenteil von #merge(String,Properties,Properties)
 *
 * @see #merge(String,Properties,Properties)
 * @param uprops Gesammelte Properties mit von prfx1 zu prfx2 unterschiedlichen Values
 */
 public static Map<String,Properties> divide(Properties uprops) {
  // A null set means every prefix found is returned.
  return divide((Set<String>)null,uprops);
 }

/**
 * Das Gegenteil von #merge(String,Properties,Properties)
 *
 * @see #merge(String,Properties,Properties)
 * @param prfx Das Prefix, für das extrahiert werden soll.
 * @param uprops Gesammelte Properties mit von prfx1 zu prfx2 unterschiedlichen Values
 */
 public static Properties extract(String prfx,Properties uprops) {
  // Never null, because the requested prefix always gets at least empty Properties. A prfx
  // containing a dot matches no key and yields empty Properties.
  return divide(Collections.singleton(prfx),uprops).get(prfx);
 }
}
