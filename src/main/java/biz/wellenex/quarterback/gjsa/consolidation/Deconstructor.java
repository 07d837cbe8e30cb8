package biz.wellenex.quarterback.gjsa.consolidation;

import biz.wellenex.quarterback.gjsa.core.GJSACore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Converts Java objects into the glue form: String, Integer, Boolean and null stay as they are,
 * an ArrayList becomes a plain list of glue values, everything else goes through the registered
 * {@link Consolidator} of its class.
 */
public class Deconstructor {
   private final ConsolidationHints hints;

   public Deconstructor(final ConsolidationHints hints) {
      this.hints = hints;
   }

   public ConsolidationHints getHints() {
      return hints;
   }

   /**
    * @param o Any object: null, a box, a List, a Map or a registered type.
    * @return Its glue form.
    * @throws IllegalArgumentException if no consolidator fits.
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   public Object deconstruct(final Object o) {
      if (o == null || o instanceof String || o instanceof Integer || o instanceof Boolean) {
         return o;
      }
      if (hints.isFlat() && o instanceof Number) {
         return o;
      }
      // A plain ArrayList is the native list; its subclasses (e.g. EDateList) have consolidators
      // of their own.
      if (o.getClass() == ArrayList.class) {
         return deconstructList((List<?>) o);
      }
      final Consolidator c = GJSACore.getConsolidator(o.getClass());
      if (c != null) {
         return c.deconstruct(o, this);
      }
      // Collections of classes without a consolidator of their own (e.g. List.of(...),
      // unmodifiable views) travel as their general kind.
      if (o instanceof List<?> l) {
         return deconstructList(l);
      }
      if (o instanceof Map<?, ?> m) {
         return deconstruct(new HashMap<>(m));
      }
      if (o instanceof Set<?> s) {
         return deconstruct(new HashSet<>(s));
      }
      throw new IllegalArgumentException("error.unknownclass|" + o.getClass().getName());
   }

   private List<Object> deconstructList(final List<?> l) {
      final List<Object> ret = new ArrayList<>(l.size());
      for (final Object e : l) {
         ret.add(deconstruct(e));
      }
      return ret;
   }
}
