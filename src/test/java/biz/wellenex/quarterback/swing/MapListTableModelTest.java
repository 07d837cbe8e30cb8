/*
 * Exercises MapListTableModel, a table model whose rows are maps and whose columns are the map
 * keys given to its constructor. The tests check column lookup, the table events fired by add,
 * set, setValueAt and remove, row order under a constraining comparator with auto sorting turned
 * off and back on, and editing rows through the model's iterator.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import biz.wellenex.quarterback.util.MapComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

class MapListTableModelTest {

	/**
	 * Builds one row map holding the two keys the models' columns name; each call makes a new
	 * HashMap, so rows share nothing.
	 */
	private static Map<String, Object> row(String name, int nr) {
		Map<String, Object> m = new HashMap<>();
		m.put("NAME", name);
		m.put("NR", nr);
		return m;
	}

	@Test
	void columnsValuesAndRowEvents() {
		MapListTableModel m = new MapListTableModel(new String[]{"NR", "NAME"});
		List<TableModelEvent> events = new ArrayList<>();
		// Every event lands in this list, so the indexes below count events from the first add:
		// add of row b is 0, add at index 0 of row a is 1, set is 2.
		m.addTableModelListener(events::add);

		assertEquals(1, m.getColumnIndex("NAME"));
		assertEquals(-1, m.getColumnIndex("CITY"));
		assertEquals("NR", m.getColumnKey(0));

		m.add(row("b", 2));
		m.add(0, row("a", 1));
		assertEquals(TableModelEvent.INSERT, events.get(1).getType());
		assertEquals(0, events.get(1).getFirstRow());
		assertEquals("a", m.getValueAt(0, 1));
		assertEquals(2, m.getValueAt(1, 0));

		m.set(1, "NAME", "c");
		assertEquals("c", m.getData().get(1).get("NAME"));
		assertEquals(TableModelEvent.UPDATE, events.get(2).getType());
		assertEquals(1, events.get(2).getColumn());

		events.clear();
		// Column 1 is NAME, which set already made "c", so writing the same value fires no event.
		m.setValueAt("c", 1, 1);
		assertEquals(0, events.size(), "an unchanged value fires nothing");

		// Removing row 0 ("a") leaves the row changed to "c" as the only row.
		m.remove(0);
		assertEquals(TableModelEvent.DELETE, events.get(0).getType());
		assertEquals(1, m.getRowCount());
		assertEquals("c", m.getValueAt(0, 1));
	}

	@Test
	void constrainingComparatorKeepsOrderUnlessAutoSortingIsOff() {
		MapListTableModel m = new MapListTableModel(new String[]{"NR", "NAME"});
		m.setConstrainingComparator(new MapComparator<String, Object>("NR"));
		m.add(row("c", 3));
		m.add(row("a", 1));
		m.add(row("b", 2));
		// Rows added as 3, 1, 2 come back 1, 2, 3 because each add places the row by the NR
		// comparator.
		assertEquals(List.of(1, 2, 3), List.of(m.getValueAt(0, 0), m.getValueAt(1, 0), m.getValueAt(2, 0)));

		m.setAutoSorting(false);
		// With auto sorting off, add at index 0 keeps the row there; setAutoSorting(true, true)
		// then sorts again, so NR 4 moves to the last of four rows.
		m.add(0, row("d", 4));
		assertEquals(4, m.getValueAt(0, 0));
		m.setAutoSorting(true, true);
		assertEquals(4, m.getValueAt(3, 0));
	}

	@Test
	void iteratorSetsAndRemovesRowsThroughTheModel() {
		MapListTableModel m = new MapListTableModel(new String[]{"NR", "NAME"});
		m.add(row("a", 1));
		m.add(row("b", 2));
		m.add(row("c", 3));
		// The iterator writes through to the model: remove drops the row with NR 2, set replaces
		// each other row with a copy whose name gains an "x".
		MapListTableModelIterator<String, Object, Map<String, Object>> it = m.iterator();
		while (it.hasNext()) {
			Map<String, Object> r = it.next();
			if (r.get("NR").equals(2)) {
				it.remove();
			} else {
				it.set(row(r.get("NAME") + "x", (Integer) r.get("NR")));
			}
		}
		assertEquals(2, m.getRowCount());
		assertEquals("ax", m.getValueAt(0, 1));
		assertEquals("cx", m.getValueAt(1, 1));
		assertFalse(it.hasNext());
	}
}
