package biz.wellenex.quarterback.gjsa.consolidation;

import biz.wellenex.quarterback.gjsa.core.GJSACore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts the glue form back into Java objects: scalars stay as they are, a plain list becomes
 * an ArrayList, a map without "*C" a HashMap, and a map with "*C" goes to the consolidator
 * registered under that ID.
 */
public class Synthesizer {

   public Synthesizer() {}

   /**
    * @param glue A glue value.
    * @return The object.
    * @throws IllegalArgumentException for a "*C" without registered consolidator.
    */
   @SuppressWarnings("unchecked")
   public <T> T synthesize(final Object glue) {
      if (glue instanceof List<?> l) {
         final List<Object> ret = new ArrayList<>(l.size());
         for (final Object e : l) {
            ret.add(synthesize(e));
         }
         return (T) ret;
      }
      if (glue instanceof Map<?, ?> m) {
         final Object id = m.get("*C");
         if (id == null) {
            final Map<Object, Object> ret = new HashMap<>();
            for (final Map.Entry<?, ?> e : m.entrySet()) {
               ret.put(synthesize(e.getKey()), synthesize(e.getValue()));
            }
            return (T) ret;
         }
         final Consolidator<?> c = GJSACore.getConsolidator(id.toString());
         if (c == null) {
            throw new IllegalArgumentException("error.unknownconsolidator|" + id);
         }
         return (T) c.synthesize((Map<String, Object>) m, this);
      }
      return (T) glue;
   }

   /**
    * Synthesize every value of an object's glue map; "*C" is dropped, "*T" and all other keys are
    * kept.
    */
   public Map<String, Object> synthesizeMapContent(final Map<String, Object> glue) {
      final Map<String, Object> ret = new HashMap<>();
      for (final Map.Entry<String, Object> e : glue.entrySet()) {
         if (!"*C".equals(e.getKey())) {
            ret.put(e.getKey(), synthesize(e.getValue()));
         }
      }
      return ret;
   }

   /**
    * @return The synthesized glue, or dflt if glue is null.
    */
   public <T> T synthesizeOrDefault(final Object glue, final T dflt) {
      return glue == null ? dflt : synthesize(glue);
   }
}
