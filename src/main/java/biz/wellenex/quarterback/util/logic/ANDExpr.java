package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.QuickIntArray;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * An implementation of a logic AND expression.
 * This does only allow assigning objects implementing the {@link LogicExpr}
 * interface to its elements, like any other
 * {@link AlgebraicExpr}.
 */
public class ANDExpr
    extends AlgebraicExpr
{
    /**
     * Construct an empty expression.
     */
    public ANDExpr ()
    {
        super ();
    }

    /**
     * Construct a new expression from an existing collection of objects
     * implementing {@code LogicExpr}.
     * @param basis an existing collection.
     */
    public ANDExpr ( final Collection<LogicExpr> basis )
    {
        super ( basis );
    }

    /**
     * Construct a new expression from an array of objects implementing
     * {@code LogicExpr}.
     * @param exprs an array containing the element expressions.
     */
    public ANDExpr ( final LogicExpr ... exprs )
    {
        super ( exprs );
    }

    /**
     * Construct a new expression from an array of objects implementing
     * {@code LogicExpr}.
     * @param exprs an array containing the element expressions.
     */
    public ANDExpr ( final Object[] exprs )
    {
        super ( exprs );
    }

    @Override
    public boolean equals ( final Object o )
    {
        // super.equals accepts any AlgebraicExpr, so this check keeps another subclass with the
        // same children from comparing equal.
        return ( ( o instanceof ANDExpr ) && super.equals ( o ) );
    }

    @Override
    public boolean test ( final Object acandidate )
    {
        for ( final LogicExpr expr : expressions )
        {
            if ( !expr.test ( acandidate ) )
                return false;
        }
        // An AND with no children is false rather than vacuously true. This matches getMatches,
        // which returns no IDs for an empty expression.
        return expressions.size () > 0;
    }

    @Override
    public int[] getMatches ( final ConnectionProvider provider,
                              final Map<String, Object> columnmap,
                              final LogicExpr.UniverseGenerator gen )
    {
        final Iterator<LogicExpr> iter = expressions.iterator ();
        // No children means no matches, which agrees with test() on an empty expression.
        if ( !iter.hasNext () ) return new int[0];

        // The first child's IDs seed the result, and each later child can only shrink it by
        // intersection. The result is therefore always a subset of the first child's matches.
        final QuickIntArray resa =
            new QuickIntArray ( iter.next ().getMatches ( provider, columnmap,
                                                          gen ) );
        while ( iter.hasNext () )
            resa.intersectWith ( new QuickIntArray ( iter.next ().getMatches (
                provider, columnmap, gen ) ) );

        return resa.getContent ();
    }

    @Override
    public String sqlString ( final Map<String, Object> aColumnMap )
    {
        final Iterator<LogicExpr> iter = expressions.iterator ();
        // An empty expression renders as an empty string, not as a condition.
        if ( !iter.hasNext () ) return "";
        // Each child gets its own parentheses and the whole conjunction an outer pair, so an OR
        // inside a child stays grouped. Two children render as "((a) and (b))".
        final StringBuilder res = new StringBuilder ( "((" ).append ( iter.next ().sqlString ( aColumnMap ) ).append ( ")" );
        while ( iter.hasNext () )
        {
            res.append ( " and (" ).append ( iter.next ().sqlString ( aColumnMap ) ).append ( ")" );
        }
        res.append ( ")" );
        return res.toString ();
    }

    @Override
    public String toString ()
    {
        return this.getExpressions ().stream ().map ( Object::toString ).collect ( Collectors.joining ( " AND " ) );
    }
}
