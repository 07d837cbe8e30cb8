package biz.wellenex.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sun.tsc.JTreeTable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A MapListTreeTableModel shown in a JTreeTable, the way the bill item tree and the booking
 * search set it up.
 */
class MapListTreeTableViewTest {

	private static Map<String, Object> node(String name) {
		Map<String, Object> m = new HashMap<>();
		m.put("NAME", name);
		return m;
	}

	private static void onEventThread(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	void rowsFollowTheTreeAndMapToItsNodes() throws Exception {
		final MapListTreeTableModel model = new MapListTreeTableModel(new String[] { "NAME", "AMOUNT" });
		final Map<String, Object> bill1 = node("bill1");
		final Map<String, Object> bill2 = node("bill2");
		final Map<String, Object> item = node("item");
		final JTreeTable[] tt = new JTreeTable[1];
		onEventThread(() -> {
			tt[0] = new JTreeTable(model);
			tt[0].getTree().setRootVisible(false);
			tt[0].getTree().setShowsRootHandles(true);
			model.setTreeCellRendererForTreeTable(tt[0]);
		});
		// Data arriving after the table exists reaches it on the event thread.
		model.setRootChildren(new ArrayList<>(List.of(bill1, bill2)));
		model.setChildren(bill1, new ArrayList<>(List.of(item)));
		onEventThread(() -> {
		});

		onEventThread(() -> {
			final JTreeTable t = tt[0];
			final JTree tree = t.getTree();
			assertEquals(2, t.getColumnCount());
			assertEquals(2, t.getRowCount());

			tree.expandRow(0);
			assertEquals(3, t.getRowCount());
			assertEquals("item", t.getValueAt(1, 0));
			assertEquals("bill2", t.getValueAt(2, 0));

			// A table row selects its tree node, as the booking search and the bill frames read it.
			t.getSelectionModel().setSelectionInterval(1, 1);
			assertSame(item, tree.getSelectionPath().getLastPathComponent());
			assertSame(item, tree.getPathForRow(t.getSelectedRows()[0]).getLastPathComponent());

			// Collapsing moves the selection of bill2 with its node.
			t.getSelectionModel().setSelectionInterval(2, 2);
			tree.collapseRow(0);
			assertEquals(2, t.getRowCount());
			assertEquals("bill2", t.getValueAt(1, 0));
			assertEquals(1, t.getSelectedRow());
		});
	}

	@Test
	void clearAllKeepsOnlyTheRootComparator() {
		final MapListTreeTableModel model = new MapListTreeTableModel(new String[] { "NAME" });
		final Comparator<Map<String, Object>> descending = Comparator.comparing(m -> (String) m.get("NAME"), Comparator.reverseOrder());
		model.setRootConstraintComparator(descending);
		final Map<String, Object> old = node("old");
		model.setRootChildren(new ArrayList<>(List.of(old)));
		model.setConstraintComparator(old, descending);
		model.clearAll();
		// a new search: the root is sorted as before, the new node gets no stale comparator
		final Map<String, Object> a = node("a");
		model.setRootChildren(new ArrayList<>(List.of(a, node("y"))));
		model.setChildren(a, new ArrayList<>(List.of(node("p"), node("q"))));
		assertEquals("y", model.getChildMap(model.getRoot(), 0).get("NAME"));
		assertEquals("p", model.getChildMap(a, 0).get("NAME"));
	}
}
