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
		cm.addPropertyChangeListener(e -> stored.add(e.getNewValue()));
		TableHeaderConfigurator.addTo(t, cm);

		// unknown entries of an old configuration are dropped
		cm.putConfiguration("C,-A,X,B");
		assertArrayEquals(new String[]{"C", "-A", "B"}, cm.getCurrentConfiguration());
		assertEquals(2, m.getColumnCount());
		assertEquals("C", m.getColumnKey(0));
		assertEquals("B", m.getColumnKey(1));

		t.getColumnModel().moveColumn(1, 0);
		assertEquals("B,-A,C", cm.getConfiguration());
		assertEquals("B,-A,C", stored.get(stored.size() - 1));

		cm.setVisible("A", true);
		assertEquals(3, m.getColumnCount());
		assertEquals("B", m.getColumnKey(0));
	}
}
