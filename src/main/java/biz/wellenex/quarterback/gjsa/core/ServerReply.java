/*
 * Represents a server's reply as an integer type code plus an arbitrary result, with static
 * registries shared by all instances. Symbol holders added through addChatSymbolHolder translate
 * type codes to names and back, and are consulted in registration order. A class-wide resource
 * bundle, set explicitly or loaded on first use, turns String or List results into message text.
 * Equality and hashing use only the type and the result.
 */
package biz.wellenex.quarterback.gjsa.core;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import de.cyteria.quarterback.log.LogSink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A Reply from the server to a server request.
 *
 */
public final class ServerReply implements Serializable
{

    /**
     * Optional; while it is null, registering symbol holders logs nothing.
     */
    private static LogSink mess = null;


    public static void setLogger( LogSink l )
    {
        mess = l;
    }

    /**
     * list with the symbol holders mapping reply types to names
     */
    final static List<ChatSymbolHolder> cshv = new ArrayList<>();


    /**
     * Duplicates are detected with contains, so by the holder's equals; a duplicate is refused
     * with a warning and false. The logged version joins its parts with dots, e.g. {2, 1, 0}
     * becomes "v2.1.0".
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
                mess.info( "ServerReply: inserting " + csname + " v" + sb );
            }
            cshv.add( csh );
            return true;
        }
        else
        {
            if( mess != null )
                mess.warn( "ServerReply: not inserting " + csname );

            return false;
        }
    }

    /**
     * Shared by all replies; once getMessageResult loads a bundle it stays cached here until
     * setResourceBundle replaces it.
     */
    static ResourceBundle rb = null;


    public static void setResourceBundle( ResourceBundle nrb )
    {
        rb = nrb;
    }

    /**
     * type of ServerReply
     */
    public final int type;
    /**
     * result (interpreted according to <I>replyType</I>)
     */
    public Object result = null;
    /**
     * Not part of equals or hashCode.
     */
    public boolean showparam = true;


    public ServerReply( int type )
    {
        this.type = type;
    }


    public ServerReply( int type, Object result )
    {
        this( type );
        this.result = result;
    }


    public ServerReply( int type, Object result, boolean showparam )
    {
        this( type );
        this.result = result;
        this.showparam = showparam;
    }


    /**
     * @return response type
     */
    public int getReplyType()
    {
        return type;
    }


    public Object getResult()
    {
        return result;
    }


    /**
     * A String result is used as a key, and a List whose first element is a String uses that
     * element as the key and passes the whole list, key included, to MF.format. Any other result,
     * a missing key or a NullPointerException returns the raw result unchanged.
     */
    @SuppressWarnings("unchecked")
    public Object getMessageResult()
    {
        try
        {
            if( result instanceof List )
            {
                List<Object> l = (List<Object>) result;

                if( l.size() > 0 && l.getFirst() instanceof String )
                {
                    String key = (String) l.getFirst();

                    // Loads the bundle for this object on first use and keeps it in the static
                    // field for all later replies.
                    if( rb == null )
                        rb = RB.getBundle( this );

                    return MF.format( rb.getString( key ),
                                                           l, true );
                }
            }
            else if( result instanceof String )
            {

                String key = (String) result;

                if( rb == null )
                    rb = RB.getBundle( this );

                return rb.getString( key );
            }
        }
        catch( MissingResourceException mre )
        {
        }
        catch( NullPointerException npe )
        {
        }

        return result;
    }


    /**
     * Method returns the name of the <B>type</B> by asking
     * the registered symbol holders.
     *
     * @return The name of the type of this reply or "unknown (type)", if name could not
     * be discovered.
     */
    public String replyTypeName()
    {
        String retval = null;

        // The first registered holder that knows the code wins; e.g. a code no holder knows, say
        // 42, gives "unknown (42)".
        for( ChatSymbolHolder act : cshv )
        {
            retval = act.numericToSymbol( type );
            if( retval != null )
                return retval;
        }
        return "unknown (" + type + ")";
    }


    public static int getReplyNum( final String name )
    {
        int ir;
        // The name is upper-cased before lookup, so the caller's case does not matter; a null name
        // throws NullPointerException. Only non-negative codes count as a hit.
        String sname = name.toUpperCase();

        for( ChatSymbolHolder act : cshv )
        {
            ir = act.symbolToNumeric( sname );
            if( ir > -1 )
                return ir;
        }
        return -1;
    }


    public static String getReplyName( final int num )
    {
        for( ChatSymbolHolder act : cshv )
        {
            String retval = act.numericToSymbol( num );
            if( retval != null )
                return retval;
        }
        // Unlike replyTypeName, an unknown code yields null rather than a placeholder.
        return null;
    }


    @Override
    public boolean equals( Object compObj )
    {
        if( compObj instanceof ServerReply )
        {
            final ServerReply sr = (ServerReply) compObj;
            return type == sr.type && EqualityUtilities.equals( result, sr.result );
        }

        return false;
    }


    @Override
    public int hashCode()
    {
        // Combines the same two fields that equals compares; showparam is ignored.
        return type ^ ((result == null) ? 0 : this.result.hashCode());
    }


    @Override
    public String toString()
    {
        // Produces e.g. "[ServerReply {NAME} result]", leaving out the result part when it is
        // null.
        String ret = "[ServerReply {" + replyTypeName() + "}";
        if( result != null )
            ret += " " + result;

        return ret + "]";
    }


    /**
     * Interpret result as "positive" or not, by testing the reply type
     * against a fixed set of positive types.
     */
    public boolean isPositive()
    {
        // The set of positive codes is fixed here and does not consult the symbol holders.
        return type == 20 || type == 30 || type == 50 || type == 75;
    }


}
