package de.cyteria.quarterback.db;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * A {@link DataSource} base implementation with the logging/logintimeout stubs; subclasses
 * only provide the connections.
 */
public abstract class AbstractDataSource implements DataSource {

   /**
    * These values are only stored and returned by the accessors below, as in
    * {@link AbstractConnectionProvider}.
    */
   private PrintWriter logWriter = null;
   private int loginTimeoutSeconds = 0;

   @Override
   public PrintWriter getLogWriter() throws SQLException {
      return logWriter;
   }

   @Override
   public void setLogWriter( PrintWriter out ) throws SQLException {
      this.logWriter = out;
   }

   @Override
   public void setLoginTimeout( int seconds ) throws SQLException {
      this.loginTimeoutSeconds = seconds;
   }

   @Override
   public int getLoginTimeout() throws SQLException {
      return loginTimeoutSeconds;
   }

   @Override
   public Logger getParentLogger() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException();
   }

   @Override
   public <T> T unwrap( Class<T> type ) throws SQLException {
      throw new SQLException( "Not implemented" );
   }

   @Override
   public boolean isWrapperFor( Class<?> type ) throws SQLException {
      return false;
   }

}
