package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.EqualityUtilities;

import java.util.Map;

/**
 * An abstract logic expression filtering the internal expression's results.
 */
public abstract class FilterExpr
    implements LogicExpr
{
    protected LogicExpr e1;

    public FilterExpr ( final LogicExpr e1 )
    {
        this.e1 = e1;
    }

    @Override
    public Object clone ()
            throws CloneNotSupportedException
    {
        final FilterExpr res = (FilterExpr) super.clone ();
        // This is a deep copy: the wrapped expression must support clone, or
        // CloneNotSupportedException propagates.
        res.e1 = (LogicExpr) e1.clone ();
        return res;
    }

    @Override
    public boolean equals ( final Object o )
    {
        // An exact class match is required, so two different filter subclasses wrapping the same
        // child are unequal.
        return o != null && o.getClass ().equals ( this.getClass () ) &&
            EqualityUtilities.equals ( ( (FilterExpr) o ).e1, e1 );
    }

    @Override
    public int hashCode ()
    {
        // e1 must be non-null. The hash ignores the class, so different filter subclasses over one
        // child collide, which is allowed.
        return e1.hashCode () ^ 0x482bb74f; // random number
    }

    /**
     * Returns {@code true}.
     * @return {@code true}.
     */
    @Override
    public boolean isReady ()
    {
        return true;
    }

    /**
     * Returns true if the child element is also ready.
     * If this instance is not ready, calling e1.isTreeReady() is irrelevant.
     * @return true if the child element is also ready.
     */
    @Override
    public boolean isTreeReady ()
    {
        // Since isReady is always true here, only the child decides. A subclass overriding isReady
        // must override this too.
        return e1.isTreeReady ();
    }

    /**
     * Get all internal objects directly accessible.
     *
     * @return an array containing all internal objects directly accessible
     *   via this class's public methods.
     */
    @Override
    public Object[] getInternalVars ()
    {
        return new Object[] { e1 };
    }

    /**
     * Get an expression representing this expression.
     * This class does not store additional data, thus the generated expression
     * will return {@code e1.sqlString(columnmap)}.
     * @param columnmap an object mapping elements to SQL phrases.
     * @return e1.sqlString(columnmap).
     */
    @Override
    public String sqlString ( final Map<String, Object> columnmap )
    {
        // The filter adds nothing to SQL; the wrapped expression's text is used unchanged.
        return e1.sqlString ( columnmap );
    }

    /**
     * Convert all values using the given converter.
     * <b>Always use clone() or copy() before calling this method!</b>
     *
     * @see Converter
     *
     * @param conv a converter object returning a converted object.
     *   It has to provide a conversion for any value returned by
     *   {@code getInternalVars}.
     */
    @Override
    public void convertValues ( final Converter conv )
    {
        e1.convertValues ( conv );
    }
}
