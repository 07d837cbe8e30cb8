package de.wellenex.ebus.guiclient.multi;

import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.find;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.onEdt;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.cyteria.ebus.util.EMCAction;
import de.wellenex.ebus.guiclient.adminpan.OrgToCucmFrame;
import de.wellenex.ebus.standin.StandInServer;
import de.wellenex.ebus.standin.StandInSettings;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Info and settings → Providers to telephony servers against the stand-in. */
class OrgToCucmFrameTest {

	static final String SETTINGS=ManagementCenterTest.SETTINGS.replace("}]}", "}],\"telephony\":{\"servers\":["
			+"{\"NAME\":\"CUCM North\",\"CUCMSERVER\":\"north.invalid\",\"CUCMPORT\":7000,\"ACTIVE\":true},"
			+"{\"NAME\":\"CUCM South\",\"CUCMSERVER\":\"south.invalid\",\"CUCMPORT\":7000,\"ACTIVE\":true}]}}");

	@TempDir File home;
	StandInServer server;
	ManagementCenter mc;
	String oldhome;

	@BeforeEach
	void start() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		server=new StandInServer(StandInSettings.of(SETTINGS));
		server.start();
		oldhome=System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		Files.writeString(new File(home, ".ebusmanagement").toPath(), "main.user.language=en\nmain.user.region=GB\n");
		final String uri="http://localhost:"+server.getHttpPort()+"/api/collective/Command";
		SwingUtilities.invokeAndWait(() -> {
			mc=new ManagementCenter(new String[] {"--server", uri, "--autologin", "anna:secret"});
			mc.setVisible(true);
		});
		waitFor("login", () -> mc.getModel().get("ADMINDATA")!=null);
	}

	@AfterEach
	void stop() throws Exception {
		for (Frame f:Frame.getFrames()) {
			if (f instanceof ManagementCenter) SwingUtilities.invokeAndWait(() -> f.setVisible(false));
		}
		if (oldhome!=null) System.setProperty("user.home", oldhome);
		if (server!=null) server.close();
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
}
