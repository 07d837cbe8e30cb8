/*
 * Turns a Connection into the Statement that SQL runs on; DEFAULTCREATOR calls createStatement as
 * is, while NONESCAPEPROCESSINGCREATOR also turns off JDBC escape processing so {...} escape
 * syntax reaches the database unchanged.
 */
package de.cyteria.quarterback.db;

import de.cyteria.quarterback.types.FunctionWithThrowable;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

@FunctionalInterface
public interface StatementCreator extends FunctionWithThrowable<Connection, Statement, SQLException> {

    StatementCreator DEFAULTCREATOR = Connection::createStatement;

    StatementCreator NONESCAPEPROCESSINGCREATOR = (connection) -> {
        Statement stmnt = connection.createStatement();
        stmnt.setEscapeProcessing(false);
        return stmnt;
    };

}
