/*
 * Tests how a TableHeaderConfigurationModel, bound to a JTable by TableHeaderConfigurator, hides,
 * shows and orders the columns of a MapListTableModel. A configuration is a comma separated list
 * of keys in which a leading minus hides a key; putConfiguration reads it, getConfiguration writes
 * it, and a column drag changes it and announces it to property change listeners. The second test
 * checks that keys which start with a minus or hold a comma or backslash survive storing and
 * reading back.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TableHeaderConfiguratorTest {

	@BeforeAll
	static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	void storedConfigurationHidesAndOrdersColumnsAndFollowsDrags() {
		MapListTableModel m = new MapListTableModel(new String[]{"A", "B", "C"});
		JTable t = new JTable(m);
		TableHeaderConfigurationModel cm = new TableHeaderConfigurationModel(new String[]{"A", "B", "C"});
		List<Object> stored = new ArrayList<>();
		// Collects each new value the model announces, so the last one is the configuration to
		// store.
		cm.addPropertyChangeListener(e -> stored.add(e.getNewValue()));
		TableHeaderConfigurator.addTo(t, cm);

		// unknown entries of an old configuration are dropped
		cm.putConfiguration("C,-A,X,B");
		// The unknown key X is dropped; hidden A stays in the list but the table model gets only C
		// and B.
		assertArrayEquals(new String[]{"C", "-A", "B"}, cm.getCurrentConfiguration());
		assertEquals(2, m.getColumnCount());
		assertEquals("C", m.getColumnKey(0));
		assertEquals("B", m.getColumnKey(1));

		// Dragging view column 1 (B) to 0 puts B before C, and hidden A keeps its place between
		// them.
		t.getColumnModel().moveColumn(1, 0);
		assertEquals("B,-A,C", cm.getConfiguration());
		assertEquals("B,-A,C", stored.get(stored.size() - 1));

		cm.setVisible("A", true);
		assertEquals(3, m.getColumnCount());
		assertEquals("B", m.getColumnKey(0));

		// columns a stored layout does not name are offered hidden; naming none shows all
		cm.putConfiguration("B");
		// "B" alone names only B, so A and C are added hidden.
		assertArrayEquals(new String[]{"B", "-A", "-C"}, cm.getCurrentConfiguration());
		// "X" names no known key, so all three columns show.
		cm.putConfiguration("X");
		assertEquals(3, m.getColumnCount());
	}

	@Test
	void aStoredLayoutComesBackForKeysThatLookLikeMarks() {
		// the phone bill evaluation's file table: "-1" (not assigned) beside provider 1's column "1"
		String[] keys = {"NAME", "-1", "1", "2", "a,b\\"};
		MapListTableModel m = new MapListTableModel(keys);
		TableHeaderConfigurationModel cm = new TableHeaderConfigurationModel(keys);
		TableHeaderConfigurator.addTo(new JTable(m), cm);
		assertEquals(5, m.getColumnCount());
		assertEquals("-1", m.getColumnKey(1));

		cm.setVisible("2", false);
		String stored = cm.getConfiguration();
		TableHeaderConfigurationModel again = new TableHeaderConfigurationModel(keys);
		again.putConfiguration(stored);
		assertArrayEquals(new String[]{"NAME", "-1", "1", "a,b\\"}, again.getVisibleKeys());
		assertArrayEquals(keys, again.getAllKeys());
		assertEquals(stored, again.getConfiguration());

		again.setVisible("1", false);
		again.setVisible("2", true);
		TableHeaderConfigurationModel third = new TableHeaderConfigurationModel(keys);
		third.putConfiguration(again.getConfiguration());
		assertArrayEquals(new String[]{"NAME", "-1", "2", "a,b\\"}, third.getVisibleKeys());

		// a layout stored before keys were escaped, with the shown key "-1" as it is
		third.putConfiguration("NAME,-1,1,2");
		// An older unescaped layout still reads "-1" as a shown key; the key it does not name is
		// hidden, as in the first test.
		assertArrayEquals(new String[]{"NAME", "-1", "1", "2"}, third.getVisibleKeys());
	}
}
