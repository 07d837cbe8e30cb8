/*
 * Turns message keys, optionally followed by pipe-separated arguments, into text using one shared
 * hierarchical bundle that is seeded with the basic server messages when the class loads. Callers
 * can hand further bundles to it through addBundle, which passes them on to prependBundle. The
 * strict variant lets MissingResourceException escape, the lenient one falls back to the input
 * string, and generateMessage dispatches on the argument's kind, including the lists that
 * generateMessageTemplate builds.
 */
package biz.wellenex.quarterback.gjsa.core;

import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class ServerMessages
{

    /**
     * Shared by every static method, so a bundle added later affects every lookup made after it.
     */
    static final HierarchicalResourceBundle rb = new HierarchicalResourceBundle();

    static
    {
        rb.addBundle( RB.getBundle( "biz.wellenex.quarterback.gjsa.core.BasicServerMessages" ) );
    }


    private ServerMessages()
    {
    }


    public static void addBundle( ResourceBundle bundle )
    {
        rb.prependBundle( bundle );
    }


    /**
     *
     * @param s "error.tablenotfound|tabname" or "error.tablenotfound" or short
     * @throws MissingResourceException
     */
    public static String generateMessageByStringWE( String s ) throws MissingResourceException
    {
        if( s == null )
            return rb.getString( "error.nullmessage" );
        // Without a separator the whole string is the key, e.g. "error.tablenotfound" is looked up
        // as is.
        if( s.indexOf( '|' ) < 0 )
            return rb.getString( s );


        // StringTokenizer drops empty tokens, so "k||x" yields the key "k" and the single argument
        // "x".
        StringTokenizer st = new StringTokenizer(
                                s, "|" );
        String tmplName = st.nextToken();
        // countTokens counts only the tokens left after the key, e.g. "k|a|b" gives two arguments.
        Object[] params = new Object[st.countTokens()];
        for( int i = 0; i < params.length; i++ )
            params[i] = st.nextToken();

        try
        {
            // A key with arguments is first tried with the ".tmpl" suffix; only if that entry is
            // missing is the plain key used as the pattern, and a miss there reaches the caller.
            String tmpl = rb.getString( tmplName + ".tmpl" );
            return MF.format( tmpl,
                                                   params );
        }
        catch( MissingResourceException mre )
        {
            return MF.format( rb.getString( tmplName ),
                                                   params );
        }
    }


    /**
     *
     * @param s "error.tablenotfound|tabname" or "error.tablenotfound" or short
     * @return the generated message, or s itself if no resource is found
     */
    public static String generateMessageByString( String s )
    {
        try
        {
            return generateMessageByStringWE( s );
        }
        catch( MissingResourceException mre )
        {
            // Any missing key returns the raw input, pipe-separated arguments included.
            return s;
        }
    }


    /**
     * Generate a formatted message from Object o.
     *
     *
     * @param o Throwable, String, or
     * List (head, params[], i.e.) converted to e.g. "error.tablenotfound|tabname".
     */
    public static String generateMessage( final Object o )
    {
        try
        {
            try
            {
                if( o instanceof String )
                    return generateMessageByString( ( String ) o );

                // A value that is neither a Throwable nor a List is rendered with toString; a
                // Throwable falls through to the message lookup below.
                if( ! (o instanceof java.lang.Throwable) )
                    if( o instanceof List )
                    {
                        List<?> l = ( List<?> ) o;

                        // An empty list has no key, so the generator-error text is returned.
                        if( l.size() == 0 )
                            return RB.getString( rb,
                                                       "local.generatorerror" );
                        Object[] a = new Object[l.size() - 1];
                        for( int i = 1; i < l.size(); i++ )
                        {
                            a[i - 1] = l.get( i );
                        }
                        // Element 0 is the key and the rest become the format arguments, e.g.
                        // ["error.tablenotfound", "orders"] formats that key's pattern with
                        // "orders"; unlike the string path, no ".tmpl" variant is tried, and a
                        // missing key reaches the outer handler.
                        return MF.format( rb.getString( l.get( 0 ).toString() ), a );
                    }
                    else
                        return o.toString();

                try
                {
                    // A null exception message resolves to "error.nullmessage"; a message with no
                    // matching key falls back to the exception's toString.
                    return generateMessageByStringWE( ( (Throwable) o ).getMessage() );
                }
                catch( MissingResourceException mre )
                {
                    return o.toString();
                }
            }
            catch( MissingResourceException mre )
            {
                return RB.getString( rb, "local.generatorerror" ) + ", " + o;
            }
        }
        catch( NullPointerException npe )
        {
            // A null argument ends up here too, because o.toString() throws, giving "Resource
            // bundle missing: null"; a list with a null first element takes the same path.
            return "Resource bundle missing: " + o;
        }
    }


    public static List<Object> generateMessageTemplate( final String head, final Object[] params )
    {
        // Builds the [head, params...] list that the List branch of generateMessage consumes.
        List<Object> res = new ArrayList<>();
        res.add( head );
        Collections.addAll( res, params );
        return res;
    }


}
