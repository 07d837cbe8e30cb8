// EBuS data layer on MariaDB: fuel cards through the active-record mapper, a select built from the
// static table definitions, stored properties, and a vehicle pool's fully booked times from
// bookings read with a typed select. Drops and creates database ebusdata (user ebus, see README).
import biz.wellenex.quarterback.util.*;
import de.cyteria.quarterback.db.*;
import de.cyteria.quarterback.functional.*;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.activerecord.ActiveMapper;
import de.wellenex.ebus.util.datacore.framework.*;
import de.wellenex.ebus.util.datamodel.Gasolinecard;
import de.wellenex.ebus.util.pool.*;

void main() throws Exception {
	var server = new SimpleConnectionProvider("jdbc:mariadb://localhost/", "ebus", "ebus");
	server.update("drop database if exists ebusdata");
	server.update("create database ebusdata");
	var cp = new SimpleConnectionProvider("jdbc:mariadb://localhost/ebusdata", "ebus", "ebus");
	DBAbstractor.init("org.mariadb.jdbc.Driver");
	for (String sql : List.of(
			"create table gasolinecard (nr int auto_increment primary key, orgnr int, nrinorg int, name varchar(80), sortname varchar(80), serialid varchar(40),"
			+ " pin varchar(10), provider varchar(40), fuelcardprovider int, deleted tinyint default 0, changed datetime, inserted datetime default now(), comment text)",
			"create table fuelcardprovider (nr int auto_increment primary key, orgnr int, nrinorg int, name varchar(80), sortname varchar(80), deleted tinyint default 0)",
			"create table addproptype (nr int auto_increment primary key, orgnr int, atable int, atype int, category int, label varchar(80), name varchar(80), deleted tinyint default 0)",
			"create table propertiestable (name varchar(80), thekey varchar(80), thevalue text, primary key (name, thekey))",
			"create table booking (nr int primary key, bookee int, member int, start datetime, end datetime)",
			Sequencer.createTableStatement))
		cp.update(sql);
	cp.update("insert into fuelcardprovider (orgnr, nrinorg, name) values (1, 1, 'Fuel North')");

	var cards = new ActiveMapper<>(1, cp, new Gasolinecard());
	var a = cards.insert(new HashMap<>(Map.of("name", "Card A", "serialid", "7001", "fuelcardprovider", "1")));
	cards.insert(new HashMap<>(Map.of("name", "Card B", "serialid", "7002")));
	cards.insert(new HashMap<>(Map.of("NR", a.nr.toString(), "comment", "lost")));
	System.out.println("cards: " + cards.find(Map.of("orgnr", "1")));

	var gen = new DynamicTableGenerator(cp, 1, 1540);
	gen.addField("NAME", DynamicField.ORIGIN_SELECT | DynamicField.ORIGIN_ORDER_BY);
	gen.addField("FUELCARDPROVIDER.NAME", DynamicField.ORIGIN_SELECT);
	var t = gen.generatedTable();
	System.out.println("joined: " + cp.queryL(t.getSelect() + " " + t.getFrom() + " " + t.getSort(), rs -> rs.getString("NAME") + "/" + rs.getString("FUELCARDPROVIDER$NAME")));

	var props = new Properties();
	props.setProperty("mail.from", "fleet@example.org");
	props.setProperty("reminder.days", "14");
	PropertiesStorer.storeProperties(cp, "org1", null, props);
	PropertiesStorer.clearCache("org1");
	System.out.println("properties: " + PropertiesStorer.loadProperties(cp, "org1", null));

	cp.update("insert into booking values (1, 10, 5, '2026-05-04 10:00', '2026-05-04 14:00'), (2, 11, 6, '2026-05-04 12:00', '2026-05-04 16:00'),"
			+ " (3, 10, 7, '2026-05-04 14:00', '2026-05-04 15:00')");
	var bookings = cp.queryL(TypedSelect.of("nr", RS.i).andOf("start", RS.dat).andOf("end", RS.dat).andOf("member", RS.i).withSQLRest("from booking"))
			.stream().map(r -> new Booking(r._0, r._1, r._2, 3200, 0, 10, -1, r._3, null, null)).collect(Collectors.toSet());
	var pool = new PoolAllocationModel(XDate.of("2026-05-04 00:00"), XDate.of("2026-05-05 00:00"), 1, null, false, 0);
	pool.load(List.of(new PoolElement(10, "Car 10", XDate.of("2026-01-01 00:00"), null, null), new PoolElement(11, "Car 11", XDate.of("2026-01-01 00:00"), null, null)), bookings, false);
	pool.getAllocation().forEach(b -> System.out.println("pool fully booked: " + b.getStart() + " - " + b.getEnd()));
}
