package biz.wellenex.quarterback.util.logic;

/**
 * A ArithmeticExpr created as greater than or equals expression.
 *
 * @param <T> the type of the object class stored in the value.
 */
public class GreaterThanOrEqualsExpr<T extends Comparable<? super T>>
    extends ArithmeticExpr<T>
{
    /**
     * Instanciate a logic expression testing a value contained via a key on
     * whether it is greater than or equals the given value.
     *
     * @param key a key object to introspect the test object.
     * @param value the value to test all candidate values against.
     */
    public GreaterThanOrEqualsExpr ( final Object key,
                                     final Comparable<T> value )
    {
        super ( key, value );
    }

    @Override
    @SuppressWarnings ( {"unchecked", "rawtypes"} )
    protected boolean doEvaluate ( final Comparable<T> canval )
    {
        return ( (Comparable) value ).compareTo ( canval ) <= 0;
    }

    @Override
    protected boolean doCompare ( final int val )
    {
        // The bound is inclusive and the value is truncated. A value of 2.7 becomes 2, so ID 2
        // matches, and a non-Number value matches nothing.
        return value instanceof Number && val >= ( (Number) value ).intValue ();
    }

    @Override
    protected String getSQLComparatorSign ()
    {
        return ">=";
    }
}
