/*
 * Gives ConnectionProvider subclasses a base implementation and leaves opening connections to
 * them. A StatementCreator chosen at construction makes every Statement, and the interface's
 * statement helpers reach it through createStatement. The database URI and type come from the
 * interface defaults, each wrapped in a SupplierMemoizer. The log writer and login timeout are
 * plain fields, and unwrapping is not supported.
 */
package de.cyteria.quarterback.db;

import de.cyteria.quarterback.core.SupplierMemoizer;

import java.io.PrintWriter;
import java.net.URI;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.function.Supplier;
import java.util.logging.Logger;

/**
 * A {@link ConnectionProvider} base implementation. It provides an easy way
 * of creating Statements (see also {@link ConnectionProvider#createStatement(java.sql.Connection)} )
 * and also logging/logintimeout stubs.
 */
public abstract class AbstractConnectionProvider implements ConnectionProvider {

   /** A {@link StatementCreator}, by default {@link StatementCreator#DEFAULTCREATOR}. */
   protected final StatementCreator statementfactory;
   
   /**
    * Only stored and returned here; starts as null and a timeout of 0.
    */
   private PrintWriter logWriter = null;
   private int loginTimeoutSeconds = 0;
   private final Supplier<URI> databaseURISupplier;
   private final Supplier<DatabaseType> databaseTypeSupplier;
   
   public AbstractConnectionProvider( StatementCreator statementfactory ) {
      this.statementfactory = statementfactory;
      // The interface default opens a connection through onConnectionApply and reads the metadata
      // URL, so the subclass's getConnection must work when this is first invoked.
      this.databaseURISupplier = new SupplierMemoizer<>(() -> ConnectionProvider.super.getDatabaseURI());
      // The interface default calls this.getDatabaseURI, which resolves to the override below, so
      // the type is derived through databaseURISupplier.
      this.databaseTypeSupplier = new SupplierMemoizer<>(() -> ConnectionProvider.super.getDatabaseType());
   }

   public AbstractConnectionProvider() {
      this(StatementCreator.DEFAULTCREATOR);
   }
   
   @Override
   public URI getDatabaseURI() {
      return this.databaseURISupplier.get();
   }
   
   @Override
   public DatabaseType getDatabaseType() {
      return this.databaseTypeSupplier.get();
   }
   
   /**
    * This implementation uses the {@link StatementCreator}, by default {@link StatementCreator#DEFAULTCREATOR}. 
    * @param con A {@link Connection}
    * @return A {@link Statement}
    * @throws SQLException
    */
   @Override
   public Statement createStatement( Connection con ) throws SQLException {
      // onStatementRun and onStatementApply call this method, so every query helper of the
      // interface gets its Statement from statementfactory.
      return this.statementfactory.apply( con );
   }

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
      // Returns false for every type, matching unwrap, which always throws.
      return false;
   }

}
