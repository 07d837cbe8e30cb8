/*
 * Orders values by their localized names from a symbol holder rather than by their numeric codes.
 * Without a key it compares Integer codes; with a key it compares Maps by the code stored under
 * that key. Any other pairing throws IllegalArgumentException.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

import java.util.Comparator;
import java.util.Map;

public class IntChatSymbolComparator<T>
implements Comparator<T> {
  
  private final IntChatSymbolHolder icsh;
  private final Object key;
  private int asc = 1; // > 0 means ascending desc = -1
  public IntChatSymbolComparator(IntChatSymbolHolder icsh, Object key, boolean asc) {
    this.icsh = icsh;
    this.key = key;
    this.asc = asc ? 1 : -1;
  }
  
  public IntChatSymbolComparator(IntChatSymbolHolder icsh, Object key) {
    this(icsh, key, true);
  }
  
  /**
   * Leaves key null, so only Integer pairs can be compared, always in ascending order.
   */
  public IntChatSymbolComparator(IntChatSymbolHolder icsh) {
    this.icsh = icsh;
    this.key = null;
    this.asc = 1;
  }
  
  @Override
  public int compare(T o1, T o2) {
    // The asc factor flips the sign: when descending (-1), a compareTo result of 3 becomes -3.
    if(o1 instanceof Integer &&  o2 instanceof Integer && key == null)
      return asc * icsh.numericToI18N(((Integer) o1).intValue()).compareTo(
              icsh.numericToI18N(((Integer) o2).intValue()));
    else if(o1 instanceof Map && o2 instanceof Map && key != null)
    {
      // missing or non-Integer values sort as empty string
      String s1 = "";
      String s2 = "";
      if( ((Map) o1).containsKey(key) )
        if( ((Map)o1).get(key) instanceof Integer)
          s1 = icsh.numericToI18N(((Integer) ((Map) o1).get(key)).intValue());
      if( ((Map)o2).containsKey(key) )
        if( ((Map)o2).get(key) instanceof Integer)
          s2 = icsh.numericToI18N(((Integer) ((Map) o2).get(key)).intValue());
      return asc * s1.compareTo(s2);
    }
    else {
      // Reached for mixed or unsupported types, including an Integer pair when a key is set; the
      // message names the type that key expects.
      if(key == null)
        throw new IllegalArgumentException(
                "Only Integer-objects can be compared here!" + o1.getClass().getName()+ " " + o2.getClass().getName());
      else
        throw new IllegalArgumentException(
                "Only Map-objects can be compared here!" + o1.getClass().getName()+ " " + o2.getClass().getName());
    }
  }

  
  
}
