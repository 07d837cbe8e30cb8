/*
 * Adapts a logic expression so that it filters ServerReply objects by their result rather than by
 * the reply itself.
 */
package biz.wellenex.quarterback.gjsa.core;

import biz.wellenex.quarterback.util.logic.FilterExpr;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;

/**
 * This class provides a FilterExpr to filter ServerReply objects in their result sections.
 *
 */
public class ServerReplyFilterExpr extends FilterExpr
{

    public ServerReplyFilterExpr( LogicExpr e )
    {
        super( e );
    }


    @Override
    public boolean test( Object result )
    {
        // Any argument that is not a ServerReply throws ClassCastException.
        return e1.test( ((ServerReply) result).getResult() );
    }


    @Override
    public int[] getMatches( ConnectionProvider cp,
                             Map<String, Object> cache,
                             LogicExpr.UniverseGenerator ug )
    {
        // Returns an empty array whatever the arguments, so this filter acts only through test.
        return new int[0];
    }


}
