package biz.wellenex.quarterback.gjsa.consolidation;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Consolidator for a Set class: the glue form is {"*C":id, "DATA":[elements...]}. Subclasses
 * supply getID() and getConsolidatingClass(), which needs a public no-argument constructor.
 */
public abstract class SetConsolidator<T extends Set<?>> extends AbstractConsolidator<T> {
   @Override
   public Map<String, Object> deconstruct(final T set, final Deconstructor deconstructor) {
      final List<Object> data = new LinkedList<>();
      for (final Object o : set) {
         data.add(deconstructor.deconstruct(o));
      }
      return map().add("DATA", data).get();
   }

   @Override
   @SuppressWarnings("unchecked")
   public T synthesize(final Map<String, Object> glue, final Synthesizer synthesizer) {
      final Set<Object> ret = (Set<Object>) ConsolidatorSupport.newInstance(getConsolidatingClass());
      for (final Object o : (List<?>) glue.get("DATA")) {
         ret.add(synthesizer.synthesize(o));
      }
      return (T) ret;
   }
}
