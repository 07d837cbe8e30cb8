package biz.wellenex.quarterback.gjsa.consolidation;

/**
 * Abstract implementation of the {@link Consolidator} interface.
 */
public abstract class AbstractConsolidator<T> extends AbstractConverterBase<T> implements Consolidator<T> {
}
