/*
 * Maps a parameter value to a Pageable and offers the Pageable paging shortcuts with that
 * parameter in front; only pageable must be implemented.
 */
package de.cyteria.quarterback.paging;

import de.cyteria.quarterback.core.TriFunction;

import java.util.List;

@FunctionalInterface
public interface ParametricPageable<Parameters, Data> extends TriFunction<Parameters,Integer,Integer,List<Data>> {

	Pageable<Data> pageable(final Parameters parameters);
	
	/**
	 * Calls pageable on every invocation, then delegates the paging to the result.
	 */
	default List<Data> page(final Parameters parameters, final int offset, final int limit) {
		return pageable(parameters).page(offset, limit);
	}
	
	/**
	 * A null offset means 0 and a null limit means Integer.MAX_VALUE, as in Pageable.apply.
	 */
	@Override
	default List<Data> apply(final Parameters parameters, final Integer offset, final Integer limit) {
		return page(parameters,offset==null?0:offset,limit==null?Integer.MAX_VALUE:limit);
	}

	default List<Data> all(final Parameters parameters) {
		return page(parameters,0, Integer.MAX_VALUE);
	}
	
	default List<Data> first(final Parameters parameters, final int limit) {
			return page(parameters, 0, limit);
	}

}
