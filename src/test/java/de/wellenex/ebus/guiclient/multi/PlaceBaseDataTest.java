package de.wellenex.ebus.guiclient.multi;

import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.find;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.onEdt;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import biz.wellenex.quarterback.swing.MapListTableModel;

import de.cyteria.ebus.util.EMCAction;
import de.wellenex.ebus.guiclient.adminpan.CityEditPanel;
import de.wellenex.ebus.standin.StandInServer;
import de.wellenex.ebus.standin.StandInSettings;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The PLACE base-data screen lists, adds and saves cities through the stand-in server. */
class PlaceBaseDataTest {

	@TempDir File home;
	StandInServer server;
	ManagementCenter mc;
	String oldhome;

	@BeforeEach
	void start() throws Exception {
		server=new StandInServer(StandInSettings.of(ManagementCenterTest.SETTINGS));
		server.start();
		server.store().importRow(1, TableTypeHolder.CITY, Map.of("NAME", "Kiel", "ABBREV", "KI"), "test");
		oldhome=System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		Files.writeString(new File(home, ".ebusmanagement").toPath(), "main.user.language=en\nmain.user.region=GB\n");
	}

	@AfterEach
	void stop() throws Exception {
		for (Frame f:Frame.getFrames()) {
			if (f instanceof ManagementCenter) SwingUtilities.invokeAndWait(() -> f.setVisible(false));
		}
		System.setProperty("user.home", oldhome);
		server.close();
	}

	JTable cityTable() {
		return find(find(mc.getContentPane(), CityEditPanel.class, p -> true).getFirst(), JTable.class, t -> true).getFirst();
	}

	/** The view column of a model key (the headers show labels). */
	static int column(final JTable t, final String key) {
		return t.convertColumnIndexToView(((MapListTableModel)t.getModel()).getColumnIndex(key));
	}

	@Test
	void placeScreenListsAddsAndSavesCities() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		final String uri="http://localhost:"+server.getHttpPort()+"/api/collective/Command";
		SwingUtilities.invokeAndWait(() -> {
			mc=new ManagementCenter(new String[] {"--server", uri, "--autologin", "anna:secret", "--provider", "4711"});
			mc.setVisible(true);
		});
		waitFor("provider", () -> Integer.valueOf(1).equals(mc.getModel().get("CURRENTPROVIDER")));
		SwingUtilities.invokeAndWait(() -> mc.mainMenuBarActions.getAction(EMCAction.PLACE).actionPerformed(null));
		waitFor("city list", () -> !find(mc.getContentPane(), CityEditPanel.class, p -> true).isEmpty() && cityTable().getRowCount()==1);
		assertEquals("Kiel", onEdt(() -> cityTable().getValueAt(0, column(cityTable(), "NAME"))));

		SwingUtilities.invokeAndWait(() -> {
			final CityEditPanel panel=find(mc.getContentPane(), CityEditPanel.class, p -> true).getFirst();
			find(panel, AbstractButton.class, b -> "New".equals(b.getText())).getFirst().doClick();
			final JTable t=cityTable();
			t.setValueAt("Hamburg", t.getRowCount()-1, column(t, "NAME"));
			t.setValueAt("HH", t.getRowCount()-1, column(t, "ABBREV"));
			find(panel, AbstractButton.class, b -> "Save".equals(b.getText())).getFirst().doClick();
		});
		waitFor("saved city", () -> server.store().export(1, TableTypeHolder.CITY, null).size()==2);
		final List<Map<String,Object>> cities=server.store().export(1, TableTypeHolder.CITY, null);
		assertEquals("Hamburg", cities.get(1).get("NAME"));
	}
}
