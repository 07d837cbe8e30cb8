package biz.wellenex.quarterback.util.logic;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * An expression comparing the value under a key with a list of values that is
 * edited as one text (e.g. "5,&lt;3,2-7" for {@link IntCompareExpr}). The
 * subclasses convert between the text and the list and render the SQL.
 * A candidate matches if it matches any of the values.
 *
 * @param <T> the type of the values
 */
public abstract class SmartCompareExpr<T>
    extends AbstractLogicExpr
{
    protected final String key;
    protected List<T> values;

    /**
     * @param key the key of the value compared
     * @param valuesstring the values as text, parsed by {@link #stringToInternal(String)}
     */
    protected SmartCompareExpr ( final String key, final String valuesstring )
    {
        this.key = key;
        this.values = stringToInternal ( valuesstring );
    }

    /**
     * @param key the key of the value compared
     * @param values the values
     */
    protected SmartCompareExpr ( final String key, final List<T> values )
    {
        this.key = key;
        this.values = values;
    }

    /**
     * @param values the values
     * @return the values as text
     */
    protected abstract String internalToString ( List<T> values );

    /**
     * @param str the values as text
     * @return the values
     * @throws IllegalArgumentException if str cannot be parsed
     */
    protected abstract List<T> stringToInternal ( String str );

    @Override
    public abstract String sqlString ( Map<String, Object> columnmap );

    public String getKey ()
    {
        return key;
    }

    /**
     * @return the key as shown to the user
     */
    public String getDisplayKey ()
    {
        return key;
    }

    public List<T> getValues ()
    {
        return values;
    }

    public String getValuesString ()
    {
        return internalToString ( values );
    }

    /**
     * @param str the new values as text
     * @throws IllegalArgumentException if str cannot be parsed
     */
    public void setValuesString ( final String str )
    {
        this.values = stringToInternal ( str );
    }

    /**
     * @return whether there is a key and at least one value
     */
    @Override
    public boolean isReady ()
    {
        return key != null && values != null && !values.isEmpty ();
    }

    @Override
    public boolean isTreeReady ()
    {
        return isReady ();
    }

    /**
     * A value that is a {@link LogicExpr} tests the candidate itself; any other
     * value must equal the candidate's value under the key.
     * @param candidate a Map
     * @return whether any of the values matches; false without values
     */
    @Override
    public boolean test ( final Object candidate )
    {
        final Object value = ( (Map<?, ?>) candidate ).get ( key );
        for ( final T v : values )
        {
            if ( v instanceof LogicExpr ? ( (LogicExpr) v ).test ( candidate ) : Objects.equals ( v, value ) )
                return true;
        }
        return false;
    }

    @Override
    public String toString ()
    {
        return key + ": " + getValuesString ();
    }
}
