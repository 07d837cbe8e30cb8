package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;
import java.util.Objects;

/**
 * An expression implementing the = comparator.
 */
public class EqualsExpr
    implements LogicExpr
{
    private final Object key;
    private Object value;

    public EqualsExpr ( final Object key, final Object value )
    {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object clone ()
            throws CloneNotSupportedException
    {
        final EqualsExpr res = (EqualsExpr) super.clone ();
        // Only an XDate value is replaced, by XDate.immutable of it.
        if ( value instanceof XDate )
            res.value = XDate.immutable ( (XDate) value );
        return res;
    }

    @Override
    public boolean equals ( final Object o )
    {
        if ( o instanceof EqualsExpr )
        {
            final EqualsExpr other = (EqualsExpr) o;
            return ( EqualityUtilities.equals ( key, other.key ) &&
                EqualityUtilities.equals ( value, other.value ) );
        }
        else return false;
    }

    @Override
    public int hashCode ()
    {
        // A null key or value contributes a fixed constant, so hashing never throws.
        return ( key == null ? 0x0863ab27 : key.hashCode () ) ^
            ( value == null ? 0x60009cf2 : value.hashCode () );
    }

    /**
     * Returns {@code true}.
     * @return {@code true}
     */
    @Override
    public boolean isReady ()
    {
        return true;
    }

    /**
     * Returns {@code true}.
     * @return {@code true}
     */
    @Override
    public boolean isTreeReady ()
    {
        return true;
    }

    /**
     * Get the comparison key.
     * @return the comparison key.
     */
    public Object getKey ()
    {
        return key;
    }

    /**
     * Get the value compared to.
     * @return the value for equality comparison.
     */
    public Object getValue ()
    {
        return value;
    }

    /**
     * Test the given candidate for equality.
     * @param candidate a candidate object.
     * @return true if the object is Map&lt;?,?&gt; and the value found there
     *   at the given key is equal to the internally stored value.
     */
    @Override
    @SuppressWarnings ( {"unchecked", "rawtypes"} )
    public boolean test ( final Object candidate )
    {
        // The candidate must be a Map. A missing key reads as null, so EqualsExpr(k, null) matches
        // any map lacking k.
        return Objects.equals ( ( (Map<Object, Object>) candidate ).get (
            key ),
                                value );
    }

    /**
     * Get the filtered IDs for entities.
     * No implementation is in this class.
     * @param provider a
     *  {@link de.cyteria.quarterback.db.ConnectionProvider} instance to
     *  perform database accesses.
     * @param aColumnAccess the column access definitions.
     * @param exprG an objects which provides a valid IDs (only) universe.
     * @return an int[] (always empty).
     */
    @Override
    public int[] getMatches ( final ConnectionProvider provider,
                              final Map<String, Object> aColumnAccess,
                              final UniverseGenerator exprG )
    {
        // This never yields IDs, so an ANDExpr containing an EqualsExpr matches nothing by ID.
        return new int[0];
    }

    /**
     * Get an expression representing this expression.
     *
     * @param aColumnMap an object mapping elements to SQL phrases.
     * @return a String, in the form:
     * fieldname_or_expression='value'.
     */
    @Override
    public String sqlString ( final Map<String, Object> aColumnMap )
    {
        // A non-null value is always escaped and quoted, even a number. With the key mapped to "id" and
        // the value 5, this gives "id='5'". An unmapped key renders as "null".
        if ( value == null )
            return aColumnMap.get ( key ) + " IS NULL";
        return aColumnMap.get ( key ) + "='" +
               DBAbstractor.escBinary ( value.toString () ) + "'";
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
        return new Object[] { key, value };
    }

    /**
     * Convert all values using the given converter.
     * <b>Always use clone() or copy() before calling this method!</b>
     *
     * @param conv a converter object returning a converted object.
     *   It has to provide a conversion for any value. If a conversion is not
     *   required for an object type, it has to return the given instance.
     */
    @Override
    @SuppressWarnings ( "unchecked" )
    public void convertValues ( final Converter conv )
    {
        final Comparable<Object> newval =
            (Comparable<Object>) conv.convert ( value );
        // The converted value is cast to Comparable, and it replaces the old value only when the
        // converter returned a different instance.
        if ( newval != value ) value = newval;
    }

    @Override
    public String toString ()
    {
        // This is plain text for display; nothing is escaped.
        return key + "=" + value;
    }
}
