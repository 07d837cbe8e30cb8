package biz.wellenex.quarterback.util.logic;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;

/**
 * An abstract implementation of the {@link LogicExpr} interface providing some
 * default behaviour for expressions which either consist of a single object
 * instance only or none at all.
 */
public abstract class AbstractLogicExpr
    implements LogicExpr
{
    /**
     * These shared empty arrays are returned by the defaults below. A length-zero array cannot be
     * changed by callers.
     */
    private final static Object[] objarray = new Object[0];
    private final static int[] emptyintarray = new int[0];

    /**
     * Convert all values using the given converter.
     * <b>Always use clone() or copy() before calling this method!</b>
     * This default implementation does nothing.
     *
     * @param conv a converter object returning a converted object.
     *   It has to provide a conversion for any value. If a conversion is not
     *   required for an object type, it has to return the given instance.
     */
    @Override
    public void convertValues ( final Converter conv )
    {
    }

    /**
     * Get all internal objects directly accessible.
     * This default implementation returns an empty array.
     *
     * @return an array containing all internal objects directly accessible
     *   via {@code getInternalVars}.
     */
    @Override
    public Object[] getInternalVars ()
    {
        // Every call returns the same empty array instance.
        return objarray;
    }

    /**
     * Get the filtered IDs for entities.
     * This default implementation always returns an empty int[].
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
        // By default nothing matches, so an ANDExpr containing such an expression yields no IDs.
        return emptyintarray;
    }

    /**
     * Returns {@code true} if this expresssion has all required contents.
     * This default implementation always returns {@code true}.
     * @return {@code true} if this expression has all required contents.
     */
    @Override
    public boolean isReady ()
    {
        return true;
    }

    /**
     * Returns {@code true} if this expresssion and all child expressions
     * have all required contents.
     * This default implementation always returns {@code true}.
     * @return {@code true} if this expression has all required contents.
     */
    @Override
    public boolean isTreeReady ()
    {
        return true;
    }

    /**
     * Get an expression representing this expression.
     * This default implementation returns an empty string.
     * @param columnmap an object mapping elements to SQL phrases.
     * @return an empty String.
     */
    @Override
    public String sqlString ( final Map<String, Object> columnmap )
    {
        // The default renders nothing rather than a condition.
        return "";
    }

    @Override
    public Object clone ()
            throws CloneNotSupportedException
    {
        // This default always refuses. A tree holding such an expression cannot be deep-copied by
        // AlgebraicExpr.clone or FilterExpr.clone unless a subclass overrides this.
        throw new CloneNotSupportedException ();
    }
}
