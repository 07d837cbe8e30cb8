package biz.wellenex.quarterback.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Utility class to find differences and commonalities between sorted data
 * provided by iterators.
 * Differences between the actual data might be deleted or added data.
 * Always the first or the next common value plus the entries of the source
 * which contain this value are returned.
 */
public class SortedDataDiffer<T extends Comparable<T>> implements Iterable<SortedDataDiffer.ResItem<T>>, Iterator<SortedDataDiffer.ResItem<T>>
{
  /**
   * The iterators supplying the data
   */
  private final List<Iterator<T>> sources;

  /**
   * The actual entry to compare for each source
   */
  private final List<T> pivots;

  /**
   * The indexes into sources which actually contain data
   */
  private final Set<Integer> availableindexes;

  /**
   * The sources for which a new pivot must be loaded
   */
  private final Set<Integer> reloadindexes;

  public static class ResItem<T>
  {

    /**
     * ALL means every source still had data and all of them supplied the same lowest value.
     */
    public enum Type
    {

      /**
       * The {@link elements} have one or more common elements.
       */
      ALL,
      /**
       * The {@link elements} to not have any element in common.
       */
      SOME
    };

    private final Type type;

    private final List<T> elements;

    public ResItem(Type type, List<T> elements)
    {
      this.type = type;
      this.elements = elements;
    }

    public Type getType()
    {
      return type;
    }

    public List<T> getElements()
    {
      return elements;
    }

    @Override
    public boolean equals(Object o)
    {
      if(o instanceof ResItem) {
        final ResItem i = (ResItem) o;
        return this.type == i.type && EqualityUtilities.equals(this.elements, i.elements);
      } else {
        return false;
      }
    }

    @Override
    public String toString()
    {
      return "[SDD.RI(" + type + "," + elements + ")]";
    }


  }

  /**
   * Build a SortedDataDiffer for some data(i.e. collections).
   */
  @SafeVarargs
  public static <T extends Comparable<T>> SortedDataDiffer<T> forData(final Iterable<T>... data)
  {
    final List<Iterator<T>> sources = new ArrayList<>();
    for(Iterable<T> iterable:data) {
      sources.add( iterable.iterator() );
    }
    return new SortedDataDiffer<>( sources );
  }

  /**
   * Build a SortedDataDiffer for some data(i.e. collections).
   */
  @SafeVarargs
  public static <T extends Comparable<T>> SortedDataDiffer<T> forData(final Iterator<T>... data)
  {
    final List<Iterator<T>> sources = new ArrayList<>();
    Collections.addAll( sources, data );
    return new SortedDataDiffer<>( sources );
  }

  /**
   * Build a SortedDataDiffer for some data(i.e. collections).
   */
  public static <T extends Comparable<T>> SortedDataDiffer<T> forData(final List<Iterable<T>> data)
  {
    final List<Iterator<T>> sources = new ArrayList<>();
    for(Iterable<T> iterable:data) {
      sources.add( iterable.iterator() );
    }
    return new SortedDataDiffer<>( sources );
  }

  /**
   * Each source must be sorted ascending by compareTo. The first element of every source is read
   * here. Sources [1,3] and [2,3] yield [1,null] SOME, [null,2] SOME, then [3,3] ALL. With no
   * sources, hasNext() is false at once.
   */
  public SortedDataDiffer(List<Iterator<T>> sources)
  {
    this.sources = sources;
    this.pivots = new ArrayList<>( this.sources.size() );
    this.availableindexes = new HashSet<>();
    this.reloadindexes = new HashSet<>();
    for(int i = 0; i < this.sources.size(); i++) {
      this.pivots.add( null );
      this.availableindexes.add( i );
      this.reloadindexes.add( i );
    }
    updatePivots(); // Fill the pivots.
  }

  private void updatePivots()
  {
    for(final int index : reloadindexes) {
      if(sources.get( index ).hasNext()) {
        pivots.set( index, sources.get( index ).next() );
      } else {
        // This source has been exhausted.
        pivots.set( index, null );
        // Exhausted sources leave the available set for good, so each later result is SOME.
        availableindexes.remove( index );
      }
    }
    // Emptied so the next call to next() passes its consistency check.
    reloadindexes.clear();
  }

  @Override
  public boolean hasNext()
  {
    return !this.availableindexes.isEmpty();
  }

  @Override
  public ResItem<T> next()
  {
    if(availableindexes.isEmpty()) {
      throw new IndexOutOfBoundsException( "error.nomorelements" );
    }
    // A non-empty reload set means an earlier next() stopped before the pivots were advanced, for
    // example because compareTo threw.
    if(!reloadindexes.isEmpty()) {
      // This is the remainder of an exception from last run of next().
      throw new IllegalStateException( "error.reloadlistmustbeempty" );
    }
    final List<T> hits = new ArrayList<>( sources.size() );
    for(int i = 0; i < sources.size(); i++) {
      hits.add( null );
    }
    T min = null;
    ResItem.Type type;
    // Starts as ALL only if no source is exhausted; any mismatch below lowers it to SOME.
    if(availableindexes.size() == sources.size()) {
      type = ResItem.Type.ALL;
    } else {
      type = ResItem.Type.SOME;
    }
    for(final int index : availableindexes) {
      final T v = this.pivots.get( index );
      if(min == null) {
        // First run
        min = v;
        hits.set( index, v );
        reloadindexes.add( index );
      } else {
        final int compResult = min.compareTo( v );
        // This pivot is larger than the current minimum, so the source keeps it for a later call.
        if(compResult < 0) {
          // This source has no matching element
          type = ResItem.Type.SOME;
          continue;
        } else if(compResult > 0) {
          // New lowest value
          for(int i = 0; i < sources.size(); i++) {
            hits.set( i, null );
          }
          min = v;
          reloadindexes.clear();
          type = ResItem.Type.SOME;
        }
        hits.set( index, v );
        reloadindexes.add( index );
      }
    }
    // Only sources that supplied the minimum advance; the others keep their pivots.
    updatePivots();
    return new ResItem<>( type, hits );
  }

  /**
   * State lives in this object, so a second for-each continues where the first stopped.
   */
  @Override
  public Iterator<ResItem<T>> iterator()
  {
    // Since this class maintains state it may only be iterated over once.
    return this;
  }
}
