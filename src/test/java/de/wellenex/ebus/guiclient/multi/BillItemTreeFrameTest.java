/*
 * Checks that cancelling bill items counts an item only once when both its bill and the item
 * itself are selected. A member and a two-item bill are written straight into the server's store.
 * The bill tree frame is then opened on that bill. The test expands the tree, selects the bill
 * together with its first item and opens the context menu on that item. It reads the confirmation
 * text and answers No, so nothing is actually cancelled.
 */
package de.wellenex.ebus.guiclient.multi;

import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.dialog;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.find;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.onEdt;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.tsc.JTreeTable;

import de.wellenex.ebus.guiclient.adminpan.BillItemTreeFrame;
import de.wellenex.ebus.util.BillTypes;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The bill items of a member's bill (Show bill items in the member's Account tab) and their cancellation, against the stand-in. */
class BillItemTreeFrameTest extends StandInWindowTestBase {

	@BeforeEach
	void start() throws Exception {
		// In SETTINGS the provider with outer number 4711 has nr 1, so the condition waits until
		// the "--provider" argument has been turned into CURRENTPROVIDER 1.
		start(ManagementCenterTest.SETTINGS, "provider", () -> Integer.valueOf(1).equals(mc.getModel().get("CURRENTPROVIDER")), "--provider", "4711");
	}

	@Test
	void aBillSelectedWithOneOfItsItemsCountsEachItemOnce() throws Exception {
		server.store().importRow(1, TableTypeHolder.MEMBER, new HashMap<>(Map.of("NRINORG", 300, "NAME", "Berger", "PRENAME", "Tom")), "anna");
		// The member's INR is only known after the import, so it is read back from the last
		// exported member row of org 1.
		final Object inr=server.store().export(1, TableTypeHolder.MEMBER, null).getLast().get("INR");
		// The two item values, 25.0 and 40.0, add up to the bill VALUE of 65.0, which the
		// confirmation text is checked against.
		final int bill=server.store().insert(1, TableTypeHolder.BILL, Map.of("MEMBERINR", inr, "TYPE", BillTypes.BILL, "VALUE", 65.0, "CURRENCY", "EUR",
				"NUMBERSTRING", "R-2026-00001", "ITEMS", List.of(Map.of("NR", 1, "TEXT", "Monthly fee", "VALUE", 25.0, "VAT", 19.0),
						Map.of("NR", 2, "TEXT", "Scratch repair", "VALUE", 40.0, "VAT", 19.0))), "anna");

		final BillItemTreeFrame frame=onEdt(() -> new BillItemTreeFrame(mc.getModel(), List.of(bill), null));
		SwingUtilities.invokeAndWait(() -> {
			// Both calls run in one event-thread task, so the frame is on the desktop before
			// initDialog fills it.
			frame.attachToDesktop();
			frame.initDialog();
		});
		final JTreeTable tt=onEdt(() -> find(frame.getContentPane(), JTreeTable.class, t -> true).getFirst());
		final JTree tree=tt.getTree();
		// One row means the bill is loaded but still collapsed, so the row indexes below start
		// from a known tree.
		waitFor("the bill", () -> frame.isEnabled() && tree.getRowCount()==1);
		// the bill, its transaction and its two items; the bill and its first item selected
		SwingUtilities.invokeAndWait(() -> {
			tree.expandRow(0);
			// Expanding row 0 puts the transaction at row 1, and expanding that puts the two items
			// at rows 2 and 3.
			tree.expandRow(1);
			tree.setSelectionPaths(new TreePath[] {tree.getPathForRow(0), tree.getPathForRow(2)});
			final Rectangle r=tt.getCellRect(2, 0, true);
			// A right-button press 5 pixels inside the first cell of row 2, with the popup-trigger
			// flag set, opens the context menu for the selection.
			tt.dispatchEvent(new MouseEvent(tt, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					r.x+5, r.y+5, 1, true, MouseEvent.BUTTON3));
		});
		final JMenuItem cancel=onEdt(() -> {
			// The popup can sit in its own window, so every window is searched for the shown menu
			// item.
			for (final Window w:Window.getWindows()) {
				final List<JMenuItem> items=find(w, JMenuItem.class, i -> i.isShowing() && "Cancel selected items".equals(i.getText()));
				if (!items.isEmpty()) return items.getFirst();
			}
			return null;
		});
		// invokeLater is used because the click opens a modal confirmation, and a blocking
		// invokeAndWait would not return while it is shown.
		SwingUtilities.invokeLater(cancel::doClick);
		final JDialog confirm=dialog(null);
		final String text=onEdt(() -> find(confirm, JLabel.class, l -> l.getText()!=null && l.getText().startsWith("Cancel ")).getFirst().getText());
		SwingUtilities.invokeAndWait(() -> find(confirm, AbstractButton.class, b -> "No".equals(b.getText())).getFirst().doClick());
		// two items of 25.00 and 40.00, not the first one once more
		assertTrue(text.matches("Cancel 2 bill items with a total of 65[.,]00 EUR\\?"), text);
	}
}
