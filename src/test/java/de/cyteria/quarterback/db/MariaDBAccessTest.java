/*
 * Runs against a local MariaDB, each test on a database it drops and recreates first. It covers
 * idempotent schema scripts, generated keys through a pool, rollback of a failed transaction, row
 * mapping, a cycling sequencer and stored addon names.
 */
package de.cyteria.quarterback.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Schema scripts, query helpers, transactions and named counters on MariaDB (user ebus, see README; .ci/run sets it up). */
public class MariaDBAccessTest {

	/** A new empty database of the given name on the local MariaDB. */
	public static ConnectionProvider freshDatabase(final String name) {
		// The server URL names no database, so the old one can be dropped and a new one created
		// before connecting to it.
		final SimpleConnectionProvider server=new SimpleConnectionProvider("jdbc:mariadb://localhost/", "ebus", "ebus");
		server.update("drop database if exists "+name);
		server.update("create database "+name);
		return new SimpleConnectionProvider("jdbc:mariadb://localhost/"+name, "ebus", "ebus");
	}

	@Test
	void schemaQueriesTransactionsAndSequencer() {
		final ConnectionProvider cp=freshDatabase("ebustest_db");
		new DBSchemaUpdater(cp, "de.cyteria.quarterback.db", "test").updateManaged();
		// The second run must not fail, and the recorded version stays 1.
		new DBSchemaUpdater(cp, "de.cyteria.quarterback.db", "test").updateManaged();
		assertEquals(1, cp.getFirstInt("select thevalue from dbmetadata where thekey='version'"));

		final ConnectionProvider pool=new HikariPoolConnectionProvider("jdbc:mariadb://localhost/ebustest_db", "ebus", "ebus");
		assertEquals(1, pool.insertWithAutoIncrement("insert into customer (name, city) values ('Ada', 'Bremen')"));
		assertThrows(UncheckedSQLException.class, () -> cp.onTransactionRun(t -> {
			t.update("update customer set city='Kiel'");
			throw new SQLException("abort");
		}));
		// The update ran inside the failed transaction, so the city must still hold its inserted
		// value.
		assertEquals(List.of("Ada@Bremen"), cp.queryL("select name, city from customer", rs -> rs.getString(1)+"@"+rs.getString(2)));

		cp.update(Sequencer.createTableStatement);
		Sequencer.create(cp, "invoice", 100, 101);
		// The counter runs from 100 to 101, so the third call wraps back to 100.
		assertEquals(List.of(100, 101, 100), List.of(Sequencer.getNext(cp, "invoice"), Sequencer.getNext(cp, "invoice"), Sequencer.getNext(cp, "invoice")));
	}

	@Test
	void schemaWithTwoAddonsUpdatesAgain() {
		final ConnectionProvider cp=freshDatabase("ebustest_addons");
		new DBSchemaUpdater(cp, "de.cyteria.quarterback.db", "test").updateManaged("fleet", "tolls");
		new DBSchemaUpdater(cp, "de.cyteria.quarterback.db", "test").updateManaged("fleet", "tolls");
		// The addon names are stored as one comma-joined value, once, even after the second run.
		assertEquals(List.of("fleet,tolls"), cp.queryL("select thevalue from dbmetadata where thekey='versionaddon'", rs -> rs.getString(1)));
	}
}
