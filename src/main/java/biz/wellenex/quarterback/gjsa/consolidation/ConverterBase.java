package biz.wellenex.quarterback.gjsa.consolidation;

/**
 * Root of both converter kinds, {@link Consolidator} and {@link BoSCaPBridge}.
 */
public interface ConverterBase<T> {
   /**
    * @return The class tag of the glue form (the value of its "*C" entry); null for converters
    *         that only parse.
    */
   String getID();
}
