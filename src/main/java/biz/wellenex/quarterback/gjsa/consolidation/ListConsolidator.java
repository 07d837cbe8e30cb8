package biz.wellenex.quarterback.gjsa.consolidation;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Consolidator for a List class: the glue form is {"*C":id, "DATA":[elements...]}. Subclasses
 * supply getID() and getConsolidatingClass(), which needs a public no-argument constructor.
 */
public abstract class ListConsolidator<T extends List<?>> extends AbstractConsolidator<T> {
   @Override
   public Map<String, Object> deconstruct(final T list, final Deconstructor deconstructor) {
      final List<Object> data = new LinkedList<>();
      for (final Object o : list) {
         data.add(deconstructor.deconstruct(o));
      }
      return map().add("DATA", data).get();
   }

   @Override
   @SuppressWarnings("unchecked")
   public T synthesize(final Map<String, Object> glue, final Synthesizer synthesizer) {
      final List<Object> ret = (List<Object>) ConsolidatorSupport.newInstance(getConsolidatingClass());
      for (final Object o : (List<?>) glue.get("DATA")) {
         ret.add(synthesizer.synthesize(o));
      }
      return (T) ret;
   }
}
