/*
 * Hands out JDBC connections through a caller-supplied generator function, passing it the username
 * and password stored at construction unless a call supplies its own.
 */
package de.cyteria.quarterback.db;

import de.cyteria.quarterback.types.BiFunctionWithThrowable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * {@link DataSource} implementation with special connection generator called by {@link #getConnection()}.
 */
public class DefaultCredentialsDataSource extends AbstractDataSource {

    private final String username;
    private final String password;
    private final BiFunctionWithThrowable<String, String, Connection, SQLException> connectionGenerator;


    public DefaultCredentialsDataSource(
            final BiFunctionWithThrowable<String, String, Connection, SQLException> connectionGenerator, final String username, final String password) {

        this.username = username;
        this.password = password;
        this.connectionGenerator = connectionGenerator;
    }

    public DefaultCredentialsDataSource(final String jdbcUrl, final String username, final String password) {

        // The generator calls DriverManager.getConnection on each request, so every getConnection
        // call opens a fresh, unpooled connection to jdbcUrl.
        this((u, p) -> DriverManager.getConnection(jdbcUrl, u, p), username, password);
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Delegates to the two-argument form so both paths go through the same generator.
        return getConnection(username, password);
    }

    @Override
    public Connection getConnection(final String username, final String password) throws SQLException {
        return connectionGenerator.apply(username, password);
    }

}
