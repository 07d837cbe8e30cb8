/*
 * Creates a trip table on a fresh MariaDB database. It writes two trips through Trip's insert
 * statement and changes one through its update statement. It then reads back each booking's end
 * and driven kilometres, in booking order.
 */
package de.wellenex.ebus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.db.MariaDBAccessTest;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Trip rows written with the statements Trip builds, on MariaDB. */
class TripTest {

	@Test
	void anUpdateChangesTheRowOfItsBooking() {
		final ConnectionProvider cp=MariaDBAccessTest.freshDatabase("ebustest_trip");
		cp.update("create table trip (booking int primary key, usestart datetime, useend datetime, startkm int, endkm int, drivenkm int,"
				+" userstartkm int, userendkm int, dataok tinyint, info int, adminstartkm int, adminendkm int, admindrivenkm int,"
				+" gpsdrivenkm int, derivedstartkm int, relevancetype int, inserted datetime)");
		// The fourth and fifth constructor arguments come back as endkm and drivenkm.
		cp.update(new Trip(null, null, 100, 110, 10, true, 0).makeInsertStatement(7));
		cp.update(new Trip(null, null, 200, 230, 30, true, 0).makeInsertStatement(8));
		// The update for booking 7 changes only that row: 110/10 becomes 125/25, while booking 8
		// keeps 230/30.
		cp.update(new Trip(null, null, 100, 125, 25, true, 0).makeUpdateStatement(7));
		assertEquals(List.of("7:125/25", "8:230/30"), cp.queryL("select booking, endkm, drivenkm from trip order by booking",
				rs -> rs.getInt(1)+":"+rs.getInt(2)+"/"+rs.getInt(3)));
	}
}
