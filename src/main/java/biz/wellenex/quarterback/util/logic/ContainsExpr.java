package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;

/**
 * A logic expression testing for the elements' containment of a given value.
 * There is a {@code sqlString} implementation in this class. Constructed
 * statements unconditionally return {@code null} if {@code sqlString} is
 * called on them. Use {@code test()} for functionality instead.
 */
public class ContainsExpr
    implements LogicExpr
{
    /**
     * The value is non-final so convertValues and clone can replace it.
     */
    private Object value;

    /**
     * Instanciate a logic expression testing for value containment.
     *
     * @param value the value to test whether each element contains it.
     */
    public ContainsExpr ( final Object value )
    {
        this.value = value;
    }

    @Override
    public Object clone ()
            throws CloneNotSupportedException
    {
        final ContainsExpr res = (ContainsExpr) super.clone ();
        // Only an XDate value is replaced, by XDate.immutable of it; other values stay shared with
        // the original.
        if ( value instanceof XDate )
            res.value = XDate.immutable ( (XDate) value );
        return res;
    }

    @Override
    public boolean equals ( final Object o )
    {
        return ( o instanceof ContainsExpr &&
            EqualityUtilities.equals ( value, ( (ContainsExpr) o ).value ) );
    }

    @Override
    public int hashCode ()
    {
        // A null value hashes to a fixed constant instead of throwing.
        return value == null ? 0x4b3e201a : value.hashCode ();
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
     * Returns {@code true}.
     * @return {@code true}.
     */
    @Override
    public boolean isTreeReady ()
    {
        return true;
    }

    /**
     * Test the candidate for containment.
     * The test is truly performed on all values contained within the Map.
     * Which value in Map contains which key is irrelevant ({@code ContainsExpr}
     * does not have a key like for instance
     * {@link biz.wellenex.quarterback.util.logic.EqualsExpr EqualsExpr}).
     * @param candidate a candidate Map&lt;?,?&gt; object.
     * @return true if one of the values contained in the map is equal to the
     *   test Value.
     * @see Map#containsValue(java.lang.Object)
     */
    @Override
    public boolean test ( final Object candidate )
    {
        // Every value in the map is searched regardless of its key. The candidate must be a Map.
        return ( (Map<Object, Object>) candidate ).containsValue ( value );
    }

    /**
     * Get the filtered IDs for entities.
     * @param provider a
     *  {@link de.cyteria.quarterback.db.ConnectionProvider} instance to
     *  perform database accesses.
     * @param addtlData a map with any disposable additional data.
     * @param gen an objects which generates an array of valid IDs as general
     *   universe of this expression.
     * @return an int[] containing the valid IDs.
     */
    @Override
    public int[] getMatches ( final ConnectionProvider provider,
                              final Map<String, Object> addtlData,
                              final UniverseGenerator gen )
    {
        // Only a Number value can match, and it yields at most its own ID. Value 42 with universe
        // {7, 42} gives {42}, while the String "42" gives none.
        return value instanceof Number &&
                new QuickIntArray ( gen.generateUniverse () ).contains (
            ( (Number) value ).intValue () ) ?
                   new int[] { ( (Number) value ).intValue () } :
            new int[0];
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
        return ( new Object[] { value } );
    }

    @Override
    public String sqlString ( final Map<String, Object> columnmap )
    {
        // There is no SQL form; callers get null, not an empty string.
        return null;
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
        // The converted value is cast to Comparable, so a converter returning anything else throws
        // ClassCastException. Reassignment happens only when a different instance comes back.
        if ( newval != value ) value = newval;
    }
}
