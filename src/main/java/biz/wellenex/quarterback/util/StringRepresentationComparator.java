/*
 * Orders objects by comparing their toString() results lexicographically; getStaticInstance hands
 * the single shared instance out, unchecked, under any element type.
 */
package biz.wellenex.quarterback.util;

import java.util.Comparator;

public class StringRepresentationComparator<E> implements Comparator<E>
{

  private final static Comparator staticinstance = new StringRepresentationComparator();

  public static <T> Comparator<T> getStaticInstance()
  {
    return staticinstance;
  }

  public StringRepresentationComparator()
  {
    super();
  }

  @Override
  public int compare(Object obj1, Object obj2)
  {
    // A null argument throws NullPointerException.
    return obj1.toString().compareTo( obj2.toString() );
  }

  @Override
  public boolean equals(Object o)
  {
    // Any two instances of exactly the same class are equal; subclasses never equal this class.
    return o!=null && o.getClass().equals( this.getClass() );
  }

  @Override
  public int hashCode()
  {
    assert false : "hashCode not implemented";
    return -1;
  }
}
