package de.wellenex.ebus.guiclient.adminpan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The device list panels refresh their table once after a list is loaded, then stay quiet. */
class CISListsEditPanelTest {

	@BeforeAll
	static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	/** Loads the rows as the device's CONTENT answer does and counts the table events of a later while. */
	private static int eventsAfterLoad(final Supplier<AbstractCISListsEditPanel> make, final Map<String, Object> row) throws Exception {
		final AtomicInteger events = new AtomicInteger();
		SwingUtilities.invokeAndWait(() -> {
			final AbstractCISListsEditPanel panel = make.get();
			panel.datamodel.addTableModelListener(e -> events.incrementAndGet());
			panel.datamodel.add(new ArrayList<>(List.of(row)));
		});
		for (int i = 0; i < 10; i++) SwingUtilities.invokeAndWait(() -> {});
		final int settled = events.get();
		for (int i = 0; i < 10; i++) SwingUtilities.invokeAndWait(() -> {});
		return events.get() - settled;
	}

	@Test
	void lockListStopsRefreshingAfterLoad() throws Exception {
		assertEquals(0, eventsAfterLoad(() -> new CISLockListEditPanel(new HashMap<>(Map.of("NAME", "km1")), 2700),
				new HashMap<>(Map.of("SERIALID", 4711, "ORGACODE", 1, "TYPE", 63))));
	}

	@Test
	void removedKeyListStopsRefreshingAfterLoad() throws Exception {
		assertEquals(0, eventsAfterLoad(() -> new CISRemovedKeyListEditPanel(new HashMap<>(Map.of("NAME", "km1")), 2700),
				new HashMap<>(Map.of("TOUCHKEY", 12345L, "TOUCHKEY_HEX", "3039"))));
	}
}
