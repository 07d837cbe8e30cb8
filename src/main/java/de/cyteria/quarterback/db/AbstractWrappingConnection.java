/*
 * Implements Connection by passing every call straight to the wrapped connection c, with the same
 * arguments, return values and exceptions, and keeps no state of its own. A subclass overrides
 * just the methods it needs to change; everything else, including transaction state, warnings and
 * closing, stays with c. The class is abstract though it declares no abstract method, so it is
 * only used through such subclasses. Objects obtained here, such as statements, metadata, blobs
 * and savepoints, come from c and know nothing of the wrapper.
 */
package de.cyteria.quarterback.db;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A {@link Connection} which wraps another thus allowing to override single
 * methods, e.g for debugging or to keep callers from closing it.
 */
public abstract class AbstractWrappingConnection implements Connection {

   /**
    * The wrapped {@link Connection}.
    */
   protected final Connection c;

   /**
    * Every method forwards unchanged to c.
    */
   public AbstractWrappingConnection( Connection c ) {
      // c is stored as given and not checked for null, so a null c fails with NullPointerException
      // on the first forwarded call.
      this.c = c;
   }

   @Override
   public void abort( Executor p0 ) throws SQLException {
      // abort reaches c directly and bypasses any close() override in a subclass, so callers can
      // still end c through it unless abort is overridden too.
      c.abort( p0 );
   }

   @Override
   public void clearWarnings() throws SQLException {
      c.clearWarnings();
   }

   @Override
   public void close() throws SQLException {
      // Closes c itself; afterwards, per JDBC, every forwarded call except close, isClosed and
      // isValid throws SQLException.
      c.close();
   }

   @Override
   public void commit() throws SQLException {
      // Transaction state lives only in c, so commit, rollback and auto-commit act on c, and any
      // other wrapper around the same c sees the change.
      c.commit();
   }

   @Override
   public Array createArrayOf( String p0, Object[] p1 ) throws SQLException {
      return c.createArrayOf( p0, p1 );
   }

   @Override
   public Blob createBlob() throws SQLException {
      return c.createBlob();
   }

   @Override
   public Clob createClob() throws SQLException {
      return c.createClob();
   }

   @Override
   public NClob createNClob() throws SQLException {
      return c.createNClob();
   }

   @Override
   public SQLXML createSQLXML() throws SQLException {
      return c.createSQLXML();
   }

   @Override
   public Statement createStatement() throws SQLException {
      // Statements come from c, so per JDBC their getConnection() returns c rather than this
      // wrapper, and code reaching the connection that way skips any override here.
      return c.createStatement();
   }

   @Override
   public Statement createStatement( int p0, int p1 ) throws SQLException {
      return c.createStatement( p0, p1 );
   }

   @Override
   public Statement createStatement( int p0, int p1, int p2 ) throws SQLException {
      // The three ints are result set type, concurrency and holdability in that order, as
      // Connection defines them; the two-int form leaves out holdability.
      return c.createStatement( p0, p1, p2 );
   }

   @Override
   public Struct createStruct( String p0, Object[] p1 ) throws SQLException {
      return c.createStruct( p0, p1 );
   }

   @Override
   public boolean getAutoCommit() throws SQLException {
      return c.getAutoCommit();
   }

   @Override
   public String getCatalog() throws SQLException {
      return c.getCatalog();
   }

   @Override
   public Properties getClientInfo() throws SQLException {
      return c.getClientInfo();
   }

   @Override
   public String getClientInfo( String p0 ) throws SQLException {
      return c.getClientInfo( p0 );
   }

   @Override
   public int getHoldability() throws SQLException {
      return c.getHoldability();
   }

   @Override
   public DatabaseMetaData getMetaData() throws SQLException {
      return c.getMetaData();
   }

   @Override
   public int getNetworkTimeout() throws SQLException {
      return c.getNetworkTimeout();
   }

   @Override
   public String getSchema() throws SQLException {
      return c.getSchema();
   }

   @Override
   public int getTransactionIsolation() throws SQLException {
      return c.getTransactionIsolation();
   }

   @Override
   public Map<String, Class<?>> getTypeMap() throws SQLException {
      return c.getTypeMap();
   }

   @Override
   public SQLWarning getWarnings() throws SQLException {
      return c.getWarnings();
   }

   @Override
   public boolean isClosed() throws SQLException {
      return c.isClosed();
   }

   @Override
   public boolean isReadOnly() throws SQLException {
      return c.isReadOnly();
   }

   @Override
   public boolean isValid( int p0 ) throws SQLException {
      return c.isValid( p0 );
   }

   @Override
   public boolean isWrapperFor( Class<?> p0 ) throws SQLException {
      // Answers for c alone, so the wrapper's own class is never reported as wrapped.
      return c.isWrapperFor( p0 );
   }

   @Override
   public String nativeSQL( String p0 ) throws SQLException {
      return c.nativeSQL( p0 );
   }

   @Override
   public CallableStatement prepareCall( String p0 ) throws SQLException {
      return c.prepareCall( p0 );
   }

   @Override
   public CallableStatement prepareCall( String p0, int p1, int p2 ) throws SQLException {
      return c.prepareCall( p0, p1, p2 );
   }

   @Override
   public CallableStatement prepareCall( String p0, int p1, int p2, int p3 ) throws SQLException {
      return c.prepareCall( p0, p1, p2, p3 );
   }

   @Override
   public PreparedStatement prepareStatement( String p0 ) throws SQLException {
      return c.prepareStatement( p0 );
   }

   @Override
   public PreparedStatement prepareStatement( String p0, int p1 ) throws SQLException {
      return c.prepareStatement( p0, p1 );
   }

   @Override
   public PreparedStatement prepareStatement( String p0, int[] p1 ) throws SQLException {
      return c.prepareStatement( p0, p1 );
   }

   @Override
   public PreparedStatement prepareStatement( String p0, String[] p1 ) throws SQLException {
      return c.prepareStatement( p0, p1 );
   }

   @Override
   public PreparedStatement prepareStatement( String p0, int p1, int p2 ) throws SQLException {
      return c.prepareStatement( p0, p1, p2 );
   }

   @Override
   public PreparedStatement prepareStatement( String p0, int p1, int p2, int p3 ) throws SQLException {
      return c.prepareStatement( p0, p1, p2, p3 );
   }

   @Override
   public void releaseSavepoint( Savepoint p0 ) throws SQLException {
      c.releaseSavepoint( p0 );
   }

   @Override
   public void rollback() throws SQLException {
      c.rollback();
   }

   @Override
   public void rollback( Savepoint p0 ) throws SQLException {
      c.rollback( p0 );
   }

   @Override
   public void setAutoCommit( boolean p0 ) throws SQLException {
      c.setAutoCommit( p0 );
   }

   @Override
   public void setCatalog( String p0 ) throws SQLException {
      c.setCatalog( p0 );
   }

   @Override
   public void setClientInfo( Properties p0 ) throws SQLClientInfoException {
      // Only SQLClientInfoException may pass here, matching the throws clause Connection declares
      // for both setClientInfo methods.
      c.setClientInfo( p0 );
   }

   @Override
   public void setClientInfo( String p0, String p1 ) throws SQLClientInfoException {
      c.setClientInfo( p0, p1 );
   }

   @Override
   public void setHoldability( int p0 ) throws SQLException {
      c.setHoldability( p0 );
   }

   @Override
   public void setNetworkTimeout( Executor p0, int p1 ) throws SQLException {
      // The Executor and the timeout in milliseconds go to c unchanged; per JDBC a timeout of zero
      // means no limit.
      c.setNetworkTimeout( p0, p1 );
   }

   @Override
   public void setReadOnly( boolean p0 ) throws SQLException {
      c.setReadOnly( p0 );
   }

   @Override
   public Savepoint setSavepoint() throws SQLException {
      return c.setSavepoint();
   }

   @Override
   public Savepoint setSavepoint( String p0 ) throws SQLException {
      return c.setSavepoint( p0 );
   }

   @Override
   public void setSchema( String p0 ) throws SQLException {
      c.setSchema( p0 );
   }

   @Override
   public void setTransactionIsolation( int p0 ) throws SQLException {
      c.setTransactionIsolation( p0 );
   }

   @Override
   public void setTypeMap( Map<String, Class<?>> p0 ) throws SQLException {
      c.setTypeMap( p0 );
   }

   @Override
   public <T> T unwrap( Class<T> p0 ) throws SQLException {
      // What comes back is decided entirely by c, which lets a caller reach the object beneath and
      // work past any override in a subclass.
      return c.unwrap( p0 );
   }
}
