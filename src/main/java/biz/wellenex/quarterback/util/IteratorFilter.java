package biz.wellenex.quarterback.util;

import java.util.Iterator;

/** This class filters the elements of an iterator or iterable, passing on only those that match.
 *
 * @param <T> the type of the filtered object.
 */
public abstract class IteratorFilter<T> implements Iterable<T>, Iterator<T>{
	/**
	 * The filter is its own Iterable and Iterator, so it runs one pass over one source at a time.
	 * on() rebinds it and drops any pending look-ahead.
	 */
	private Iterator<T> source;

	/** Runs the filter on a given iterable.
	 *
	 * @param it the iterable to be filtered.
	 * @return the filtered iterator.
	 */
	public Iterable<T> on(final Iterable<T> it){
		return doOn(it.iterator());
	}

	/** Runs the filter on a given iterator.
	 *
	 * @param it the iterator to be filtered.
	 * @return the filtered iterator.
	 */
	public Iterator<T> on(final Iterator<T> it){
		return doOn(it);
	}

	/** Indicates whether the preset source iterator provides a value that should be passed on.
	 *
	 * @param obj the object under consideration.
	 * @return <code>true</code> if the object should be passed on.
	 */
	protected abstract boolean matches(T obj);

	//Iterable stuff

	/** Iterable stuff */
	@Override
	public Iterator<T> iterator(){ return this;}

	//Iterator stuff

	private boolean loadnexthasrun;
	/**
	 * Valid only while loadnexthasrun is set. nextelement then holds a matching element not yet
	 * returned.
	 */
	private boolean hasnext;

	/** this is in the Iterator interface.
	 *
	 * @return <code>true</code> if there are further objects that match.
	 */
	@Override
	public boolean hasNext(){
		if( !loadnexthasrun ) loadNext();
		return hasnext;
	}

	private T nextelement;

	/** this is in the Iterator interface.
	 */
	@Override
	public T next() {
		if( !loadnexthasrun ) loadNext();
		if( hasnext ){
			// Marks the look-ahead as consumed, so the next call advances the source.
			loadnexthasrun = false;
			return nextelement;
		} else {
			throw new IllegalStateException( "Iteration overflow");
		}
	}

	/** this is in the Iterator interface.
	 */
	@Override
	public void remove() {
		// A pending look-ahead has already advanced the source past the element last returned.
		// source.remove() would then hit the wrong element, so it is refused.
		if( loadnexthasrun ){
			throw new IllegalStateException( "No preceeding call to next" );
		} else {
			source.remove();
		}
	}

	private IteratorFilter<T> doOn( final Iterator<T> it ){
		source = it;
		nextelement = null;
		// hasnext is left as is. Clearing loadnexthasrun forces it to be recomputed.
		loadnexthasrun = false;
		return this;
	}

	private void loadNext(){
		this.loadnexthasrun = true;
		while( source.hasNext() ){
			final var obj = source.next();
			if( matches( obj ) ){
				this.nextelement = obj;
				hasnext = true;
				return;
			}
		}
		hasnext = false;
	}
}
