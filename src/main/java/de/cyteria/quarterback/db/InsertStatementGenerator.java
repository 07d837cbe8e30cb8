/*
 * Collects column/value pairs through the inherited StatementGenerator methods and renders them as
 * one INSERT statement, optionally with the IGNORE modifier.
 */
package de.cyteria.quarterback.db;

import java.util.LinkedList;
import java.util.List;

public class InsertStatementGenerator extends StatementGenerator<InsertStatementGenerator> {

    private boolean ignore = false;
    private final List<String> keys = new LinkedList<>();
    private final List<String> values = new LinkedList<>();

    public static InsertStatementGenerator forTable(final String tablename) {
        return new InsertStatementGenerator(tablename);
    }

    protected InsertStatementGenerator(final String tablename) {
        super(tablename);
    }

    @Override
    protected InsertStatementGenerator addKeyValue(final String key, final String value) {

        // Keys go through sanitizeKey while values are stored as given, so each value must already
        // be SQL text such as 'x' or 42.
        this.keys.add(sanitizeKey(key));
        this.values.add(value);
        return this;
    }

    public InsertStatementGenerator withIgnoreModifier() {

        ignore = true;
        return this;
    }

    @Override
    public boolean isEmpty() {

        return keys.isEmpty();
    }

    @Override
    public String generate() {

        // Keys a, b with values 1, 'x' and ignore set give "insert ignore into t (a,b) values
        // (1,'x')"; keys and values pair up by insertion order.
        return "insert" + (ignore ? " ignore" : "") + " into " + tablename + " (" + String.join(",", keys) + ") values (" + String.join(",", values) + ")";
    }
}
