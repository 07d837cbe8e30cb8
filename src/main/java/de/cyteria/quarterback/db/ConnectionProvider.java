package de.cyteria.quarterback.db;

import biz.wellenex.quarterback.util.ImmutableIntArray;
import biz.wellenex.quarterback.util.QuickIntArray;

import com.jasongoodwin.monads.Try;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.types.ConsumerWithThrowable;
import de.cyteria.quarterback.types.FunctionWithThrowable;
import de.cyteria.quarterback.types.ResultSetDataSource;

import java.io.PrintWriter;
import java.net.URI;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.sql.DataSource;

/**
 * <p>An extension of the JDBC {@link DataSource}.</p>
 * <p>Applications may connect to their database using the methods {@link ConnectionProvider#onConnectionRun(ConsumerWithThrowable)}
 * and {@link ConnectionProvider#onConnectionApply(FunctionWithThrowable)} or the query methods built upon them.
 * With {@link ConnectionProvider#dbg(java.lang.String, java.util.function.Consumer) }
 * a dbg-wrapped instance of this {@link ConnectionProvider} may be created which allows to print
 * runtime of statements to a specified {@link Consumer}.</p>
 */
public interface ConnectionProvider extends DataSource {
   
   /**
    * Queries the DB connection's MetaData to provide the database URI.
    * @return The DB URI.
    */
   default URI getDatabaseURI() {
      return URI.create( this.onConnectionApply(con -> con.getMetaData().getURL()));
   }
   
   /**
    * Returns the actual {@link DatabaseType} of the connected {@link Connection}.
    * Internally derives it from the database URI.
    * @return The detected DatabaseType
    */
   default DatabaseType getDatabaseType() {
      // Goes through this.getDatabaseURI(), so an override that caches the URI also covers this
      // lookup.
      return DatabaseType.fromURI(this.getDatabaseURI());
   }
   
   /**
    * Creates a {@link Statement} from the given {@link Connection}. Used for lower level
    * method {@link ConnectionProvider#onStatementApply(FunctionWithThrowable) } .
    * Can be overridden for customization.
    * @param conn A DB {@link Connection}.
    * @return Statement A DB {@link Statement}.
    * @throws SQLException 
    */
   default Statement createStatement(Connection conn)
           throws SQLException {
      return conn.createStatement();
   }
   
   /**
    * Starts a transaction and returns a {@link TransactionProvider}.
    * @return A statement provider which may be used to make changes to databases.
    */
   default TransactionProvider startTransaction() {
      // The returned provider must be closed. onTransactionRun and onTransactionApply do that with
      // try-with-resources.
      return new TransactionProviderImpl(this);
   }
   
   /**
    * <p>Creates a db-debugging-flag-enabled {@link ConnectionProvider} wrapping this one,
    * so you may continue to use the original {@link ConnectionProvider}.</p>
    * <p>Warning: For performance reasons, use this function only during debugging!</p>
    * @param id A label which will be added to each printed message.
    * @param target A {@link Consumer} which receives the strings to be printed. 
    * @return A wrapped version with debugging prints to the given target.
    */
   default ConnectionProvider dbg(String id, Consumer<? super String> target) {
      // The returned provider gets its connections from this one. This instance itself is not
      // changed and stays untimed.
      return new DBGCP(this, id, target);
   }
   
   /**
    * Creates a {@link ConnectionProvider} which is wrapping this one (see {@link #dbg(java.lang.String, java.util.function.Consumer) } )
    * except writing its debugging output to System.err.
    * @param id A label which will be added to each printed message.
    * @return A wrapped version with debugging prints to err stream.
    */
   default ConnectionProvider dbg(String id) {
      return dbg(id, System.err::println);
   }
   
   /**
    * Times only SQL passed as a string to the execute methods of statements created through its
    * connections. All other calls go straight to the wrapped provider.
    */
   static final class DBGCP implements ConnectionProvider {
      
      private final ConnectionProvider wrapped;
      private final String id;
      private final Consumer<? super String> target;

      @Override
      public Statement createStatement(Connection conn) throws SQLException {
         // Delegating keeps the wrapped provider's own statement creation. When that creation
         // calls conn.createStatement() on a connection from getConnection below, the result comes
         // back timed.
         return this.wrapped.createStatement(conn);
      }
      
      private <T> T printWrap( FunctionWithThrowable<String, T, SQLException> code, String query ) throws SQLException {
         
         // Measures wall-clock milliseconds around the call only. The message is sent in finally,
         // so failing statements are reported too, e.g. "main: 12 ms for: SELECT 1". A target that
         // throws replaces the statement's own exception.
         final long before = System.currentTimeMillis();
         try {
            return code.apply(query);
         } finally {
            final long needed = System.currentTimeMillis() - before;
            this.target.accept(this.id + ": " + needed + " ms for: " + query);
         }
      }
      
      /**
       * Not static, so it can reach printWrap, id and target of its enclosing DBGCP.
       */
      private class StatementWrapper extends AbstractWrappingStatement {
         
         public StatementWrapper( Statement dbstmt ) {
            super(dbstmt);
         }
      
         @Override
         public ResultSet executeQuery(String query) throws SQLException {
            return printWrap(sql -> super.executeQuery(sql), query);
         }
         
         @Override
         public int executeUpdate(String query) throws SQLException {
            return printWrap(sql -> super.executeUpdate(sql), query);
         }

         @Override
         public boolean execute(String query) throws SQLException {
            return printWrap(sql -> super.execute(sql), query);
         }

         /**
          * The second argument is captured by the lambda. Only the SQL string goes through
          * printWrap, so that it can appear in the message.
          */
         @Override
         public int executeUpdate(String query, int arg2) throws SQLException {
            return printWrap(query2 -> super.executeUpdate(query2, arg2), query);
         }

         @Override
         public boolean execute(String query, int arg2) throws SQLException {
            return printWrap(query2 -> super.execute(query2, arg2), query);
         }

         @Override
         public int executeUpdate(String query, int[] args2) throws SQLException {
            return printWrap(query2 -> super.executeUpdate(query2, args2), query);
         }

         @Override
         public boolean execute(String query, int[] args2) throws SQLException {
            return printWrap(query2 -> super.execute( query, args2), query);
         }

         @Override
         public int executeUpdate(String query, String[] args2) throws SQLException {
            return printWrap(query2 -> super.executeUpdate( query, args2), query);
         }

         @Override
         public boolean execute(String query, String[] args2) throws SQLException {
            return printWrap(query2 -> super.execute( query, args2), query);
         }
   
      }
   
      public DBGCP(ConnectionProvider wrapped, String id, Consumer<? super String> target) {
         this.wrapped = wrapped;
         this.id = id;
         this.target = target;
      }

      @Override
      public Connection getConnection() throws SQLException {
         // Only the no-argument createStatement is overridden, so only statements created by it
         // are timed. A new anonymous wrapper is built for each connection.
         return new AbstractWrappingConnection( this.wrapped.getConnection() ) {
            @Override
            public Statement createStatement() throws SQLException {
               return new StatementWrapper(DBGCP.this.createStatement(c));
            }
         };
      }

      @Override
      public Connection getConnection( String username, String password ) throws SQLException {
         return new AbstractWrappingConnection( this.wrapped.getConnection( username, password ) ) {
            @Override
            public Statement createStatement() throws SQLException {
               return new StatementWrapper(DBGCP.this.createStatement(c));
            }
         };
      }

      /**
       * These stubs do not forward to the wrapped provider. Values set here are dropped, and the
       * getters always report null and 0.
       */
      @Override
      public PrintWriter getLogWriter() {
         return null;
      }

      @Override
      public void setLogWriter( PrintWriter out ) {
      }

      @Override
      public void setLoginTimeout( int seconds ) {
      }

      @Override
      public int getLoginTimeout() {
         return 0;
      }

      @Override
      public Logger getParentLogger() throws SQLFeatureNotSupportedException {
         throw new SQLFeatureNotSupportedException();
      }

      @Override
      public <T> T unwrap( Class<T> iface ) throws SQLException {
         throw new SQLException( "not implemented" );
      }

      @Override
      public boolean isWrapperFor( Class<?> iface ) {
         return false;
      }
      
   }

   /**
    * Calls the provided {@link ConsumerWithThrowable<Connection, SQLException>} with
    * a new auto-closed connection.
    */
   default void onConnectionRun( ConsumerWithThrowable<Connection, SQLException> connectionUser ) {
      // The connection is closed by try-with-resources both on normal return and on exception.
      // connectionUser must not keep it beyond the call.
      Catcher.wrap( () -> {
         try ( var connection = this.getConnection() ) {
            connectionUser.accept( connection );
         }
      } );
   }

   /**
    * Provides an auto-closed {@link Connection} to the given (w/ {@link Connection} applied)
    * {@link FunctionWithThrowable<Connection, T, SQLException>} and returns its result.
    * @param <T> The result type of the {@link FunctionWithThrowable}.
    */
   default <T> T onConnectionApply( FunctionWithThrowable<Connection, T, SQLException> connectionEvaluator ) {
      return Catcher.wrap(() -> {
         try (Connection connection = this.getConnection()) {
            return connectionEvaluator.apply(connection);
         }
      });
   }

   /**
    * Creates a {@link Statement} from the provided {@link Connection} and applies it to
    * the provided {@link ConsumerWithThrowable<Statement, SQLException>}.
    */
   default void onStatementRun( ConsumerWithThrowable<Statement, SQLException> statementUser ) {
      // The statement is closed before the connection, in reverse order of opening. Closing the
      // statement also closes its open ResultSet, so the callback must not hand one out.
      this.onConnectionRun( connection -> {
         try ( Statement statement = this.createStatement( connection ) ) {
            statementUser.accept( statement );
         }
      } );
   }

   /**
    * Creates a result from the provided {@link Statement} with the given {@link FunctionWithThrowable} <br />
    * Creation of the {@link Statement} can be customized
    * by overriding the method {@link ConnectionProvider#createStatement(Connection) }.
    * @param <T> The result type of the {@link FunctionWithThrowable}.
    */
   default <T> T onStatementApply( FunctionWithThrowable<Statement, T, SQLException> statementEvaluator ) {
      // Same ordering as onStatementRun. The returned value must not be a ResultSet or anything
      // else that still reads from the statement, since both are closed before the value reaches
      // the caller.
      return this.onConnectionApply( connection -> {
         try ( Statement statement = this.createStatement( connection ) ) {
            return statementEvaluator.apply( statement );
         }
      } );
   }
   
   
   /**
    * Starts a transaction and applies the passed {@link ConsumerWithThrowable<TransactionProvider, SQLException>}
    * afterwards.
    * @see #startTransaction()
    */
   default void onTransactionRun( ConsumerWithThrowable<TransactionProvider, SQLException> transactionUser ) {
      // success() is reached only when transactionUser returns normally; any exception skips it
      // and goes straight to close(). SQLExceptions, including those thrown by close(), become
      // UncheckedSQLException. Other runtime exceptions pass through unchanged.
      try {
         try ( var transaction = this.startTransaction() ) {
            transactionUser.accept( transaction );
            transaction.success();
         }
      } catch ( SQLException ex ) {
         throw new UncheckedSQLException( ex );
      }
   }
   
   /**
    * Starts a transaction and applies the passed {@link FunctionWithThrowable<TransactionProvider, T, SQLException>}
    * afterwards. Returns the {@link FunctionWithThrowable}s result.
    * @param <T> The result type.
    * @return The result passed from the {@link FunctionWithThrowable}.
    * @see #startTransaction()
    */
   default <T> T onTransactionApply( FunctionWithThrowable<TransactionProvider, T, SQLException> transactionUser ) {
      // Same order as onTransactionRun. The result is returned only after success() has run.
      try ( var transaction = this.startTransaction() ) {
         var res = transactionUser.apply( transaction );
         transaction.success();
         return res;
      } catch ( SQLException ex ) {
         throw new UncheckedSQLException( ex );
      }
   }
   
   /**
    * Returns the first Integer returned by the passed query. Returns -1 if there are no rows returned
    * or if the result is null.
    */
   default int getFirstInt( String query ) {
      return this.onStatementApply( statement -> {
         var resultSet = statement.executeQuery( query );
         // Only the first row is read and further rows are ignored. A stored -1 cannot be told
         // apart from no row or from NULL.
         if ( ! resultSet.next() ) return -1;
         var res = resultSet.getInt(1);
         return resultSet.wasNull()? -1 : res;
      } );
   }
   
   /**
    * Checks if the first integer resulting from the passed query equals zero.
    */
   default boolean trueOnZero( String query ) {
      return this.getFirstInt(query) == 0;
   }
   
   /**
    * Checks if the first integer resulting from the passed query is positive.
    */
   default boolean trueOnPositive( String query ) {
      return this.getFirstInt(query) > 0;
   }
   
   /**
    * Returns the first result of the query and signals, whether there was only one result, or not.
    * @return A {@link Try<Integer>} with the integer value if there was exactly one row, with -1 if there
    * was no row. More than one row will result in a failure.
    */
   default Try<Integer> getOneInt( String query ) {
      return this.onStatementApply( statement -> {
         var resultSet = statement.executeQuery( query );
         // No row gives a successful -1, so a stored -1 looks the same. A NULL column value reads
         // as 0, the JDBC getInt default.
         if ( ! resultSet.next() ) return Try.successful(-1);
         var first = resultSet.getInt(1);
         // The second next() is only a check. With two or more rows, the first value is discarded.
         return resultSet.next()? Try.failure(new IllegalStateException("More than one result found")) : Try.successful(first);
      } );
   }
   
   /**
    * Returns the first result of the query, lazy version.
    * @return A single integer value if there was exactly one row.
    * 0 or 2 or more rows will result in (-1).
    */
   default int getOneIntLazy( String query ) {
      return this.onStatementApply( statement -> {
         var resultSet = statement.executeQuery( query );
         // Like getOneInt, but both no row and more than one row give -1. NULL still reads as 0.
         if ( ! resultSet.next() ) return -1;
         var first = resultSet.getInt(1);
         return resultSet.next()? -1 : first;
      } );
   }
   
   /**
    * Returns a {@link QuickIntArray} filled by the needed amount of integers from the passed query
    * @param target The target {@link QuickIntArray}.
    * @param query A SELECT query.
    * @return The passed {@link QuickIntArray}.
    */
   default QuickIntArray getFirstInts( QuickIntArray target, String query ) {
      return this.onStatementApply( statement -> {
         var resultSet = statement.executeQuery( query );
         // Rows are appended after what target already holds, and target is not cleared. SQL NULL
         // becomes -1, so values 3, NULL, 7 add 3, -1, 7.
         while (resultSet.next()) {
            var i = resultSet.getInt(1);
            target.insert(resultSet.wasNull()? -1 : i);
         }
         return target;
      });
   }
   
   /**
    * Returns a {@link QuickIntArray} filled by the needed amount of integers from the passed query
    */
   default QuickIntArray getFirstInts( String query ) {
      return getFirstInts(new QuickIntArray(), query);
   }
   
   /**
    * Returns a {@link ImmutableIntArray} filled by the needed amount of integers from the passed query
    */
   default ImmutableIntArray getFirstIntsImmutable( String query ) {
      // NULL is not mapped here and reads as 0 through getInt.
      return queryS(query, resultSet -> resultSet.getInt(1)).collect(ImmutableIntArray.bestCollector());
   }
   
   /**
    * Executes the passed statement and returns the autoincremented ID.
    * The statement is created by {@link ConnectionProvider#createStatement(Connection)}. Exceptions will be wrapped
    * as {@link UncheckedSQLException}s.
    * @param query A {@link String} with an INSERT INTO command.
    * @return The autoincremented ID of the inserted table row, or -1 if none was generated.
    */
   default int insertWithAutoIncrement( String query ) {
      return this.onStatementApply( statement -> {
         // Only the first generated key is read. A multi-row INSERT returns just the key of its
         // first reported row.
         statement.executeUpdate(query, Statement.RETURN_GENERATED_KEYS);
         var generatedKeys = statement.getGeneratedKeys();
         return generatedKeys.next()? generatedKeys.getInt(1) : -1;
      } );
   }
   
   /**
    * Executes the {@link InsertStatementGenerator} and returns the autoincremented ID.
    * @param gen A {@link InsertStatementGenerator}.
    * @return The autoincremented ID of the inserted table row.
    */
   default int insertWithAutoIncrement( InsertStatementGenerator gen ) {
      return this.insertWithAutoIncrement(gen.generate());
   }
   
   /**
    * Executes the passed statement and returns the amount of affected rows.
    * The statement is created by {@link ConnectionProvider#createStatement(Connection)}. Exceptions will be wrapped
    * as {@link UncheckedSQLException}s.
    * @param query A DB update command.
    * @return The amount of affected rows.
    */
   default int update( String query ) {
      return this.onStatementApply( statement -> statement.executeUpdate(query));
   }
   
   /**
    * Executes the {@link StatementGenerator} and returns the amount of affected rows.
    * @param gen A {@link StatementGenerator}.
    * @return The amount of affected rows.
    */
   default int update( StatementGenerator<?> gen ) {
      return this.update(gen.generate());
   }
   
   /**
    * <p>Executes the query and maps the resultSets with
    *  given {@link FunctionWithThrowable} to a {@link LinkedList}.</p>
    * @param <T> The type of the items in the List.
    * @param query A DB query.
    * @return The evaluator's results in a {@link List}.
    */
   default <T> List<T> queryL( String query, FunctionWithThrowable<ResultSet, T, SQLException> evaluator ) {
      return this.queryL( query, evaluator, LinkedList::new );
   }
   
   /**
    * <p>Executes the query and maps the resultSets with
    *  given {@link ResultSetDataSource} to a {@link LinkedList}.</p>
    * @param <T> The type of the items in the List.
    * @param query A DB query.
    * @return The evaluator's results in a {@link List}.
    */
   default <T> List<T> queryL( String query, ResultSetDataSource<T> evaluator ) {
      return this.queryL(query, evaluator.first());
   }
   
   /**
    * <p>Executes the query embedded in the {@link SelectStatementDescription} and maps the resultSets with
    *  given {@link SelectStatementDescription#resultSetEvaluator() } to a {@link LinkedList}.</p>
    * @param <T> The type of the items in the List.
    * @param ssd A {@link SelectStatementDescription}.
    * @return The evaluator's results in a {@link List}.
    */
   default <T> List<T> queryL( SelectStatementDescription<T> ssd ) {
      return this.queryL( ssd, LinkedList::new );
   }
   
   /**
    * <p>Executes the query embedded in the supplied {@link SelectStatementDescription} and maps the resultSets with
    *  given {@link SelectStatementDescription#resultSetEvaluator() } to a {@link LinkedList}.</p>
    * @param <T> The type of the items in the List.
    * @param ssd A {@link Supplier} of a {@link SelectStatementDescription}.
    * @return The evaluator's results in a {@link List}.
    */
   default <T> List<T> queryL( Supplier<SelectStatementDescription<T>> ssd ) {
      return this.queryL( ssd.get(), LinkedList::new );
   }
   
   /**
    * <p>Executes the query and maps the resultSets with
    *  given {@link ResultSetDataSource} into the {@link List} provided by the {@link Supplier}.</p>
    * @param <T> The type of the items in the List.
    * @param query A DB query.
    * @param listSupplier A {@link List} {@link Supplier}.
    * @return The filled {@link List}.
    */
   default <T> List<T> queryL( String query, ResultSetDataSource<T> evaluator, Supplier<List<T>> listSupplier ) {
      return this.queryL(query, evaluator.first(), listSupplier);
   }
   
   /**
    * <p>Executes the query and maps the resultSets with
    *  given {@link FunctionWithThrowable} into the {@link List} provided by the {@link Supplier}.</p>
    * @param <T> The type of the items in the List.
    * @param query A DB query.
    * @param listSupplier A {@link List} {@link Supplier}.
    * @return The filled {@link List}.
    */
   default <T> List<T> queryL( String query, FunctionWithThrowable<ResultSet, T, SQLException> evaluator, Supplier<List<T>> listSupplier ) {
      return this.queryL( new SelectStatementDescription<>(query, evaluator), listSupplier );
   }
   
   /**
    * <p>Executes the query embedded in the {@link SelectStatementDescription} and maps the resultSets with
    *  given {@link SelectStatementDescription#resultSetEvaluator() } into the provided {@link List}.</p>
    * @param <T> The type of the items in the List.
    * @param ssd A {@link SelectStatementDescription}.
    * @param listSupplier A {@link List} {@link Supplier}.
    * @return The filled {@link List}.
    */
   default <T> List<T> queryL( SelectStatementDescription<T> ssd, Supplier<List<T>> listSupplier ) {
      // The list comes from listSupplier before the query runs. It must accept add(), and also
      // null elements if the evaluator may return null.
      var resultList = listSupplier.get();
      this.onStatementRun( statement -> {
         var resultSet = statement.executeQuery( ssd.query() );
         while (resultSet.next()) {
            // The evaluator gets the ResultSet positioned on the current row. Calling next()
            // inside it skips rows.
            resultList.add( ssd.resultSetEvaluator().apply( resultSet ) );
         }
      } );
      return resultList;
   }
   
   /**
    * <p>Executes the query embedded in the supplied {@link SelectStatementDescription} and maps the resultSets with
    * given {@link SelectStatementDescription#resultSetEvaluator() } into the {@link List} provided by the {@link Supplier}.</p>
    * @param <T> The type of the items in the List.
    * @param ssd A {@link Supplier} of a {@link SelectStatementDescription}.
    * @param listSupplier A {@link List} {@link Supplier}.
    * @return The filled {@link List}.
    */
   default <T> List<T> queryL( Supplier<SelectStatementDescription<T>> ssd, Supplier<List<T>> listSupplier ) {
      return this.queryL(ssd.get(), listSupplier);
   }
   
   /**
    * <p>Executes the query and maps the resultSets with
    *  given {@link FunctionWithThrowable} into a {@link Stream}.</p>
    * @param <T> The type of the items in the {@link Stream}.
    * @param query A DB query.
    * @param evaluator A {@link FunctionWithThrowable}.
    * @return A {@link Stream}.
    */
   default <T> Stream<T> queryS( String query, FunctionWithThrowable<ResultSet, T, SQLException> evaluator ) {
      // The list is fully built and the connection closed before the stream is returned, so the
      // stream may be consumed later. The whole result is held in memory.
      return this.queryL(query, evaluator).stream();
   }
   
   /**
    * <p>Executes the query and maps the resultSets with
    *  given {@link ResultSetDataSource} into a {@link Stream}.</p>
    * @param <T> The type of the items in the {@link Stream}.
    * @param query A DB query.
    * @param evaluator A {@link ResultSetDataSource}.
    * @return A {@link Stream}.
    */
   default <T> Stream<T> queryS( String query, ResultSetDataSource<T> evaluator ) {
      return this.queryL(query, evaluator).stream();
   }
   
   /**
    * <p>Maps the resultSets with given {@link SelectStatementDescription#resultSetEvaluator()}
    *  into a {@link Stream}.</p>
    * <p>See also {@link ConnectionProvider#queryL(SelectStatementDescription) }.</p>
    * @param <T> The type of the items in the {@link Stream}.
    * @param ssd A {@link SelectStatementDescription}.
    * @return A {@link Stream}.
    */
   default <T> Stream<T> queryS( SelectStatementDescription<T> ssd ) {
      return this.queryL(ssd).stream();
   }
   
   /**
    * <p>Maps the resultSets with given {@link SelectStatementDescription#resultSetEvaluator()}
    *  into a {@link Stream}.</p>
    * <p>See also {@link ConnectionProvider#queryL(SelectStatementDescription) }.</p>
    * @param <T> The type of the items in the {@link Stream}.
    * @param ssd A {@link Supplier} of a {@link SelectStatementDescription}.
    * @return A {@link Stream}.
    */
   default <T> Stream<T> queryS( Supplier<SelectStatementDescription<T>> ssd ) {
      return this.queryS(ssd.get());
   }
   
   /**
    * <p>Executes the query and passes each row of the resultSet to the given consumer.</p>
    * @param query A DB query.
    * @param resultSetConsumer Receives the {@link ResultSet} positioned on each row.
    */
   default void queryC( String query, ConsumerWithThrowable<ResultSet, SQLException> resultSetConsumer ) {
      this.onStatementRun( statement -> {
         // With no rows, the consumer is never called.
         var resultSet = statement.executeQuery( query );
         while (resultSet.next()) {
            resultSetConsumer.accept( resultSet );
         }
      });
   }
   
   /**
    * The flag combinations work as follows. (false,false) takes the first row. (true,false) gives
    * empty when a second row exists. (true,true) throws IllegalStateException in that case.
    * errorOnMore has no effect without checkMore.
    */
   default <T> Optional<T> doQueryFirst( SelectStatementDescription<T> ssd, boolean checkMore, boolean errorOnMore ) {
      return this.onStatementApply( statement -> {
         var resultSet = statement.executeQuery( ssd.query() );
         if ( ! resultSet.next() ) return Optional.empty();
         // The evaluator runs on the first row before the check for more rows, so its side effects
         // happen even when the result is then discarded.
         var result = ssd.resultSetEvaluator().apply( resultSet );
         if ( checkMore && resultSet.next() ) {
            if (errorOnMore)
               throw new IllegalStateException("More than one result where only one was expected");
            return Optional.empty();
         }
         // A null from the evaluator also gives empty, the same as no row.
         return Optional.ofNullable(result);
      } );
   }
   
   default <T> Optional<T> queryFirst(SelectStatementDescription<T> ssd) {
      return this.doQueryFirst(ssd, false, false);
   }
   
   default <T> Optional<T> queryOneLazy(SelectStatementDescription<T> ssd) {
      return this.doQueryFirst(ssd, true, false);
   }
   
   default <T> Try<Optional<T>> queryOne(SelectStatementDescription<T> ssd) {
      // Any IllegalStateException that reaches here, including one thrown by the evaluator,
      // becomes a failure instead of propagating.
      try {
         return Try.successful(this.doQueryFirst(ssd, true, true));
      } catch (IllegalStateException ex) {
         return Try.failure(ex);
      }
   }
   
   default <T> Optional<T> queryFirst(Supplier<SelectStatementDescription<T>> ssd) {
      // The supplier is called once, eagerly, before the query runs.
      return this.queryFirst(ssd.get());
   }
   
   default <T> Optional<T> queryOneLazy(Supplier<SelectStatementDescription<T>> ssd) {
      return this.queryOneLazy(ssd.get());
   }
   
   default <T> Try<Optional<T>> queryOne(Supplier<SelectStatementDescription<T>> ssd) {
      return this.queryOne(ssd.get());
   }
   
   default <T> Optional<T> queryFirst(String sql, ResultSetDataSource<T> evaluator) {
      return this.doQueryFirst(new SelectStatementDescription<>(sql, evaluator.first()), false, false);
   }
   
   default <T> Optional<T> queryOneLazy(String sql, ResultSetDataSource<T> evaluator) {
      return this.doQueryFirst(new SelectStatementDescription<>(sql, evaluator.first()), true, false);
   }
   
   default <T> Try<Optional<T>> queryOne(String sql, ResultSetDataSource<T> evaluator) {
      try {
         return Try.successful(this.doQueryFirst(new SelectStatementDescription<>(sql, evaluator.first()), true, true));
      } catch (IllegalStateException ex) {
         return Try.failure(ex);
      }
   }
   
   default <T> Optional<T> queryFirst(String sql, FunctionWithThrowable<ResultSet, T, SQLException> evaluator) {
      return this.doQueryFirst(new SelectStatementDescription<>(sql, evaluator), false, false);
   }
   
   default <T> Optional<T> queryOneLazy(String sql, FunctionWithThrowable<ResultSet, T, SQLException> evaluator) {
      return this.doQueryFirst(new SelectStatementDescription<>(sql, evaluator), true, false);
   }
   
   default <T> Try<Optional<T>> queryOne(String sql, FunctionWithThrowable<ResultSet, T, SQLException> evaluator) {
      try {
         return Try.successful(this.doQueryFirst(new SelectStatementDescription<>(sql, evaluator), true, true));
      } catch (IllegalStateException ex) {
         return Try.failure(ex);
      }
   }

}
