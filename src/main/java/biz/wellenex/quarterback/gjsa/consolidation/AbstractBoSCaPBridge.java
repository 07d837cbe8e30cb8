package biz.wellenex.quarterback.gjsa.consolidation;

/**
 * Implementation of {@link BoSCaPBridge} which provides {@link #getAlternativeBoSCaPIDs getAlternativeBoSCaPIDs} as a
 * non-abstract method.
 */
public abstract class AbstractBoSCaPBridge<T> extends AbstractConverterBase<T> implements BoSCaPBridge<T> {
   /**
    * One shared zero-length array, returned by every bridge that declares no alternative
    * identifiers.
    */
   private final static String[] EMPTYALTERNATIVEIDS = new String[] {};

   @Override
   public String[] getAlternativeBoSCaPIDs() {
      return EMPTYALTERNATIVEIDS;
   }
}
