/*
 * Parses text into at most one Boolean, writes it back as "1" or "0", and builds an SQL equality
 * on the column mapped for the key; only the first stored value is ever used.
 */
package biz.wellenex.quarterback.util.logic;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An expression implementing a Boolean comparator.
 */
public class BooleanCompareExpr
    extends SmartCompareExpr<Boolean>
{
    public BooleanCompareExpr ( final String key, final String value )
    {
        super ( key, value );
    }

    public BooleanCompareExpr ( final String key, final List<Boolean> value )
    {
        super ( key, value );
    }

    @Override
    protected String internalToString ( final List<Boolean> values )
    {
        if ( values.size () == 0 ) return "";
        return values.get ( 0 ).booleanValue () ? "1" : "0";
    }

    @Override
    protected List<Boolean> stringToInternal ( final String val )
    {
        final LinkedList<Boolean> res = new LinkedList<Boolean> ();
        if ( val == null || val.length () == 0 ) return res;
        // Only "1" or any case of "true" gives TRUE; any other non-empty text, such as "yes",
        // gives FALSE.
        res.add ( "1".equals ( val ) || "true".equalsIgnoreCase ( val ) ?
                      Boolean.TRUE : Boolean.FALSE );
        return res;
    }

    @Override
    public String sqlString ( final Map<String, Object> columnmap )
    {
        final String var = (String) columnmap.get ( key );
        // With no mapped column or no value, "(1=0)" matches no row; a key mapped to "flag" with
        // value true gives "(flag=1)".
        if ( var == null || values.size () == 0 ) return "(1=0)";
        return "(" + var + "=" +
               ( values.get ( 0 ).booleanValue () ? "1" : "0" ) + ")";
    }
}
