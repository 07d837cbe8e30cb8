/*
 * Runs one transaction on one lazily opened connection: the first getConnection takes it from the
 * provider, turns off autocommit and memoizes it in a GroundedConnection that callers cannot close
 * or reset. The success field holds the declared outcome, checked by commit and used by the
 * inherited close to pick commit or rollback.
 */
package de.cyteria.quarterback.db;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.core.SupplierMemoizer;
import de.cyteria.quarterback.types.ConsumerWithThrowable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

public class TransactionProviderImpl extends AbstractConnectionProvider implements TransactionProvider{

	private final SupplierMemoizer<GroundedConnection> conn;
		
	/**
	 * Null means neither success nor failure was declared, and then both succeeded and failed
	 * return false.
	 */
	private final AtomicReference<Boolean> success = new AtomicReference<>();
	
	/**
	 * @param provider A ConnectionProvider which is threadsafe as well as limited to the current thread's using code!
	 */
	public TransactionProviderImpl(final ConnectionProvider provider){
		conn = new SupplierMemoizer<>(() -> Catcher.wrap(() -> {
			final Connection underlying = provider.getConnection();
			underlying.setAutoCommit(false);
			return new GroundedConnection(underlying);
		}));
	}
	
	@Override
	public Connection getConnection(){
		return conn.get();
	}
	
	@Override
	public Connection getConnection(String username, String password){
		throw new UnsupportedOperationException();
	}
	
	private void closeTransaction(final ConsumerWithThrowable<Connection, SQLException> closure){
		// Without a requested connection nothing happens; otherwise the closure runs on the
		// underlying connection, autocommit is restored and try-with-resources closes it.
		conn.getIfMemoized().ifPresent(Catcher.wrapC(gc -> {
			try(final Connection underlying = gc.wrapped()){
				closure.accept(underlying);
				// Reset on the underlying connection, the grounded wrapper ignores autocommit changes
				underlying.setAutoCommit(true);
			}
		}));
	}

	@Override
	public void commit(){
		if(this.failed()){
			throw new UncheckedSQLException("Cannot commit a transaction which has been declared to be failed.");
		}
		closeTransaction(Connection::commit);
	}

	@Override
	public void intermediateCommit(){
		if(this.failed()){
			throw new UncheckedSQLException("Cannot commit a transaction which has been declared to be failed.");
		}
		// Commits on the underlying connection but leaves it open and in the transaction for later
		// work.
		conn.getIfMemoized().ifPresent(Catcher.wrapC((GroundedConnection gc) -> gc.wrapped().commit()));
	}

	@Override
	public void rollback(){
		closeTransaction(Connection::rollback);
	}

	@Override
	public void failure(){
		success.set(false);
	}

	@Override
	public void success(){
		// A declared failure is never overwritten here, so failure followed by success stays
		// failed, while success followed by failure becomes failed.
		if(success.get() == null){
			success.set(true);
		}
	}
	
	@Override
	public boolean succeeded(){
		return Optional.ofNullable(success.get()).orElse(false);
	}
	
	@Override
	public boolean failed(){
		return Optional.ofNullable(success.get()).map(s -> !s).orElse(false);
	}


}
