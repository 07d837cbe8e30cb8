/*
 * Runs against fresh MariaDB databases. The first test creates the card, provider, property and
 * sequence tables, writes cards through ActiveMapper, selects them with a generated join, and
 * stores and rereads a property. The second test checks that a linked field added twice appears
 * once in the generated select. The third checks that changeWithMap passes over keys that are not
 * fields of the card.
 */
package de.wellenex.ebus.util.activerecord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.PropertiesStorer;

import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.db.MariaDBAccessTest;
import de.cyteria.quarterback.db.Sequencer;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.datacore.framework.DynamicField;
import de.wellenex.ebus.util.datacore.framework.DynamicTable;
import de.wellenex.ebus.util.datacore.framework.DynamicTableGenerator;
import de.wellenex.ebus.util.datamodel.Gasolinecard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Fuel cards written and read back through the active-record mapper, a joined select and stored properties on MariaDB. */
class DataLayerTest {

	@Test
	void writeAndReadBackRows() throws Exception {
		final ConnectionProvider cp=MariaDBAccessTest.freshDatabase("ebustest_data");
		DBAbstractor.init("org.mariadb.jdbc.Driver");
		for (final String sql:List.of(Sequencer.createTableStatement,
				"create table gasolinecard (nr int auto_increment primary key, orgnr int, nrinorg int, name varchar(80), sortname varchar(80), serialid varchar(40),"
				+" pin varchar(10), provider varchar(40), fuelcardprovider int, deleted tinyint default 0, changed datetime, inserted datetime, comment text)",
				"create table fuelcardprovider (nr int auto_increment primary key, orgnr int, nrinorg int, name varchar(80), sortname varchar(80), deleted tinyint default 0)",
				"create table addproptype (nr int, orgnr int, atable int, atype int, category int, label varchar(80), name varchar(80), deleted tinyint)",
				"create table propertiestable (name varchar(80), thekey varchar(80), thevalue text, primary key (name, thekey))",
				"insert into fuelcardprovider (orgnr, nrinorg, name) values (1, 1, 'Fuel North')")) {
			cp.update(sql);
		}
		final ActiveMapper<Gasolinecard> cards=new ActiveMapper<>(1, cp, new Gasolinecard());
		final Gasolinecard a=cards.insert(new HashMap<>(Map.of("name", "Card A", "fuelcardprovider", "1")));
		// Card B is inserted second, so its nrinorg is 2, and it has no provider.
		assertEquals(2, cards.insert(new HashMap<>(Map.of("name", "Card B"))).nrinorg);
		// A map carrying Card A's NR changes that row instead of inserting a new one, and the
		// returned card has its changed time set.
		final Gasolinecard changed=cards.insert(new HashMap<>(Map.of("NR", a.nr.toString(), "comment", "lost")));
		// Secondary number 1 is Card A, which now carries the comment.
		assertEquals("lost", cards.findBySecondary(1).comment);
		assertNotNull(changed.changed);

		// Selects the card name, also used for sorting, and the provider name through the card's
		// fuelcardprovider link.
		final DynamicTableGenerator gen=new DynamicTableGenerator(cp, 1, TableTypeHolder.GASOLINECARD);
		gen.addField("NAME", DynamicField.ORIGIN_SELECT | DynamicField.ORIGIN_ORDER_BY);
		gen.addField("FUELCARDPROVIDER.NAME", DynamicField.ORIGIN_SELECT);
		final DynamicTable t=gen.generatedTable();
		// The linked column is named FUELCARDPROVIDER$NAME. Card B has no provider and still
		// appears, with null, so the join keeps cards without a match.
		assertEquals(List.of("Card A/Fuel North", "Card B/null"), cp.queryL(t.getSelect()+" "+t.getFrom()+" "+t.getSort(), rs -> rs.getString("NAME")+"/"+rs.getString("FUELCARDPROVIDER$NAME")));

		final Properties props=new Properties();
		props.setProperty("reminder.days", "14");
		PropertiesStorer.storeProperties(cp, "org1", null, props);
		// After the cache for org1 is cleared, the stored value must still read back as 14.
		PropertiesStorer.clearCache("org1");
		assertEquals("14", PropertiesStorer.getProperty(cp, "org1", "reminder.days", null));
	}

	@Test
	void linkedFieldAddedTwiceIsSelectedOnce() throws Exception {
		final ConnectionProvider cp=MariaDBAccessTest.freshDatabase("ebustest_dyntable");
		DBAbstractor.init("org.mariadb.jdbc.Driver");
		cp.update("create table addproptype (nr int, orgnr int, atable int, atype int, category int, label varchar(80), name varchar(80), deleted tinyint)");
		final DynamicTableGenerator gen=new DynamicTableGenerator(cp, 1, TableTypeHolder.GASOLINECARD);
		gen.addField("FUELCARDPROVIDER.NAME", DynamicField.ORIGIN_SELECT);
		gen.addField("FUELCARDPROVIDER.NAME", DynamicField.ORIGIN_SELECT | DynamicField.ORIGIN_ORDER_BY);
		// The second add only adds the order flag, so the select lists the provider name once,
		// from join alias t1.
		assertEquals("SELECT\n    t1.name AS FUELCARDPROVIDER$NAME", gen.generatedTable().getSelect());
	}

	@Test
	void aKeyThatIsNoFieldIsLeftOutOfAChange() throws Exception {
		// a joined column next to the card's own ones
		final Map<String,String> values=new HashMap<>(Map.of("comment", "lost", "FUELCARDPROVIDER$NAME", "Fuel North"));
		// The joined key matches no Gasolinecard field, so it is passed over while comment is set.
		assertEquals("lost", ((Gasolinecard)new Gasolinecard().changeWithMap(values)).comment);
	}
}
