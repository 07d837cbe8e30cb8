package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.QuickIntArray;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * An implementation of a logic OR expression, the twin of {@link ANDExpr}.
 * This does only allow assigning objects implementing the {@link LogicExpr}
 * interface to its elements, like any other
 * {@link AlgebraicExpr}.
 */
public class ORExpr
    extends AlgebraicExpr
{
    /**
     * Construct an empty expression.
     */
    public ORExpr ()
    {
        super ();
    }

    /**
     * Construct a new expression from an existing collection of objects
     * implementing {@code LogicExpr}.
     * @param basis an existing collection.
     */
    public ORExpr ( final Collection<LogicExpr> basis )
    {
        super ( basis );
    }

    /**
     * Construct a new expression from an array of objects implementing
     * {@code LogicExpr}.
     * @param exprs an array containing the element expressions.
     */
    public ORExpr ( final LogicExpr ... exprs )
    {
        super ( exprs );
    }

    /**
     * Construct a new expression from an array of objects implementing
     * {@code LogicExpr}.
     * @param exprs an array containing the element expressions.
     */
    public ORExpr ( final Object[] exprs )
    {
        super ( exprs );
    }

    @Override
    public boolean equals ( final Object o )
    {
        return ( ( o instanceof ORExpr ) && super.equals ( o ) );
    }

    @Override
    public boolean test ( final Object acandidate )
    {
        // An OR with no children is false, as getMatches returns no IDs for it.
        for ( final LogicExpr expr : expressions )
        {
            if ( expr.test ( acandidate ) )
                return true;
        }
        return false;
    }

    @Override
    public int[] getMatches ( final ConnectionProvider provider,
                              final Map<String, Object> columnmap,
                              final LogicExpr.UniverseGenerator gen )
    {
        // The union of the children's IDs, each ID once.
        final QuickIntArray resa = new QuickIntArray ( true, true );
        for ( final LogicExpr expr : expressions )
            resa.uniteWith ( new QuickIntArray ( expr.getMatches ( provider, columnmap, gen ) ) );
        return resa.getContent ();
    }

    @Override
    public String sqlString ( final Map<String, Object> aColumnMap )
    {
        final Iterator<LogicExpr> iter = expressions.iterator ();
        // An empty expression renders as an empty string, not as a condition.
        if ( !iter.hasNext () ) return "";
        final StringBuilder res = new StringBuilder ( "((" ).append ( iter.next ().sqlString ( aColumnMap ) ).append ( ")" );
        while ( iter.hasNext () )
        {
            res.append ( " or (" ).append ( iter.next ().sqlString ( aColumnMap ) ).append ( ")" );
        }
        res.append ( ")" );
        return res.toString ();
    }

    @Override
    public String toString ()
    {
        return this.getExpressions ().stream ().map ( Object::toString ).collect ( Collectors.joining ( " OR " ) );
    }
}
