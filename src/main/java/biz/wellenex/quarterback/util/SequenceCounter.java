package biz.wellenex.quarterback.util;

import java.util.Iterator;
import java.util.Map;

public class SequenceCounter implements Iterator<Integer>
{
  private int counter;

  private final int step;

  /**
   * Create a new instance of Counter.
   *
   * @param initialvalue the integer to be returned by next.nextInt()
   * @param step the step size of consecutive calls to {@link nextInt()}.
   */
  public SequenceCounter(int initialvalue, int step)
  {
    super();
    // Stores one step back so the first nextInt() returns initialvalue itself, e.g. initialvalue
    // 5, step 2 gives counter 3 and first result 5.
    counter = initialvalue - step;
    this.step = step;
  }

  /**
   * Create a new instance of Counter.
   *
   * @param initialvalue the value which will be incremented by one at the first
   * call to {@link nextInt()}.
   */
  public SequenceCounter(int initialvalue)
  {
    this(initialvalue, 1);
  }

  /**
   * Create a new instance of Counter.
   */
  public SequenceCounter()
  {
    this(0, 1);
  }

  /**
   * Create a new instance of Counter from a Map as returned by {@toMap()}.
   */
  public SequenceCounter(final Map<String, ?> source)
  {
    // A missing key fails with NullPointerException on unboxing; a non-Integer value fails with
    // ClassCastException.
    this((Integer) source.get("COUNTER") + (Integer) source.get("STEP"), (Integer) source.get("STEP"));
  }

  /**
   * Return the current state as a a Map which can be restored with the
   * Counter(Map) constructor.<BR>
   * The allowed values to be passed as the parameter might be restricted
   * dependent of the implementation.
   */
  public Map<String, ? super Integer> toMap(final Map<String, ? super Integer> target)
  {
    target.put("COUNTER", this.counter);
    target.put("STEP", step);
    return target;
  }

  /**
   * Get the next integer.<BR>
   * This method is synchronized.
   *
   * @return The next integer with respect to the initial start value and the
   * step.
   */
  public synchronized int nextInt()
  {
    counter += step;
    return counter;
  }

  /**
   * Get the current value.
   */
  public int thisInt()
  {
    // Not synchronized; before the first nextInt() this is initialvalue - step.
    return counter;
  }

  /**
   * Tests if this enumeration contains more elements.<BR>
   *
   *
   * @return <code>true</code> if and only if there is a next integer in the
   * sequence(according to the returnvalue of {@link nextInt()}).
   */
  @Override
  public synchronized boolean hasNext()
  {
    // Detects int overflow of the next step. With counter Integer.MAX_VALUE - 1 and step 2 the sum
    // wraps negative, giving false. Step 0 always has a next value.
    return step==0 || ( step>0 ? counter + step > counter : counter + step < counter );
  }

  @Override
  public Integer next()
  {
    // Autoboxes nextInt(); it does not check hasNext(), so it wraps past overflow.
    return nextInt();
  }

} // end class SequenceCounter
