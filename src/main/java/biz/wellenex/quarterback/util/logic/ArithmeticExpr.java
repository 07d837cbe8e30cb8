package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.NumberComparator;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;
import java.util.Objects;

/**
 * An abstract class implementing a logic expression comparing values.
 * These are all implementations to check whether a value in the elements is
 * either smaller/equal/greater etc than a given constant value.
 *
 * @param <T> the type of the object class stored in the value.
 */
public abstract class ArithmeticExpr<T extends Comparable<? super T>>
    implements LogicExpr
{
    protected static NumberComparator numbercomparator = new NumberComparator ();
    protected final Object key;
    /**
     * The value is non-final so convertValues and clone can replace it.
     */
    protected Comparable<T> value;

    /**
     * Instanciate a logic expression testing a value contained via a key.
     *
     * @param key a key object to introspect the test object.
     * @param value the value to test all candidate values against.
     */
    protected ArithmeticExpr ( final Object key, final Comparable<T> value )
    {
        this.key = key;
        this.value = value;
    }

    /**
     * Really compare a candidate value to the contained value.
     *
     * @param candidate a candidate value.
     * @return true if the candidate is valid.
     */
    protected abstract boolean doEvaluate ( final Comparable<T> candidate );

    /**
     * Really compare an abstract candidate value to the contained value.
     *
     * @param candidate a candidate value.
     * @return true if the candidate is valid.
     */
    protected abstract boolean doCompare ( final int candidate );

    /**
     * Return the SQL sign used to make this comparison in a database context.
     * This is required to implement {@link #sqlString(java.util.Map)}.
     *
     * @return a String containing the sign of the comparator phrase, like
     *   &lt;, &lt;=, =, &gt;, &gt;=.
     */
    protected abstract String getSQLComparatorSign ();

    @Override
    @SuppressWarnings ( "unchecked" )
    public Object clone ()
            throws CloneNotSupportedException
    {
        final ArithmeticExpr<T> res =
            (ArithmeticExpr<T>) super.clone ();
        // super.clone shares the value with the original. Only an XDate is replaced, by
        // XDate.immutable of it.
        if ( value instanceof XDate )
            res.value =
                (Comparable<T>) XDate.immutable ( (XDate) value );
        return res;
    }

    @Override
    public boolean equals ( final Object o )
    {
        if ( o instanceof ArithmeticExpr )
        {
            @SuppressWarnings ( "unchecked" )
            final ArithmeticExpr<T> other =
                (ArithmeticExpr<T>) o;
            return ( EqualityUtilities.equals ( key, other.key ) &&
                EqualityUtilities.equals ( value, other.value ) );
        }
        return false;
    }

    @Override
    public int hashCode ()
    {
        // This uses the same two fields as equals; Objects.hashCode gives 0 for null.
        return Objects.hashCode ( key ) ^ Objects.hashCode ( value );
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
     * Test the given candidate.
     * This method compares the value registered at the key in the
     * candidate Map<String,?> to the internal value with
     * doEvaluate (see the doc of that method).
     * If the value found at the key is not comparable, this method returns
     * false.
     * @param candidate a candidate object.
     * @return true if the value found in the map at the given key compares
     *   to the internal value as given by the semantics of doEvaluate.
     */
    @Override
    @SuppressWarnings ( {"unchecked", "rawtypes"} )
    public final boolean test ( final Object candidate )
    {
        // The candidate must be a Map, or this throws ClassCastException. A missing key gives
        // null, which is not Comparable, so the test is false.
        final Object canval = ( (Map<Object, Object>) candidate ).get ( key );
        if ( !( canval instanceof Comparable ) ) return false;
        // This is a raw cast. A Comparable of a different type than the value may throw
        // ClassCastException inside doEvaluate.
        return doEvaluate ( (Comparable) canval );
    }

    /**
     * Get the filtered IDs for entities.
     * @param provider a {@link de.cyteria.quarterback.db.ConnectionProvider}
     *  instance to perform database accesses.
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
        // No database access happens here, and provider and addtlData are ignored. Each universe
        // ID itself is passed to doCompare, with no lookup by key.
        final int[] universe = gen.generateUniverse ();
        final QuickIntArray resa = new QuickIntArray ();
        for ( final int rid : universe )
            if ( doCompare ( rid ) ) resa.insert ( rid );

        return resa.getContent ();
    }

    /**
     * Get an expression representing this expression.
     * @param columnmap an object mapping elements to SQL phrases.
     * @return a String, based on getSQLComparatorSign(), using the object
     *   retrieved from columnmap with the key {@link #key}
     */
    @Override
    public String sqlString ( final Map<String, Object> columnmap )
    {
        final String var;
        // An XDate becomes a quoted SQL date and a Number stays unquoted; anything else is escaped
        // and quoted. With the key mapped to "price", the value 5 and the sign ">=", the result is
        // "price>=5".
        if ( value instanceof XDate )
        {
            var = "'" + DBAbstractor.sqlDate ( (XDate) value ) + "'";
        }
        else if ( value instanceof Number )
        {
            var = value.toString ();
        }
        else
        {
            var = "'" + DBAbstractor.escBinary ( value.toString () ) + "'";
        }
        // A key missing from columnmap is rendered as the text "null" by string concatenation.
        return columnmap.get ( key ) + getSQLComparatorSign () + var;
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
        // A new array is built on each call.
        return ( new Object[] { key, value } );
    }

    /**
     * Get the internal value.
     * @return the value the expression is initialised with and contained.
     */
    public Object getValue ()
    {
        return value;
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
        final Comparable<T> newval =
            (Comparable<T>) conv.convert ( value );
        // The value is reassigned only when the converter returned a different instance, per its
        // contract of returning unchanged values as the same instance.
        if ( newval != value ) value = newval;
    }

    /**
     * Get the key by that the map is examined.
     * This key is set during construction of the expression.
     * @return the key by that the map is examined.
     */
    public Object getKey ()
    {
        return key;
    }
}
