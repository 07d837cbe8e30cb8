/*
 * Runs the command-line client's handlers against a StandInServer and checks what they print and
 * what the server's store then holds. Before each test the server starts from JSON settings on
 * free ports, and after each test it is closed. run prepends the login options, captures
 * System.out while the handler parses its arguments and executes, and returns the captured text.
 * give writes rows straight into org 1's store, so a test can set up references before it imports.
 * The tests cover CSV import, remark import, the booking export to CSV, and refused logins and
 * orgs.
 */
package de.wellenex.ebus.cmdclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.standin.StandInServer;
import de.wellenex.ebus.standin.StandInSettings;
import de.wellenex.ebus.util.TableTypeHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command-line client's actions against the stand-in EBuS server started on free ports. */
class CmdLineClientStandInTest {

	/**
	 * Port 0 for HTTP and WebSocket lets the server choose free ports. There are two providers,
	 * and the single admin's org list holds only org 1, which orgOfAnotherProviderIsRefused relies
	 * on.
	 */
	static final String SETTINGS="{\"httpPort\":0,\"wsPort\":0,"
			+"\"providers\":[{\"nr\":1,\"outerNr\":4711,\"name\":\"Nord\"},{\"nr\":2,\"outerNr\":4712,\"name\":\"Sued\"}],"
			+"\"admins\":[{\"nr\":1,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1],\"rights\":[\"LOGIN\",\"ADMINBOOK\"]}]}";

	/**
	 * JUnit gives each test a fresh directory for the input and output files.
	 */
	@TempDir File tmp;
	StandInServer server;
	String uri;

	@BeforeEach
	void start() throws Exception {
		// This is set before the server or any handler touches AWT, since AWT reads the property
		// when it initialises.
		System.setProperty("java.awt.headless", "true");
		server=new StandInServer(StandInSettings.of(SETTINGS));
		server.start();
		// The HTTP port is known only after start, so the URI is built here.
		uri="http://localhost:"+server.getHttpPort()+"/api/collective/Command";
	}

	@AfterEach
	void stop() {
		server.close();
	}

	/** Runs the action's handler as CmdLineClient does and returns what it printed. */
	String run(final CommandHandler handler, final String... args) {
		// The login options come first and the action's own options are appended after them.
		final List<String> plist=new ArrayList<>(List.of("--uri", uri, "--user", "anna", "--pw", "secret"));
		plist.addAll(List.of(args));
		final PrintStream out=System.out;
		final ByteArrayOutputStream buf=new ByteArrayOutputStream();
		// The print stream flushes automatically, so everything the handler prints is in buf when
		// it is read.
		System.setOut(new PrintStream(buf, true));
		try {
			final Map<String,Object> params=handler.evalArguments(plist, null);
			// runCommand needs a client id, which evalArguments does not add.
			params.put("_CLIENTID", "CmdLineClient-test");
			handler.runCommand(params);
		} finally {
			// System.out is restored in finally, because some tests expect the handler to throw.
			System.setOut(out);
		}
		// The captured bytes are turned into a String with the platform charset.
		return buf.toString();
	}

	File file(final String name, final String content) throws Exception {
		final File f=new File(tmp, name);
		Files.writeString(f.toPath(), content);
		return f;
	}

	void give(final int table, final Map<String,Object> row) {
		// Rows always go into org 1, the only org the admin may use.
		server.store().importRow(1, table, row, "test");
	}

	@Test
	void importCsvImportsLineByLine() throws Exception {
		final String out=run(new ImportCSVCH(), "--org", "1", "--table", "bookeegroup",
				"--file", file("groups.csv", "NAME;DESCRIPTION\n\"Vans; big\";first\nCars\nVans; big;changed\n").getPath());
		// The output repeats the raw line, which is why the quotes appear doubled.
		assertTrue(out.contains("INSERTED: line 2, \"\"Vans; big\";first\""), out);
		assertTrue(out.contains("ERROR: line 3, \"Cars\": error.csvcolumncount|2|1"), out);
		// an unquoted separator in line 4 gives one field too many
		assertTrue(out.contains("ERROR: line 4"), out);
		final List<Map<String,Object>> rows=server.store().export(1, TableTypeHolder.BOOKEEGROUP, null);
		assertEquals(1, rows.size());
		assertEquals("Vans; big", rows.get(0).get("NAME"));
		assertEquals(1, rows.get(0).get("NRINORG"));
		// a yes/no column reads 1 and true (any case) as yes, anything else as no; DELETED 1 deletes
		final String bools=run(new ImportCSVCH(), "--org", "1", "--table", "billtype", "--file", file("billtypes.csv",
				"NRINORG;NAME;PREFIX;ACCOUNTING;DELETED\n901;Month;MR-;1;0\n901;Month;MR-;TRUE;false\n902;Storno;ST-;ja;0\n902;Storno;ST-;0;1\n").getPath());
		assertTrue(bools.contains("UNCHANGED: line 3"), bools);
		assertTrue(bools.contains("UPDATED: line 5"), bools);
		// The export then holds only 901, with ACCOUNTING read as true.
		assertEquals(List.of(List.of(901, true)), server.store().export(1, TableTypeHolder.BILLTYPE, null).stream().map(b -> List.of(b.get("NRINORG"), b.get("ACCOUNTING"))).toList());
	}

	@Test
	void importCsvRefusesAnUnknownBookeeAndANonDate() throws Exception {
		// Only a bookee named "Blue car" exists, so the bookings that reference 9 or Trabant are
		// refused.
		give(TableTypeHolder.BOOKEE, new HashMap<>(Map.of("NAME", "Blue car")));
		final String out=run(new ImportCSVCH(), "--org", "1", "--table", "booking", "--file", file("bookings.csv",
				"BOOKEE;START;END;MEMBERNAME;BOOKINGSTATE;ASSTATE\n9;2026-03-01 10:00;2026-03-01 12:00;Max;3200;0\n"
				+"Trabant;2026-03-02 10:00;2026-03-02 12:00;Max;3200;0\nBlue car;2026-03-03 10:00;2026-03-03 12:00;Max;3200;0\n").getPath());
		assertTrue(out.contains("ERROR: line 2, \"9;2026-03-01 10:00;2026-03-01 12:00;Max;3200;0\": error.referenceunknown|BOOKEE|9"), out);
		assertTrue(out.contains("ERROR: line 3, \"Trabant;2026-03-02 10:00;2026-03-02 12:00;Max;3200;0\": error.referenceunknown|BOOKEE|Trabant"), out);
		assertTrue(out.contains("INSERTED: line 4"), out);
		assertEquals(List.of("Blue car"), server.store().export(1, TableTypeHolder.BOOKING, null).stream().map(b -> b.get("BOOKEE")).toList());
		// a booking's START and END are dates it must have; a date-looking text in another column is read as a date too
		final String dates=run(new ImportCSVCH(), "--org", "1", "--table", "booking", "--file", file("dates.csv",
				"BOOKEE;START;END;MEMBERNAME;BOOKINGSTATE;ASSTATE\nBlue car;15.1.2026 10:00:00;2026-01-16 12:00;Max;3200;0\n"
				+"Blue car;gestern;2026-01-16 12:00;Max;3200;0\nBlue car;;2026-01-16 12:00;Max;3200;0\nBlue car;2026-01-15 10:00;31.02.2026 10:00:00;Max;3200;0\n"
				+"Blue car;2026-01-15 10:00;2026-01-16 12:00;2025-13-45 99:00;3200;0\n").getPath());
		// A day.month.year date with seconds is accepted for START.
		assertTrue(dates.contains("INSERTED: line 2"), dates);
		assertTrue(dates.contains("ERROR: line 3, \"Blue car;gestern;2026-01-16 12:00;Max;3200;0\": error.notadate|START|gestern"), dates);
		assertTrue(dates.contains("ERROR: line 4, \"Blue car;;2026-01-16 12:00;Max;3200;0\": error.valuemissing|START"), dates);
		// 31 February is not a valid date, so END is refused.
		assertTrue(dates.contains("error.notadate|END|31.02.2026 10:00:00"), dates);
		// A date-looking text in MEMBERNAME is parsed as a date, and month 13 makes the line fail.
		assertTrue(dates.contains("error.notadate|MEMBERNAME|2025-13-45 99:00"), dates);
		// The export holds the 3 March booking from the first import and the 15 January booking
		// from this one.
		assertEquals(List.of(XDate.create(2026, 3, 3, 10, 0, 0), XDate.create(2026, 1, 15, 10, 0, 0)),
				server.store().export(1, TableTypeHolder.BOOKING, null).stream().map(b -> b.get("START")).toList());
		// a date column takes a date, else the line is refused with the column named
		give(TableTypeHolder.PLACE, new HashMap<>(Map.of("NAME", "Station 1")));
		// A bookee and a place are both referenced by name, and STARTED must be a valid date.
		final String places=run(new ImportCSVCH(), "--org", "1", "--table", "bookeetoplace", "--file", file("places.csv",
				"BOOKEE;PLACE;STARTED\nBlue car;Station 1;2026-03-01 10:00\nBlue car;Station 1;gestern\nBlue car;Station 1;2025-13-45 99:00\n").getPath());
		assertTrue(places.contains("INSERTED: line 2"), places);
		assertTrue(places.contains("ERROR: line 3, \"Blue car;Station 1;gestern\": error.notadate|STARTED|gestern"), places);
		assertTrue(places.contains("ERROR: line 4, \"Blue car;Station 1;2025-13-45 99:00\": error.notadate|STARTED|2025-13-45 99:00"), places);
		assertEquals(List.of(XDate.create(2026, 3, 1, 10, 0, 0)), server.store().export(1, TableTypeHolder.BOOKEETOPLACE, null).stream().map(p -> p.get("STARTED")).toList());
	}

	@Test
	void importRemarkStoresTheRemark() throws Exception {
		give(TableTypeHolder.PLACE, new HashMap<>(Map.of("NAME", "Station 1")));
		// The reference to the place is given by name in quotes, and two info types are given
		// separated by a comma.
		run(new ImportRemarkCH(), "--org", "1", "--reftable", "PLACE", "--ref", "\"Station 1\"", "--contenttype", "TEXTPLAIN",
				"--subject", "Key box", "--infotype", "ALERT,WARNING", "--notforweb", "1", "--file", file("remark.txt", "Code 1234\nsecond line\n").getPath());
		final List<Map<String,Object>> remarks=server.store().export(1, TableTypeHolder.REMARK, null);
		assertEquals(1, remarks.size());
		assertEquals("Code 1234\nsecond line\n", remarks.get(0).get("CONTENT"));
		assertEquals("Key box", remarks.get(0).get("SUBJECT"));
		// The two info types are stored together as the single number 5.
		assertEquals(5, remarks.get(0).get("INFOTYPE"));
		// No PW column is stored with the remark.
		assertFalse(remarks.get(0).containsKey("PW"));
	}

	@Test
	void importRemarkForUnknownObjectIsRefused() throws Exception {
		// No place is numbered 9, so the remark has nothing to attach to.
		final String out=run(new ImportRemarkCH(), "--org", "1", "--reftable", "PLACE", "--ref", "9", "--contenttype", "TEXTPLAIN",
				"--file", file("remark.txt", "x\n").getPath());
		assertTrue(out.contains("error.remarkrefunknown"), out);
		assertTrue(server.store().export(1, TableTypeHolder.REMARK, null).isEmpty());
	}

	@Test
	void getBookingListForBillWritesTheStoredBookings() throws Exception {
		give(TableTypeHolder.BOOKEEGROUP, new HashMap<>(Map.of("NAME", "Cars")));
		give(TableTypeHolder.BOOKEEGROUP, new HashMap<>(Map.of("NAME", "Vans")));
		// Bookee 1 belongs to group 1 and bookee 2 to group 2.
		give(TableTypeHolder.BOOKEE, new HashMap<>(Map.of("NAME", "Blue car", "BOOKEEGROUP", 1)));
		give(TableTypeHolder.BOOKEE, new HashMap<>(Map.of("NAME", "Other car", "BOOKEEGROUP", 2)));
		give(TableTypeHolder.BOOKING, new HashMap<>(Map.of("BOOKEE", 1, "MEMBERNAME", "Max", "BOOKINGSTATE", 2, "ASSTATE", 0,
				"START", XDate.create(2026, 1, 10, 8, 0, 0), "END", XDate.create(2026, 1, 10, 12, 0, 0))));
		// This booking references the bookee by name, the one above by number.
		give(TableTypeHolder.BOOKING, new HashMap<>(Map.of("BOOKEE", "Blue car", "MEMBERNAME", "Erika", "BOOKINGSTATE", 2, "ASSTATE", 0,
				"START", XDate.create(2026, 1, 5, 8, 0, 0), "END", XDate.create(2026, 1, 5, 9, 0, 0))));
		give(TableTypeHolder.BOOKING, new HashMap<>(Map.of("BOOKEE", 1, "MEMBERNAME", "Outside", "BOOKINGSTATE", 2, "ASSTATE", 0,
				"START", XDate.create(2026, 3, 1, 8, 0, 0), "END", XDate.create(2026, 3, 1, 9, 0, 0))));
		final File csv=new File(tmp, "bookings.csv");
		// The range covers January, so the March booking falls outside it.
		run(new GetBookingListForBillCH(), "--org", "1", "--start", "2026-01-01 00:00", "--end", "2026-02-01 00:00", "--file", csv.getPath());
		final List<String> lines=Files.readAllLines(csv.toPath());
		// The file holds one header line plus the two January bookings.
		assertEquals(3, lines.size(), String.join("\n", lines));
		assertTrue(lines.get(0).contains("\"membername\""));
		// Erika's booking on 5 January comes before Max's on 10 January, so the lines follow the
		// start time.
		assertTrue(lines.get(1).contains("\"Erika\""), lines.get(1));
		assertTrue(lines.get(2).contains("\"Max\""), lines.get(2));
	}

	@Test
	void wrongPasswordIsRefusedWithTheServersMessage() {
		// runCommand gets the map directly, without evalArguments, and the refused login surfaces
		// as an IllegalStateException that carries the server's message.
		final IllegalStateException ise=assertThrows(IllegalStateException.class,
				() -> new ImportCSVCH().runCommand(new HashMap<>(Map.of("URI", uri, "USER", "anna", "PW", "wrong", "_CLIENTID", "t"))));
		assertTrue(ise.getMessage().contains("error.wrongpassword"), ise.getMessage());
	}

	@Test
	void orgOfAnotherProviderIsRefused() throws Exception {
		final File f=file("p.csv", "NAME\nA\n");
		// Org 2 is not in the admin's org list, so the import is refused before any row is
		// written.
		final IllegalStateException ise=assertThrows(IllegalStateException.class,
				() -> run(new ImportCSVCH(), "--org", "2", "--table", "PLACE", "--file", f.getPath()));
		assertTrue(ise.getMessage().contains("error.noorgright|2"), ise.getMessage());
		// The refused import left org 2 empty.
		assertTrue(server.store().export(2, TableTypeHolder.PLACE, null).isEmpty());
	}
}
