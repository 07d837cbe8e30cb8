package de.wellenex.ebus.guiclient.multi;

import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.find;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.onEdt;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.cyteria.ebus.util.EMCAction;
import de.wellenex.ebus.guiclient.adminpan.OrgToCucmFrame;

import java.awt.Component;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Info and settings → Providers to telephony servers against the stand-in. */
class OrgToCucmFrameTest extends StandInWindowTestBase {

	static final String SETTINGS=ManagementCenterTest.SETTINGS.replace("}]}", "}],\"telephony\":{\"servers\":["
			+"{\"NAME\":\"CUCM North\",\"CUCMSERVER\":\"north.invalid\",\"CUCMPORT\":7000,\"ACTIVE\":true},"
			+"{\"NAME\":\"CUCM South\",\"CUCMSERVER\":\"south.invalid\",\"CUCMPORT\":7000,\"ACTIVE\":true},"
			+"{\"CUCMSERVER\":\"west.invalid\",\"CUCMPORT\":7000,\"ACTIVE\":true}]}}");

	@BeforeEach
	void start() throws Exception {
		start(SETTINGS, "login", () -> mc.getModel().get("ADMINDATA")!=null);
	}

	@Test
	void theServerAndProviderOfANewRowAreChosenInTheComboBox() throws Exception {
		final JTable table=newRow();
		// the provider: the choice of providers, none chosen yet; choosing Sued puts its number into the cell
		final Component org=onEdt(() -> table.editCellAt(0, 1)?table.getEditorComponent():null);
		final JComboBox<?> orgs=assertInstanceOf(JComboBox.class, org);
		assertNull(onEdt(orgs::getSelectedItem));
		SwingUtilities.invokeAndWait(() -> {
			for (int i=0;i<orgs.getItemCount();i++) if ("Sued".equals(orgs.getItemAt(i).toString())) orgs.setSelectedIndex(i);
		});
		assertEquals(2, onEdt(() -> table.getValueAt(0, 1)));

		// the server, left without a choice: the cell stays unset instead of taking the first server
		SwingUtilities.invokeAndWait(() -> {
			table.editCellAt(0, 0);
			table.getCellEditor().stopCellEditing();
		});
		assertEquals(-1, onEdt(() -> table.getValueAt(0, 0)));
	}

	/** Opens the frame, waits for its lists and adds a new row. */
	private JTable newRow() throws Exception {
		SwingUtilities.invokeAndWait(() -> mc.mainMenuBarActions.getAction(EMCAction.ORGTOCUCM).actionPerformed(null));
		waitFor("frame", () -> !find(mc.getContentPane(), OrgToCucmFrame.class, f -> true).isEmpty());
		final OrgToCucmFrame frame=onEdt(() -> find(mc.getContentPane(), OrgToCucmFrame.class, f -> true).getFirst());
		final JTable table=onEdt(() -> find(frame.getContentPane(), JTable.class, t -> true).getFirst());
		waitFor("loaded", () -> table.getColumnModel().getColumn(0).getCellEditor()!=null);
		SwingUtilities.invokeAndWait(() -> find(frame.getContentPane(), AbstractButton.class, b -> "New".equals(b.getText())).getFirst().doClick());
		waitFor("new row", () -> table.getRowCount()==1);
		return table;
	}

	/** Chooses the entry of that text in the combo box of the cell. */
	private static void choose(final JTable table, final int col, final String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final JComboBox<?> box=(JComboBox<?>)(table.editCellAt(0, col)?table.getEditorComponent():null);
			for (int i=0;i<box.getItemCount();i++) if (text.equals(box.getItemAt(i).toString())) box.setSelectedIndex(i);
		});
	}

	@Test
	void aServerWithoutNameIsOfferedFirst() throws Exception {
		// the third server of the settings has no name; the frame still loads and lists it before the others
		final JTable table=newRow();
		final JComboBox<?> servers=assertInstanceOf(JComboBox.class, onEdt(() -> table.editCellAt(0, 0)?table.getEditorComponent():null));
		final List<String> texts=onEdt(() -> {
			final List<String> l=new ArrayList<>();
			for (int i=0;i<servers.getItemCount();i++) l.add(servers.getItemAt(i).toString());
			return l;
		});
		assertEquals(List.of("", "CUCM North", "CUCM South"), texts);
	}

	@Test
	void saveStopsTheOpenEditorOnTheSwingThread() throws Exception {
		final JTable table=newRow();
		choose(table, 1, "Sued");
		choose(table, 0, "CUCM North");
		// the server cell is open again when Save is pressed; its editor notes the thread that stops it
		final List<Boolean> onedt=new CopyOnWriteArrayList<>();
		final TableCellEditor own=onEdt(() -> table.getColumnModel().getColumn(0).getCellEditor());
		final TableCellEditor noting=(TableCellEditor)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {TableCellEditor.class}, (p, m, a) -> {
			if ("stopCellEditing".equals(m.getName())) onedt.add(SwingUtilities.isEventDispatchThread());
			return m.invoke(own, a);
		});
		SwingUtilities.invokeAndWait(() -> {
			table.getColumnModel().getColumn(0).setCellEditor(noting);
			table.editCellAt(0, 0);
			find(mc.getContentPane(), AbstractButton.class, b -> "Save".equals(b.getText())).getFirst().doClick();
		});
		waitFor("saved", () -> table.getColumnModel().getColumn(0).getCellEditor()!=noting);
		assertEquals(List.of(true), onedt);
		assertEquals(List.of(1, 2), onEdt(() -> List.of(table.getValueAt(0, 0), table.getValueAt(0, 1))));
	}
}
