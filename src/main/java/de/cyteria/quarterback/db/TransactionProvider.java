package de.cyteria.quarterback.db;

import de.cyteria.quarterback.types.ConsumerWithThrowable;
import de.cyteria.quarterback.types.FunctionWithThrowable;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Wrapper interface for database transaction handling. 
 * To work with this workflow, the <tt>ConnectionProvider</tt> used in instantiation must be thread safe.
 * 
 *
 * The user has to ensure commit or rollback, preferably with try-with-resources, closing it will trigger rollback unless you invoke <tt>success()</tt>. To allow for failure detection (and, by deduction, implicit rollback on auto-close), the user can also invoke <tt>failure()</tt>. Normal transaction workflow will thus be structured like this:
 * <code>
 * try(final TransactionProvider ta = connectionProvider.startTransaction()){
 * 	...
 * 	if(condition1){
 * 		ta.failure();
 * 	}else{
 * 		ta.success();
 * 	}
 * }
 * </code>
 *
 */
public interface TransactionProvider extends ConnectionProvider,AutoCloseable{
	
	/**
	 * Connection wrapper which ignores changes of the autocommit mode and close requests;
	 * the lifecycle of the wrapped connection is managed by the transaction provider.
	 */
	static class GroundedConnection extends AbstractWrappingConnection{
		/**
		 * Wraps the connection opened for one transaction. Callers get this wrapper, while the
		 * provider works on wrapped().
		 */
		public GroundedConnection(final Connection c){
			super(c);
		}
		
		/**
		 * Gives the real connection so the provider can commit, roll back, reset autocommit and
		 * close it past the no-op overrides below.
		 */
		public Connection wrapped(){
			return c;
		}
		
		/**
		 * Autocommit stays off for the whole transaction, whatever the callers ask for.
		 */
		@Override
		public void setAutoCommit(boolean autoCommit){
			// Modification not allowed
		}

		@Override
		public void close(){
			// Lifecycle managed elsewhere
		}
	}
	
	/**
	 * Nested transactions are refused. Code already inside a transaction has to reuse this
	 * provider.
	 */
	@Override
	default TransactionProvider startTransaction(){
		throw new UnsupportedOperationException("Cannot start transaction from within a transaction");
	}

	/**
	 * The body runs on this same transaction and nothing is committed here. SQLException comes out
	 * as UncheckedSQLException.
	 */
	@Override
	default void onTransactionRun(final ConsumerWithThrowable<TransactionProvider,SQLException> body){
		try{
			body.accept(this);
		}catch(final SQLException e){
			throw new UncheckedSQLException(e);
		}
	}
	
	@Override
	default <T> T onTransactionApply(final FunctionWithThrowable<TransactionProvider,T,SQLException> body){
		try{
			return body.apply(this);
		}catch(final SQLException e){
			throw new UncheckedSQLException(e);
		}
	}
	
	/**
	 * Commits the transaction, no matter if earlier declared as success or not.
	 */
	void commit();

	/**
	 * Invokes an intermediate commit - this way one can introduce temporary commits within logical blocks or save points.
	 * This changes nothing to the logics of {@link TransactionProvider#commit()}, {@link TransactionProvider#success()}
	 * or {@link TransactionProvider#failure() }!
	 */
	void intermediateCommit();
	
	/**
	 * Rolls back the transaction, no matter if earlier declared as failed/success or not.
	 */
	void rollback();
	
	void failure();
	
	void success();
	
	boolean succeeded();
	
	boolean failed();
	
	/**
	 * True while neither success() nor failure() was called. close() then rolls back.
	 */
	default boolean indifferent(){
		return !(succeeded() || failed());
	}
	
	/**
	 * Only a declared success commits. An indifferent or failed transaction rolls back, so
	 * forgetting success() discards the work.
	 */
	@Override
	default void close(){
		if(succeeded()){
			commit();
		}else{
			rollback();
		}
	}
}
