package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.EqualityUtilities;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * An implementation of a logic AND or OR expression.
 * This does only allow assigning objects implementing the {@link LogicExpr}
 * interface to its elements.
 */
public abstract class AlgebraicExpr
    implements LogicExpr
{
    /**
     * Children are kept in insertion order, and equals, sqlString and toString all depend on that
     * order. The field is non-final so clone can give the copy its own list.
     */
    protected List<LogicExpr> expressions = new LinkedList<LogicExpr> ();

    /**
     * Construct an empty expression.
     */
    protected AlgebraicExpr ()
    {
    }

    /**
     * Construct a new expression from an existing collection of objects
     * implementing {@code LogicExpr}.
     * @param basis an existing collection.
     */
    protected AlgebraicExpr ( final Collection<LogicExpr> basis )
    {
        this ();
        expressions.addAll ( basis );
    }

    /**
     * Construct a new expression from an array of objects implementing
     * {@code LogicExpr}.
     * @param exprs an array containing the element expressions.
     */
    protected AlgebraicExpr ( final LogicExpr ... exprs )
    {
        this ();
        expressions.addAll ( Arrays.asList ( exprs ) );
    }

    /**
     * Construct a new expression from an array of objects implementing
     * {@code LogicExpr}.
     * @param exprs an array containing the element expressions.
     */
    protected AlgebraicExpr ( final Object[] exprs )
    {
        this ();
        // Copying into a LogicExpr[] makes System.arraycopy check each element's type. A
        // non-LogicExpr element throws ArrayStoreException before anything is added, while null
        // elements pass.
        final LogicExpr[] copy = new LogicExpr[exprs.length];
        System.arraycopy ( exprs, 0, copy, 0, exprs.length );
        expressions.addAll ( Arrays.asList ( copy ) );
    }

    @Override
    public Object clone ()
            throws CloneNotSupportedException
    {
        // super.clone copies only the list reference. The list must be replaced before the loop,
        // or the copies would be appended to the original's list.
        final AlgebraicExpr res = (AlgebraicExpr) super.clone ();
        res.expressions = new LinkedList<LogicExpr> ();
        for ( final LogicExpr expr : expressions )
            res.expressions.add ( (LogicExpr) expr.clone () );
        return res;
    }

    @Override
    public boolean equals ( final Object o )
    {
        if ( o instanceof AlgebraicExpr )
        {
            final AlgebraicExpr other = (AlgebraicExpr) o;
            // The comparison is element by element in order, so the same children in another order
            // are unequal.
            if ( expressions.size() != other.expressions.size() ) return false;
            final Iterator<LogicExpr> iter1 = expressions.iterator ();
            final Iterator<LogicExpr> iter2 = other.expressions.iterator ();
            while ( iter1.hasNext () )
            {
                if ( !EqualityUtilities.equals ( iter1.next (), iter2.next () ) )
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode ()
    {
        // XOR makes the hash independent of order, which is allowed since order-swapped children
        // are merely unequal. Identical children cancel: two children of hash h leave 0x59f3a82b.
        int res = 0x59f3a82b;
        for ( final LogicExpr expr : expressions )
        {
            res ^= expr.hashCode ();
        }
        return res;
    }

    /**
     * Return true if this expression has no sub-expressions as elements.
     * @return true if this expression has only object references as elements.
     */
    public boolean hasLeafsOnly ()
    {
        // Only NOTExpr and AlgebraicExpr count as non-leaves; a FilterExpr wrapping a subtree
        // still counts as a leaf.
        for ( final LogicExpr expr : expressions )
            if ( expr instanceof NOTExpr
                    || expr instanceof AlgebraicExpr ) return false;
        return true;
    }

    /**
     * Returns {@code true} if this expresssion has all required contents.
     * @return {@code true} if this expression has all required contents.
     */
    @Override
    public boolean isReady ()
    {
        return true;
    }

    /**
     * Returns {@code true} if this expression and all child expressions are
     * ready.
     * @return {@code true} if this expression and all child expressions
     *   are ready.
     */
    @Override
    public boolean isTreeReady ()
    {
        // This node's own readiness is checked before recursing into the children.
        if ( !isReady () ) return false;
        for ( final LogicExpr expr : expressions )
        {
            if ( !expr.isTreeReady () ) return false;
        }
        return true;
    }

    /**
     * Provide all direct child expressions of this node.
     * @return a list containing all direct child expressions of this
     *   AlgebraicExpr.
     */
    public List<LogicExpr> getExpressions ()
    {
        // This returns the live list, so changes made through it alter this expression.
        return expressions;
    }

    /**
     * Get all internal objects directly accessible.
     *
     * @return an array containing all internal objects directly accessible
     *   via {@link #getExpressions()}.
     */
    @Override
    public Object[] getInternalVars ()
    {
        // This returns a fresh array snapshot; changing it does not affect the children.
        return ( expressions.toArray () );
    }

    /**
     * Convert all values using the given converter.
     * <b>Always use clone() or copy() before calling this method!</b>
     * This default implementation converts any elements which do implement
     * {@link LogicExpr}.
     *
     * @param conv a converter object returning a converted object.
     *   It has to provide a conversion for any value. If a conversion is not
     *   required for an object type, it has to return the given instance.
     */
    @Override
    public void convertValues ( final Converter conv )
    {
        for ( final LogicExpr expr : expressions )
        {
            expr.convertValues ( conv );
        }
    }

    @Override
    public String toString ()
    {
        return new StringBuilder ( "AlgebraicExpresion(" ).append (
            this.getExpressions ().stream ().map ( Object::toString ).collect ( Collectors.joining ( "," ) ) ).append (
                ")" ).toString ();
    }
}
