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
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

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
		SwingUtilities.invokeAndWait(() -> mc.mainMenuBarActions.getAction(EMCAction.ORGTOCUCM).actionPerformed(null));
		waitFor("frame", () -> !find(mc.getContentPane(), OrgToCucmFrame.class, f -> true).isEmpty());
		final OrgToCucmFrame frame=onEdt(() -> find(mc.getContentPane(), OrgToCucmFrame.class, f -> true).getFirst());
		final JTable table=onEdt(() -> find(frame.getContentPane(), JTable.class, t -> true).getFirst());
		waitFor("loaded", () -> table.getColumnModel().getColumn(0).getCellEditor()!=null);
		SwingUtilities.invokeAndWait(() -> find(frame.getContentPane(), AbstractButton.class, b -> "New".equals(b.getText())).getFirst().doClick());
		waitFor("new row", () -> table.getRowCount()==1);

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
}
