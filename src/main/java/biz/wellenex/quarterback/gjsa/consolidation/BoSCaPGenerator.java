package biz.wellenex.quarterback.gjsa.consolidation;

import biz.wellenex.quarterback.gjsa.core.GJSACore;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the glue form as BoSCaP text. Scalars, plain lists ("v(...)") and plain maps
 * ("h(KEY=value ...)" or "m(key value ...)") are written here; maps with a "*C" class tag go to
 * the {@link BoSCaPBridge} registered for that tag.
 */
public class BoSCaPGenerator {
   /**
    * How map keys are written.
    */
   public enum MapMode {
      /** Keys are objects: "key value key value ...". */
      OBJECTKEY,
      /** Keys are strings: "KEY=value KEY2=value2 ...". */
      STRINGKEY
   }

   /**
    * Write any glue value.
    *
    * @throws IllegalArgumentException for values that are no glue.
    */
   @SuppressWarnings("unchecked")
   public void generate(final Writer w, final Object glue) throws IOException {
      if (glue == null) {
         w.append("null");
      } else if (glue instanceof String s) {
         generateString(w, s);
      } else if (glue instanceof Boolean || glue instanceof Integer) {
         w.append(glue.toString());
      } else if (glue instanceof Long) {
         w.append(glue.toString()).append("L");
      } else if (glue instanceof Double) {
         generateDouble(w, (Number) glue);
      } else if (glue instanceof Number) {
         w.append(glue.toString());
      } else if (glue instanceof List<?> l) {
         generateAnyList(w, "v", l);
      } else if (glue instanceof Map<?, ?> m) {
         final Object id = m.get("*C");
         if (id == null) {
            generateRawMap(w, m);
         } else {
            final BoSCaPBridge<?> bridge = GJSACore.getBoSCaPBridgeForID(id.toString());
            if (bridge != null) {
               bridge.generate(w, (Map<String, Object>) m, this);
            } else if (GJSACore.getConsolidator(id.toString()) != null) {
               // a registered class without bridge of its own: BoSCaPParser reads this back
               generateAnyStringKeyMap(w, id.toString(), (Map<String, Object>) m, MapMode.STRINGKEY);
            } else {
               throw new IllegalArgumentException("error.nobridge|" + id);
            }
         }
      } else {
         throw new IllegalArgumentException("error.noglue|" + glue.getClass().getName());
      }
   }

   private void generateRawMap(final Writer w, final Map<?, ?> m) throws IOException {
      for (final Object key : m.keySet()) {
         if (!(key instanceof String)) {
            w.append("m(");
            generateAnyMapContent(w, m, MapMode.OBJECTKEY);
            w.append(")");
            return;
         }
      }
      w.append("h(");
      generateAnyMapContent(w, m, MapMode.STRINGKEY);
      w.append(")");
   }

   /**
    * Write a quoted string; " and \ are escaped with \.
    */
   private static void generateString(final Writer w, final String s) throws IOException {
      w.append('"');
      for (int i = 0; i < s.length(); i++) {
         final char c = s.charAt(i);
         if (c == '"' || c == '\\') {
            w.append('\\');
         }
         w.append(c);
      }
      w.append('"');
   }

   /**
    * Write a floating point number; the text always holds "." or "E" (or is NaN/Infinity), so it
    * reads back as Double.
    */
   public void generateDouble(final Writer w, final Number n) throws IOException {
      w.append(Double.toString(n.doubleValue()));
   }

   /**
    * Write "id(e1 e2 ...)".
    */
   public void generateAnyList(final Writer w, final String boscapid, final List<?> elements) throws IOException {
      w.append(boscapid).append("(");
      generateAnyListContent(w, elements);
      w.append(")");
   }

   /**
    * Write the elements, separated by spaces.
    */
   public void generateAnyListContent(final Writer w, final List<?> elements) throws IOException {
      boolean nonfirst = false;
      for (final Object o : elements) {
         if (nonfirst) {
            w.append(" ");
         } else {
            nonfirst = true;
         }
         generate(w, o);
      }
   }

   /**
    * Write "id(...)" from a flat list of alternating keys and values.
    */
   public void generateAnyMapIndirect(final Writer w, final String boscapid, final List<Object> flatkeyvalues,
      final MapMode mode) throws IOException {
      w.append(boscapid).append("(");
      boolean nonfirst = false;
      for (final Iterator<Object> i = flatkeyvalues.iterator(); i.hasNext();) {
         if (nonfirst) {
            w.append(" ");
         } else {
            nonfirst = true;
         }
         generateEntry(w, i.next(), i.next(), mode);
      }
      w.append(")");
   }

   private void generateEntry(final Writer w, final Object key, final Object value, final MapMode mode)
      throws IOException {
      if (mode == MapMode.STRINGKEY) {
         final String k = String.valueOf(key);
         if (BoSCaPParser.isBareKey(k)) {
            w.append(k);
         } else {
            generateString(w, k);
         }
         w.append("=");
      } else {
         generate(w, key);
         w.append(" ");
      }
      generate(w, value);
   }

   /**
    * Write the entries of a map (without "*C", which the group's tag stands for).
    */
   public void generateAnyMapContent(final Writer w, final Map<?, ?> map, final MapMode mode) throws IOException {
      generateAnyMapContentWithExplicitKeys(w, map, mode);
   }

   /**
    * Write the entries of a map (without "*C"): first the given keys in this order, then the
    * others.
    */
   public void generateAnyMapContentWithExplicitKeys(final Writer w, final Map<?, ?> map, final MapMode mode,
      final String... keysinorder) throws IOException {
      final Set<Object> keys = new LinkedHashSet<>(Arrays.asList(keysinorder));
      keys.retainAll(map.keySet());
      keys.addAll(map.keySet());
      keys.remove("*C");
      boolean nonfirst = false;
      for (final Object key : keys) {
         if (nonfirst) {
            w.append(" ");
         } else {
            nonfirst = true;
         }
         generateEntry(w, key, map.get(key), mode);
      }
   }

   /**
    * Write "id(KEY=value ...)" without "*C" and the excluded keys.
    */
   public void generateAnyStringKeyMap(final Writer w, final String boscapid, final Map<String, Object> map,
      final MapMode mode, final String... excludedkeys) throws IOException {
      final Map<String, Object> m = new HashMap<>(map);
      for (final String k : excludedkeys) {
         m.remove(k);
      }
      w.append(boscapid).append("(");
      generateAnyMapContent(w, m, mode);
      w.append(")");
   }
}
