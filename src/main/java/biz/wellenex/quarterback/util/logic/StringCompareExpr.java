package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.DBAbstractor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Compares a string value with a comma-separated list of strings such as
 * "Berlin,Hamburg": the value must equal one of them. In SQL they are joined with or.
 */
public class StringCompareExpr
    extends SmartCompareExpr<String>
{
    public StringCompareExpr ( final String key, final String values )
    {
        super ( key, values );
    }

    public StringCompareExpr ( final String key, final List<String> values )
    {
        super ( key, values );
    }

    @Override
    protected String internalToString ( final List<String> values )
    {
        return String.join ( ",", values );
    }

    @Override
    protected List<String> stringToInternal ( final String str )
    {
        // Each value is trimmed; empty values are dropped, so "a,,b" yields two values.
        final List<String> out = new LinkedList<> ();
        if ( str == null ) return out;
        final StringTokenizer st = new StringTokenizer ( str, "," );
        while ( st.hasMoreTokens () )
        {
            final String s = st.nextToken ().trim ();
            if ( s.length () > 0 ) out.add ( s );
        }
        return out;
    }

    @Override
    public String sqlString ( final Map<String, Object> columnmap )
    {
        final String var = (String) columnmap.get ( key );
        // A missing column or an empty value list renders a condition that is never true.
        if ( var == null || values.size () == 0 ) return "(1=0)";
        final StringBuilder out = new StringBuilder ( "(" );
        final Iterator<String> it = values.iterator ();
        while ( it.hasNext () )
        {
            out.append ( "(" ).append ( var ).append ( "='" ).append ( DBAbstractor.escBinary ( it.next () ) ).append ( "')" );
            if ( it.hasNext () ) out.append ( " or " );
        }
        return out.append ( ")" ).toString ();
    }
}
