package biz.wellenex.quarterback.gjsa.consolidation;

import java.util.Map;

/**
 * Converts objects of one class (and its subclasses) from and to the glue form, a
 * Map&lt;String,Object&gt; whose "*C" entry holds {@link #getID()}.
 */
public interface Consolidator<T> extends ConverterBase<T> {
   /**
    * @return The class handled. Array.class stands for all arrays, Enum.class for all enums;
    *         interfaces and superclasses cover their implementations.
    */
   Class<T> getConsolidatingClass();

   /**
    * @param obj The object to convert.
    * @param deconstructor Converts nested values.
    * @return The glue form of obj.
    */
   Map<String, Object> deconstruct(T obj, Deconstructor deconstructor);

   /**
    * @param glue The glue form.
    * @param synthesizer Converts nested values.
    * @return The object.
    */
   T synthesize(Map<String, Object> glue, Synthesizer synthesizer);
}
