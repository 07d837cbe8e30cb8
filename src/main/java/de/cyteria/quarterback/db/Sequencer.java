/*
 * Keeps named integer counters in the table sequencertable and hands out their next values through
 * a ConnectionProvider. Each row holds the current value, a minimum and maximum for wrap-around,
 * and an accessors count that lock and unlock use as a cooperative mutex in the database. getNext,
 * store and storeIfGreater hold that lock around their read-modify-write, while create, exists,
 * drop and getThis do not take it. checkIntegrity sets every non-zero accessors count back to 0
 * and returns how many rows it changed.
 */
package de.cyteria.quarterback.db;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.tuple.Int3Tuple;

import java.util.Random;

public final class Sequencer
{
    public static final String TABLENAME = "sequencertable";

    public static final String createTableStatement="create table "+TABLENAME+"(" +
        "name char(40) not null default \"\"," +
        "value int not null default 0," +
        "minimumvalue int not null default -1," +
        "maximumvalue int not null default -1," +
        "accessors int not null default 0," +
        "unique(name))";

    private static final Random rndgen=new Random();

    private static String nameLiteral(final String name)
    {
        // Rejects names containing a single quote and wraps the rest in quotes; a null name
        // becomes the literal 'null'.
        if(name != null && name.indexOf('\'')>=0) throw new IllegalArgumentException("error.seqnameerror|"+name);
        return "'"+name+"'";
    }

    private Sequencer()
    { }

    static public boolean create(final ConnectionProvider provider, final String name, final int minvalue, final int maxvalue)
    {
        if(minvalue>=maxvalue) throw new IllegalArgumentException("error.min-ge-max|"+minvalue+"|"+maxvalue);
        if(name == null || name.length()==0 || name.length()>40) throw new IllegalArgumentException("error.seqnameerror|"+name);

        boolean created=provider.trueOnZero("select count(*) from "+TABLENAME+" where name="+nameLiteral(name));

        if(created)
        {
            // Stores minvalue-1 so the first getNext returns minvalue; the minimum is raised to at
            // least 1 and the maximum capped at 2147483646. With minvalue 0 the stored value is -1
            // and minimum 1, so the first getNext computes 0, finds it below 1 and returns 1.
            provider.update("insert into " + TABLENAME + " (name,value,accessors,minimumvalue,maximumvalue) " +
                            "values ("+nameLiteral(name)+","+(minvalue-1)+",0," +
                            Math.max(1,minvalue)+","+Math.min(2147483646,maxvalue)+")");
        }

        return created;
    }

    static public boolean create( final ConnectionProvider provider,final String name )
    {
        return create(provider,name,1,2147483646);
    }

    static public boolean exists( final ConnectionProvider provider,final String name )
    {
        return !provider.trueOnZero("select count(*) from "+TABLENAME+" where name="+nameLiteral(name));
    }

    static public void drop(final ConnectionProvider provider, final String name)
    {
        if(!provider.trueOnZero("select count(*) from " + TABLENAME + " where name=" + nameLiteral(name)))
        {
            provider.update("delete from "+TABLENAME+" where name="+nameLiteral(name));
        }
    }

    static public int checkIntegrity(final ConnectionProvider provider)
    {
        return provider.update("update "+TABLENAME+" set accessors=0 where accessors<>0");
    }

    static public int getNext(final ConnectionProvider provider, final String name)
    {
        lock(provider, name);

        try
        {
            // Exactly one row must be incremented; zero means the name does not exist.
            if (provider.update("update " + TABLENAME + " set value=value+1 where name=" + nameLiteral(name)) != 1)
                throw new IllegalStateException("Sequencer: could not obtain value for "+name);

            return provider.queryFirst("select value,maximumvalue,minimumvalue from " + TABLENAME + " where name=" + nameLiteral(name),
                    rs -> new Int3Tuple(rs.getInt(1),
                            rs.getInt(2),
                            rs.getInt(3))
                    )
                    .map(i3t -> {
                        int res = i3t._0;
                        // Out of range wraps to the minimum and stores it: with maximum 100 and
                        // value 100 the increment gives 101, so 1 is stored and returned.
                        if(res > i3t._1 || res < i3t._2) {
                            res = i3t._2;
                            provider.update("update " + TABLENAME + " set value=" + res + " where name=" + nameLiteral(name));
                        }
                        return res;
                    })
                    .orElseThrow(() -> new IllegalStateException("Sequencer: could not obtain value for "+name));
        }
        finally { unlock(provider, name); }
    }

    /**
     * Get a sequencer number which does not exist yet in a certain table and column combination.
     *
     * @param provider ConnectionProvider to be used
     * @param name     the name of the entry in the sequencer table
     * @param table_w_prefix  the table to query in
     * @param column   the column within that the value should be unique
     * @param condition optional additional condition to further limit (usually AND condition) the query
     * @return the first sequencer value not yet present in the given column
     */
    static public int getNext( final ConnectionProvider provider, final String name, final String table_w_prefix, final String column, final String condition )
    {
        int res;
        // Each value found in the column is consumed and skipped; a non-empty condition is
        // appended with " and ".
        do { res=getNext(provider,name); }
        while(!provider.trueOnZero("select count(*) from "+table_w_prefix+" where "+column+"="+res+((condition!=null && condition.length()>0)?" and "+condition:"")));
        return res;
    }

    static public int getThis( final ConnectionProvider provider,final String name )
    {
        return provider.getFirstInt("select value from "+TABLENAME+" where name="+nameLiteral(name));
    }

    static public void store( final ConnectionProvider provider,final String name,final int value )
    {
        lock(provider, name);
        try
        {
            provider.update("update " + TABLENAME + " set value=" + value + " where name=" + nameLiteral(name));
        }
        finally
        {
            unlock(provider, name);
        }
    }

    static public boolean storeIfGreater( final ConnectionProvider provider,final String name,final int value )
    {
        boolean res=false;
        lock(provider, name);

        try
        {
            int lval=provider.getFirstInt("select value from "+TABLENAME+" where name="+nameLiteral(name));
            // Only raises the counter; an equal or smaller value leaves it unchanged and returns
            // false.
            if(lval<value)
            {
                provider.update("update "+TABLENAME+" set value="+value+" where name="+nameLiteral(name));
                res=true;
            }
        }
        finally
        {
            unlock(provider, name);
        }

        return res;
    }

    static private void lock(final ConnectionProvider provider, final String name)
    {
        boolean wasok=false;

        do
        {
            // The increment is done before checking, so the caller owns the lock exactly when the
            // count reads back as 1.
            if(provider.update("update "+TABLENAME+" set accessors=accessors+1 where name="+nameLiteral(name))!=1)
                throw new IllegalStateException("Sequencer: name " + name + " does not exist???");

            if(provider.getFirstInt("select accessors from "+TABLENAME+" where name="+nameLiteral(name))!=1)
            {
                // Undoes its own increment before waiting, so competing callers do not keep the
                // count above 1 forever.
                unlock(provider,name);
                // nextInt() divided by 21474836 lies between -100 and 100, so the pause is 100 to
                // 300 milliseconds, spreading retries of competing callers.
                int pause=200+rndgen.nextInt()/21474836;
                Catcher.drop(() -> Thread.sleep(pause));
            }
            else
            {
                wasok=true;
            }
        }
        while(!wasok);
    }

    static private void unlock( final ConnectionProvider provider,final String name )
    {
        provider.update("update "+TABLENAME+" set accessors=accessors-1 where name="+nameLiteral(name));
    }
}
