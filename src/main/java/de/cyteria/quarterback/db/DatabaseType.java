/*
 * Classifies a database from a JDBC-style URI: fromURI takes the text before the first colon of
 * the scheme-specific part, upper-cases it and maps it to a constant whose three flags tell the
 * MySQL family, H2 and Oracle apart.
 */
package de.cyteria.quarterback.db;

import de.cyteria.quarterback.core.Catcher;

import java.net.URI;

public enum DatabaseType {
    _UNKNOWN(false, false, false),
    MARIADB(true, false, false),
    MYSQL(true, false, false),
    H2(false, true, false),
    ORACLE(false, false, true),
    ;

    public final boolean isMySQL;
    public final boolean isH2;
    public final boolean isOracle;

    DatabaseType(final boolean isMySQL, final boolean isH2, final boolean isOracle) {
        this.isMySQL = isMySQL;
        this.isH2 = isH2;
        this.isOracle = isOracle;
    }

    public static DatabaseType fromURI(final URI uri) {
        String scheme = uri.getSchemeSpecificPart().split(":")[0];
        return Catcher.recover(() -> DatabaseType.valueOf(scheme.toUpperCase()), _UNKNOWN);
    }
}
