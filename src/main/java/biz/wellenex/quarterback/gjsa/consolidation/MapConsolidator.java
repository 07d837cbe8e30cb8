package biz.wellenex.quarterback.gjsa.consolidation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Consolidator for a Map class: the glue form is {"*C":id, "DATA":[k1,v1,k2,v2...]}, a flat list
 * of alternating keys and values. Subclasses supply getID() and getConsolidatingClass(), which
 * needs a public no-argument constructor.
 */
public abstract class MapConsolidator<T extends Map<?, ?>> extends AbstractConsolidator<T> {
   /**
    * Convert one key; the default deconstructs it like any value.
    */
   protected Object deconstructKey(final Object key, final Deconstructor deconstructor) {
      return deconstructor.deconstruct(key);
   }

   /**
    * Build the flat key/value list.
    */
   protected List<?> deconstructMap(final T map, final Deconstructor deconstructor) {
      final List<Object> data = new LinkedList<>();
      for (final Map.Entry<?, ?> e : map.entrySet()) {
         data.add(deconstructKey(e.getKey(), deconstructor));
         data.add(deconstructor.deconstruct(e.getValue()));
      }
      return data;
   }

   @Override
   public Map<String, Object> deconstruct(final T map, final Deconstructor deconstructor) {
      return map().add("DATA", deconstructMap(map, deconstructor)).get();
   }

   @Override
   @SuppressWarnings("unchecked")
   public T synthesize(final Map<String, Object> glue, final Synthesizer synthesizer) {
      final Map<Object, Object> ret = (Map<Object, Object>) ConsolidatorSupport.newInstance(getConsolidatingClass());
      for (final Iterator<?> i = ((List<?>) glue.get("DATA")).iterator(); i.hasNext();) {
         final Object key = synthesizer.synthesize(i.next());
         ret.put(key, synthesizer.synthesize(i.next()));
      }
      return (T) ret;
   }
}
