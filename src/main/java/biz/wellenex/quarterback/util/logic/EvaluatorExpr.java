package biz.wellenex.quarterback.util.logic;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;

/**
 * An abstract expression which only provides neutral defaults.
 * Subclasses implement the actual test.
 */
public abstract class EvaluatorExpr
    implements LogicExpr
{
    public EvaluatorExpr ()
    {
    }

    @Override
    public Object clone ()
            throws CloneNotSupportedException
    {
        return super.clone ();
    }

    @Override
    public boolean isReady ()
    {
        return true;
    }

    @Override
    public boolean isTreeReady ()
    {
        return true;
    }

    /**
     * Get the filtered Ids for entities.
     * @param provider a {@link de.cyteria.quarterback.db.ConnectionProvider}
     *  instance to perform database accesses.
     * @param aColumnAccess the column access definitions.
     * @param exprG an objects which provides a valid IDs (only) universe.
     * @return {@code null}.
     */
    @Override
    public int[] getMatches ( final ConnectionProvider provider,
                              final Map<String, Object> aColumnAccess,
                              final UniverseGenerator exprG )
    {
        // This returns null rather than an empty array, so callers must check for null before
        // using the result.
        return null;
    }

    /**
     * Get an expression representing this expression.
     * This method always returns null.
     * @param aColumnMap an object mapping elements to SQL phrases.
     * @return {@code null}.
     */
    @Override
    public String sqlString ( final Map<String, Object> aColumnMap )
    {
        // This returns null rather than an empty string, so callers combining SQL must handle it.
        return null;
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

    /**
     * Method not implemented.
     * @return {@code null}.
     */
    @Override
    public Object[] getInternalVars ()
    {
        // This returns null, unlike the empty array AbstractLogicExpr returns.
        return null;
    }
}
