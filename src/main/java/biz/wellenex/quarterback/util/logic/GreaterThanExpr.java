package biz.wellenex.quarterback.util.logic;

/**
 * A ArithmeticExpr created as greater than expression.
 *
 * @param <T> the type of the object class stored in the value.
 */
public class GreaterThanExpr<T extends Comparable<? super T>>
    extends ArithmeticExpr<T>
{
    /**
     * Instanciate a logic expression testing a value contained via a key on
     * whether it is greater than the given value.
     *
     * @param key a key object to introspect the test object.
     * @param value the value to test all candidate values against.
     */
    public GreaterThanExpr ( final Object key, final Comparable<T> value )
    {
        super ( key, value );
    }

    @Override
    @SuppressWarnings ( {"unchecked", "rawtypes"} )
    protected boolean doEvaluate ( final Comparable<T> canval )
    {
        return ( (Comparable) value ).compareTo ( canval ) < 0;
    }

    @Override
    protected boolean doCompare ( final int val )
    {
        // A non-Number value never matches by ID. The value is truncated, so a value of 2.7
        // becomes 2 and ID 3 matches.
        return value instanceof Number && val > ( (Number) value ).intValue ();
    }

    @Override
    protected String getSQLComparatorSign ()
    {
        return ">";
    }
}
