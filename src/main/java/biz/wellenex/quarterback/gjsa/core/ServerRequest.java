/*
 * Models a client request as an integer command code with positional parameters, plus typed
 * accessors to read them. A static list of symbol holders, consulted in registration order, maps
 * command codes to names and supplies the command-set version. Requests are built directly or
 * fluently via cmd(code).p(...).get(). Accessors that take a default check for a missing array, a
 * short array and a null element; the others index the array directly and throw when the parameter
 * is absent.
 */
package biz.wellenex.quarterback.gjsa.core;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.log.LogSink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ServerRequest implements Serializable
{

    private static LogSink mess = null;


    public static void setLogger( LogSink l )
    {
        mess = l;
    }

    /**
     * List with the symbol holders mapping commands to names.
     */
    public final static List<ChatSymbolHolder> cshv = new ArrayList<>();


    /**
     * Same registration rule as for replies: a duplicate by equals is refused with a warning, and
     * the version is logged dot-joined, e.g. {1, 4} as "v1.4".
     */
    public static boolean addChatSymbolHolder( ChatSymbolHolder csh )
    {

        final String csname = csh.getSymbolSetName();
        if( ! cshv.contains( csh ) )
        {
            if( mess != null )
            {
                int[] intv = csh.getSymbolSetVersion();
                StringBuilder sb = new StringBuilder();
                for( int i = 0; i < intv.length; i++ )
                {
                    sb.append( intv[i] );
                    if( i < intv.length - 1 )
                        sb.append( "." );
                }
                mess.info( "ServerRequest: inserting " + csname + " v" + sb );
            }
            cshv.add( csh );
            return true;
        }
        else
        {
            if( mess != null )
                mess.warn( "ServerRequest: not inserting " + csname );

            return false;
        }
    }


    public static ServerRequestBuilder cmd( int command )
    {
        return new ServerRequestBuilder( command );
    }


    /**
     * Collects parameters across any number of p calls; get copies the current list into a new
     * array, so each request it builds stays independent of later p calls.
     */
    public static class ServerRequestBuilder
    {
        private final int cmd;
        private final List<Object> params;


        private ServerRequestBuilder( int cmd )
        {
            this.cmd = cmd;
            this.params = new LinkedList<>();
        }


        public ServerRequestBuilder p( Object... v )
        {
            // Arguments are appended in order, e.g. p(1).p("a", 2) gives the parameters [1, "a",
            // 2].
            this.params.addAll( Arrays.asList( v ) );
            return this;
        }


        public ServerRequest get()
        {
            return new ServerRequest( cmd, params );
        }
    }

    /**
     * type of ServerRequest
     */
    public int command = 0;
    /**
     * parameters (CAUTION: 0-indexed, 0 stands for the first parameter)
     */
    public Object[] param = null;


    public ServerRequest()
    {

    }


    public ServerRequest( int command )
    {
        this.command = command;
    }


    public ServerRequest( int command, Object... params )
    {
        this( command );
        // A null or empty array is stored as null, so getParamCount returns 0; otherwise the
        // caller's array is kept as given, not copied.
        this.param = (params == null || params.length <= 0) ? null : params;
    }


    public ServerRequest( int command, List<Object> params )
    {
        this( command, params.toArray() );
    }


    public void prependParam( Object o )
    {
        // Requires param to be non-null; e.g. [a, b] with o = x becomes [x, a, b].
        Object[] na = new Object[this.param.length + 1];
        System.arraycopy( this.param, 0, na, 1, this.param.length );
        na[0] = o;
        this.param = na;
    }


    /**
     *
     * @return a version specification of the command set as
     * [A.B.C] for "vA.B.C", with
     * A for the major,
     * B for the minor, and
     * C for the micro version
     */
    public List<Integer> getVersion()
    {
        int[] vi = null;
        Iterator<ChatSymbolHolder> i = cshv.iterator();
        // Takes the version from the first holder that returns one; with no holder registered the
        // list is empty.
        while( vi == null && i.hasNext() )
            vi = i.next().getSymbolSetVersion();
        List<Integer> l = new ArrayList<>();
        if( vi != null )
            for( int s : vi )
                l.add( s );
        return l;
    }


    public String getCommandName()
    {
        String com = null;
        Iterator<ChatSymbolHolder> ai = cshv.iterator();

        // Stops at the first holder that returns a name; an unknown code gives e.g. "unknown (7)".
        while( com == null && ai.hasNext() )
        {
            com = ai.next().numericToSymbol( command );
        }
        return com == null ? "unknown (" + command + ")" : com;
    }


    public static int getCommandNum( final String name )
    {
        int num = - 1;
        String sname = name.toUpperCase();
        Iterator<ChatSymbolHolder> ai = cshv.iterator();

        // The name is upper-cased, and a null name throws NullPointerException. The loop ends on
        // any result other than -1, so a holder returning another negative value ends the search
        // with that value.
        while( num == - 1 && ai.hasNext() )
        {
            num = ai.next().symbolToNumeric( sname );
        }
        return num;
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder( "[ServerRequest <" ).append( getCommandName() ).append( ">" );
        if( param != null )
        {
            sb.append( " param: {" );
            for( int i = 0; i < param.length; i++ )
                sb.append( ( param[i] == null ? "NULL" : param[i].toString() ) + (i < param.length - 1 ? "," : "") );
            sb.append( "}" );
        }
        sb.append( "]" );
        return sb.toString();
    }


    public void setCommand( int newCommand )
    {
        this.command = newCommand;
    }


    public int getCommand()
    {
        return command;
    }


    public void setParam( Object... np )
    {
        // Stored as given: calling it with no arguments leaves an empty array rather than null.
        this.param = np;
    }


    public void setParam( int ix, Object nv )
    {
        // Requires an existing array with ix in range; the array is never grown.
        this.param[ix] = nv;
    }


    public ServerRequest setCmdAndParams( int c, Object[] o )
    {
        this.command = c;
        this.param = o;
        return this;
    }


    public Object getParam( int ix )
    {
        // An index past the end and a null array both yield null, the same as a null element.
        return ( this.param != null && this.param.length > ix) ? this.param[ix] : null;
    }


    /**
     * Returns the param[ix], if it is not null and at least of type type.
     *
     * @return the param[ix], if it is not null and at least of type type.
     * Or null, otherwise.
     */
    public Object getParam( int ix, Class<?> type )
    {
        return ( this.param != null && this.param.length > ix
                 && type.isInstance( param[ix] ) ) ? this.param[ix] : null;
    }


    public String getStringParam( int ix )
    {
        // Makes no checks: a missing array, a short array or a null element throws.
        return param[ix].toString();
    }


    /**
     * Return the parameter at ix converted with toString(), or dflt, if
     * it is missing or null.
     *
     * @param dflt Default for null parameters
     */
    public String getStringParam( int ix, String dflt )
    {
        return ( this.param != null && this.param.length > ix
                 && this.param[ix] != null ) ? this.param[ix].toString() : dflt;
    }


    /**
     * Get the param at ix as a boolean.
     *
     * @throws NullPointerException if param[ix] is null
     */
    public boolean getBooleanParam( int ix )
    {
        // A null element throws explicitly; false is passed to the converter as its fallback.
        if( param[ix] == null )
            throw new NullPointerException();
        return GJSACore.convertBooleanArgument( param[ix], false );
    }


    public boolean getBooleanParam( int ix, boolean dflt )
    {
        return ( this.param != null && this.param.length > ix
                 && this.param[ix] != null ) ? GJSACore.convertBooleanArgument( this.param[ix], dflt ) : dflt;
    }


    public int getSymbolTableArgument( int ix, ChatSymbolHolder csh )
    {
        // The given holder, not this class's registry, decides the code; no bounds check is made.
        return csh.anyToNumeric( param[ix] );
    }


    public int getIntParam( int ix )
    {
        // Makes no checks on the array or the index; converting the value is left to GJSACore.
        return GJSACore.convertIntegerArgument( this.param[ix] );
    }


    public int getIntParam( int ix, int dflt )
    {
        return ( this.param != null && this.param.length > ix
                 && this.param[ix] != null )
                ? GJSACore.convertIntegerArgument(
                        this.param[ix], dflt )
                : dflt;
    }


    public List<Integer> getIntListParam( int paramIndex )
    {
        // Uses the checked getParam, so a missing parameter reaches createQuickIntArray as null.
        return QuickIntArray.createQuickIntArray( getParam( paramIndex ) ).asList();
    }


    public QuickIntArray getQuickIntArrayParam( int paramIndex )
    {
        Object o = getParam( paramIndex );
        // Unlike getIntListParam, a missing or null parameter returns null without calling the
        // factory.
        return ( o == null ) ? null : QuickIntArray.createQuickIntArray( o );
    }


    public XDate getXDateParam( int ix )
    {
        return GJSACore.convertXDateArgument( this.param[ix] );
    }


    public XDate getXDateParam( int ix,
                                XDate dflt )
    {
        return ( this.param != null && this.param.length > ix
                 && this.param[ix] != null )
                ? GJSACore.convertXDateArgument(
                        this.param[ix],
                        dflt )
                : dflt;
    }


    public int getParamCount()
    {
        return (param == null) ? 0 : param.length;
    }


    public List<Object> getParams()
    {
        // Returns a read-only view backed by the current array, so later writes through
        // setParam(ix, nv) show through it.
        return ( param == null ) ? Collections.emptyList() : Collections.unmodifiableList( Arrays.asList( param ) );
    }


    @Override
    public boolean equals( Object compObj )
    {
        if( compObj instanceof ServerRequest )
        {
            final ServerRequest sr = (ServerRequest) compObj;

            // Both the command and the parameters must match; the two arrays are compared through
            // EqualityUtilities.
            return sr.command == command && EqualityUtilities.equals( sr.param, param );
        }

        return false;
    }


    @Override
    public int hashCode()
    {
        // Only the command is used, as it is compared exactly in equals; the parameter comparison
        // is delegated to EqualityUtilities.
        return command;
    }


}
