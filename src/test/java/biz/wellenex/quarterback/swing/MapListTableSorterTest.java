/*
 * Tests MapListTableSorter on a JTable over a MapListTableModel: an initial sort key with a
 * leading "~" sorts descending, and clicks on a column header sort by that column's model key,
 * first ascending, then descending, even after the column was moved in the view. The sorter
 * reorders the model's own rows, so the model is read directly.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MapListTableSorterTest {

	@BeforeAll
	static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	/**
	 * Rows get NR 1, 2, 3 and the names b, c, a, so NR order and NAME order differ.
	 */
	private static MapListTableModel model() {
		MapListTableModel m = new MapListTableModel(new String[]{"NR", "NAME"});
		String[] names = {"b", "c", "a"};
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> r = new HashMap<>();
			r.put("NR", i + 1);
			r.put("NAME", names[i]);
			m.add(r);
		}
		return m;
	}

	private static List<Object> column(MapListTableModel m, int c) {
		return List.of(m.getValueAt(0, c), m.getValueAt(1, c), m.getValueAt(2, c));
	}

	/**
	 * The click point lies two pixels into the view column's cell rectangle; every header mouse
	 * listener gets the event directly, with no window shown.
	 */
	private static void clickHeader(JTable t, int viewcolumn) {
		JTableHeader h = t.getTableHeader();
		int x = t.getCellRect(0, viewcolumn, true).x + 2;
		for (java.awt.event.MouseListener ml : h.getMouseListeners()) {
			ml.mouseClicked(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, x, 2, 1, false, MouseEvent.BUTTON1));
		}
	}

	@Test
	void initialKeyDescendingThenHeaderClicksOnAMovedColumn() {
		MapListTableModel m = model();
		JTable t = new JTable(m);
		MapListTableSorter.addTo(t, "~NR");
		// "~NR" sorts descending, so NR 3 comes first.
		assertEquals(List.of(3, 2, 1), column(m, 0));

		// the NAME column is shown first; a click there sorts by NAME
		t.getColumnModel().moveColumn(1, 0);
		clickHeader(t, 0);
		assertEquals(List.of("a", "b", "c"), column(m, 1));
		clickHeader(t, 0);
		assertEquals(List.of("c", "b", "a"), column(m, 1));

		// view column 0 is model column NAME, view column 1 model column NR, in the sorted rows
		assertEquals(1, t.convertColumnIndexToModel(0));
		assertEquals("c", t.getValueAt(0, 0));
		assertEquals(2, t.getValueAt(0, 1));
	}
}
