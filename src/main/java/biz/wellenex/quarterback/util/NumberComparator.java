/*
 * Orders any two Number instances by the narrowest exact comparison both allow: int when both are
 * Integer, Short or Byte, long when both are integral up to Long, and double for every other pair.
 */
package biz.wellenex.quarterback.util;

import java.io.Serializable;
import java.util.Comparator;

/**
* class to compare java.lang.Number (and parent classes) generally
*/
public class NumberComparator implements Comparator<Number>,Serializable
{
  @Override
  public int compare(Number o1,Number o2) {
    if ((o1 instanceof Integer||o1 instanceof Short||o1 instanceof Byte) &&
         (o2 instanceof Integer||o2 instanceof Short||o2 instanceof Byte)) {
      return Integer.compare(o1.intValue(),o2.intValue());
    } else if ((o1 instanceof Long||o1 instanceof Integer||o1 instanceof Short||o1 instanceof Byte) &&
         (o2 instanceof Long||o2 instanceof Integer||o2 instanceof Short||o2 instanceof Byte)) {
      return Long.compare(o1.longValue(),o2.longValue());
    } else return Double.compare(o1.doubleValue(),o2.doubleValue());
  }
  
  /**
   * The comparator has no state, so any two instances count as equal.
   */
  @Override
  public boolean equals(final Object o) {return o instanceof NumberComparator;}
}
