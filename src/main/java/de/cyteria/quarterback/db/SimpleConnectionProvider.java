package de.cyteria.quarterback.db;

import de.cyteria.quarterback.core.SupplierMemoizer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.function.Supplier;

import javax.sql.DataSource;

/**
 * {@link ConnectionProvider} implementation that relies on a {@link Supplier} for {@link DataSource}s.
 */
public class SimpleConnectionProvider extends AbstractConnectionProvider {

    /** {@link Supplier} as memoizing decorator of the given supplier. */
    protected final Supplier<DataSource> dataSourceSupp;

    /**
     * Construct from a {@link Supplier} of {@link DataSource} instances and a {@link StatementCreator}.
     * @param dataSourceSupp supplier of the {@link DataSource}s
     * @param statementCreator creator of the statements, see {@link AbstractConnectionProvider}
     */
    public SimpleConnectionProvider(
            final Supplier<DataSource> dataSourceSupp, final StatementCreator statementCreator) {

        super(statementCreator);

        // Every connection comes from the one DataSource the memoizer keeps, not a new one per
        // call.
        this.dataSourceSupp = new SupplierMemoizer<>(dataSourceSupp);
    }

    /**
     * Construct from a {@link Supplier} of {@link DataSource} instances and a default {@link StatementCreator#DEFAULTCREATOR}.
     * @param dataSourceSupp supplier of the {@link DataSource}s
     */
    public SimpleConnectionProvider(final Supplier<DataSource> dataSourceSupp) {

        this(dataSourceSupp, StatementCreator.DEFAULTCREATOR);
    }

    /**
     * Top level constructor that uses a specific JDBC url, username, password and {@link StatementCreator}.
     *
     * Constructs a {@link Supplier} (that is memoized) of a {@link DefaultCredentialsDataSource} internally.
     *
     * @param jdbcUrl JDBC url called by the {@link DefaultCredentialsDataSource}
     * @param username username passed to the {@link DefaultCredentialsDataSource}
     * @param password password passed to the {@link DefaultCredentialsDataSource}
     * @param statementCreator see {@link AbstractConnectionProvider}
     */
    public SimpleConnectionProvider(
            final String jdbcUrl, final String username, final String password, final StatementCreator statementCreator) {

        // Nothing connects here. DriverManager is only called when a connection is requested, and
        // each request opens a fresh, unpooled connection.
        this(
                () -> new DefaultCredentialsDataSource((un, pw) -> DriverManager.getConnection(jdbcUrl, un, pw), username, password),
                statementCreator);
    }

    /**
     * Top level constructor that uses a specific JDBC url, username, password and default {@link StatementCreator#DEFAULTCREATOR}.
     *
     * Constructs a {@link Supplier} (that is memoized) of a {@link DefaultCredentialsDataSource} internally.
     *
     * @param jdbcUrl JDBC url called by the {@link DefaultCredentialsDataSource}
     * @param username username passed to the {@link DefaultCredentialsDataSource}
     * @param password password passed to the {@link DefaultCredentialsDataSource}
     */
    public SimpleConnectionProvider(final String jdbcUrl, final String username, final String password) {

        this(jdbcUrl, username, password, StatementCreator.DEFAULTCREATOR);
    }
    
    /**
     * {@inheritDoc}
     * @return the supplied datasources' {@link DataSource#getConnection()} result.
     * @throws SQLException if the supplied data source cannot provide a connection
     */
    @Override
    public Connection getConnection() throws SQLException {

        return dataSourceSupp.get().getConnection();
    }

    /**
     * {@inheritDoc}
     * @return the supplied datasources' {@link DataSource#getConnection(String, String)} result.
     * @throws SQLException if the supplied data source cannot provide a connection
     */
    @Override
    public Connection getConnection(final String username, final String password) throws SQLException {

        // With a DefaultCredentialsDataSource, the credentials given here replace the ones set at
        // construction.
        return dataSourceSupp.get().getConnection(username, password);
    }

}
