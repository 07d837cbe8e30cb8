package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.QuickIntArray;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;

/**
 * An {@link java.lang.Integer}-based expression testing for values between
 * two different points.
 */
public class BetweenExpr
    implements LogicExpr
{
    private final Object key;
    /**
     * These fields are not final only because the constructor may swap them. After construction
     * min <= max always holds.
     */
    private int min, max;

    /**
     * Instanciate a logic expression testing an Integer value contained
     * via a key.
     *
     * @param key a key object to introspect the test object.
     * @param min the minimum value to check against. If it is greater than
     *     {@code max} both values are swapped.
     * @param max the maximum value to check against.
     */
    public BetweenExpr ( final Object key, final int min, final int max )
    {
        this.key = key;
        this.min = min;
        this.max = max;
        // The bounds are normalised so that BetweenExpr(k, 10, 3) stores min 3 and max 10.
        if ( this.min > this.max )
        {
            final int tmp = this.min;
            this.min = this.max;
            this.max = tmp;
        }
    }

    @Override
    public Object clone ()
            throws CloneNotSupportedException
    {
        // The int bounds are copied, and the key is shared with the copy.
        return super.clone ();
    }

    /**
     * Get the minimum valid value as set on constructing.
     * @return the minimum valid value.
     */
    public int getMin ()
    {
        return min;
    }

    /**
     * Get the maximum valid value as set on constructing.
     * @return the maximum valid value.
     */
    public int getMax ()
    {
        return max;
    }

    @Override
    public boolean equals ( final Object o )
    {
        if ( o instanceof BetweenExpr )
        {
            final BetweenExpr be = (BetweenExpr) o;
            return ( EqualityUtilities.equals ( key, be.key ) &&
                min == be.min && max == be.max );
        }
        return false;
    }

    @Override
    public int hashCode ()
    {
        // max is rotated by 16 bits so equal bounds do not cancel out. For min = max = 1 the
        // bounds contribute 0x00010001 rather than 0.
        return ( min ^ ( ( max << 16 ) ^ ( max >>> 16 ) ) ) ^
            ( key == null ? 0 : key.hashCode () );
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
     * If the value found at the key is not a Number, this method will always
     * return false.
     * @param candidate a candidate object.
     * @return true if the value found in the map at the given key
     *  is equal or greater than the minimum value and equal or smaller
     *  than the maximum value as given on constructing.
     */
    @Override
    @SuppressWarnings ( {"unchecked", "rawtypes"} )
    public boolean test ( final Object candidate )
    {
        final Object canval = ( (Map<Object, Object>) candidate ).get ( key );
        // A missing key or a non-Number value makes the test false.
        if ( !( canval instanceof Number ) ) return false;

        // intValue truncates, so 4.9 is tested as 4. Long values outside the int range wrap.
        final int ival = ( (Number) canval ).intValue ();
        // Both bounds are inclusive.
        return ( ival >= min && ival <= max );
    }

    /**
     * Get the filtered Ids for entities.
     * This method retrieves all universe IDs, then checks each of them
     * against the minimum and maximum value.
     * It performs no database-side filtering.
     * The provider parameter is ignored.
     * @param provider a
     *  {@link de.cyteria.quarterback.db.ConnectionProvider} instance to
     *  perform database accesses.
     * @param addData a map with any disposable additional data.
     * @param gen an objects which generates an array of valid IDs as general
     *   universe of this expression.
     * @return an int[] containing the valid IDs.
     */
    @Override
    public int[] getMatches ( final ConnectionProvider provider,
                              final Map<String, Object> addData,
                              final UniverseGenerator gen )
    {
        final QuickIntArray universe =
            new QuickIntArray ( gen.generateUniverse () );
        final QuickIntArray resa = new QuickIntArray ();

        // Each universe ID itself is checked against the bounds. The key, provider and addData
        // play no part.
        for ( int i = 0; i < universe.length (); ++i )
        {
            final int rid = universe.get ( i );
            if ( rid >= min && rid <= max )
                resa.insert ( rid );
        }

        return resa.getContent ();
    }

    /**
     * Get an expression representing this expression.
     *
     * @param columnmap an object mapping elements to SQL phrases.
     * @return a String, in the form:
     * (fieldname_or_expression &gt;=min AND fieldname_or_expression &lt;= max).
     */
    @Override
    public String sqlString ( final Map<String, Object> columnmap )
    {
        final String var = columnmap.get ( key ).toString ();
        // The bounds are inclusive, as in test(). With the key mapped to "age" and bounds 18..65,
        // this gives "(age>=18 and age<=65)".
        return "(" + var + ">=" + min + " and " + var + "<=" + max + ")";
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
        return ( new Object[] { key, Integer.valueOf ( min ),
                                Integer.valueOf ( max ) } );
    }

    /**
     * Method not implemented.
     *
     * @param conv a converter object returning a converted object.
     *   It has to provide a conversion for any value. If a conversion is not
     *   required for an object type, it has to return the given instance.
     */
    @Override
    public void convertValues ( final Converter conv )
    {
    }
}
