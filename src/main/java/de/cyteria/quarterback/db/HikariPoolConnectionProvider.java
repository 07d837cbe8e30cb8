/*
 * Builds a pooled connection provider by wrapping a HikariDataSource made from a HikariConfig; the
 * convenience constructors create that config from URL and credentials and default to
 * StatementCreator.DEFAULTCREATOR.
 */
package de.cyteria.quarterback.db;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

public class HikariPoolConnectionProvider extends DataSourceConnectionProvider {

    public static HikariConfig createHikariConfig(
            final String jdbcUrl, final String username, final String password) {
        final HikariConfig hc = new HikariConfig();
        hc.setJdbcUrl(jdbcUrl);
        hc.setUsername(username);
        hc.setPassword(password);
        // These data-source properties are passed through to the JDBC driver; drivers that know
        // them cache up to 250 prepared statements of at most 2048 characters of SQL each.
        hc.addDataSourceProperty("cachePrepStmts", "true");
        hc.addDataSourceProperty("prepStmtCacheSize", "250");
        hc.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
        return hc;
    }

    public HikariPoolConnectionProvider(final HikariConfig hc, final StatementCreator stmtCreator) {
        // Constructing HikariDataSource from the config starts the pool at once, so a wrong URL or
        // credentials can fail here rather than on first use.
        super(new HikariDataSource(hc), stmtCreator);
    }

    public HikariPoolConnectionProvider(final HikariConfig hc) {
        this(hc, StatementCreator.DEFAULTCREATOR);
    }

    public HikariPoolConnectionProvider(final String jdbcUrl, final String username, final String password, final StatementCreator stmtCreator) {
        this(createHikariConfig(jdbcUrl, username, password), stmtCreator);
    }

    public HikariPoolConnectionProvider(final String jdbcUrl, final String username, final String password) {
        this(jdbcUrl, username, password, StatementCreator.DEFAULTCREATOR);
    }
}
