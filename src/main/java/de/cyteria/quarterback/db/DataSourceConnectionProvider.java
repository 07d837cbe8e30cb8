package de.cyteria.quarterback.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * {@link ConnectionProvider} implementation that takes its connections from one {@link DataSource},
 * e.g. a connection pool.
 */
public class DataSourceConnectionProvider extends AbstractConnectionProvider {

    /** The {@link DataSource} all connections come from. */
    protected final DataSource dataSource;

    /**
     * @param dataSource the {@link DataSource} asked for every connection
     * @param statementCreator creator of the statements, see {@link AbstractConnectionProvider}
     */
    public DataSourceConnectionProvider(final DataSource dataSource, final StatementCreator statementCreator) {

        super(statementCreator);
        this.dataSource = dataSource;
    }

    @Override
    public Connection getConnection() throws SQLException {

        return dataSource.getConnection();
    }

    @Override
    public Connection getConnection(final String username, final String password) throws SQLException {

        return dataSource.getConnection(username, password);
    }

}
