package de.wellenex.ebus.guiclient.multi;

import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.find;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.onEdt;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.adminpan.FuelChargeEditPanel;
import de.wellenex.ebus.guiclient.adminpan.FuelChargeFrame;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.standin.StandInServer;
import de.wellenex.ebus.standin.StandInSettings;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Entering fuel charges per vehicle (FuelChargeFrame) against the stand-in. */
class FuelChargeFrameTest {

	@TempDir File home;
	StandInServer server;
	ManagementCenter mc;
	String oldhome;

	@BeforeEach
	void start() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		server=new StandInServer(StandInSettings.of(ManagementCenterTest.SETTINGS));
		server.start();
		oldhome=System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		Files.writeString(new File(home, ".ebusmanagement").toPath(), "main.user.language=en\nmain.user.region=GB\n");
		final String uri="http://localhost:"+server.getHttpPort()+"/api/collective/Command";
		SwingUtilities.invokeAndWait(() -> {
			mc=new ManagementCenter(new String[] {"--server", uri, "--autologin", "anna:secret", "--provider", "4711"});
			mc.setVisible(true);
		});
		waitFor("provider", () -> Integer.valueOf(1).equals(mc.getModel().get("CURRENTPROVIDER")));
	}

	@AfterEach
	void stop() throws Exception {
		for (Frame f:Frame.getFrames()) {
			if (f instanceof ManagementCenter) SwingUtilities.invokeAndWait(() -> f.setVisible(false));
		}
		if (oldhome!=null) System.setProperty("user.home", oldhome);
		if (server!=null) server.close();
	}

	int put(final int table, final Object... keyvalues) {
		final Map<String,Object> row=new HashMap<>();
		for (int i=0;i<keyvalues.length;i+=2) row.put((String)keyvalues[i], keyvalues[i+1]);
		server.store().importRow(1, table, row, "anna");
		return (Integer)server.store().export(1, table, null).getLast().get("NRINORG");
	}

	@Test
	void aNewVehicleSearchStartsWhileAFuelChargeIsShown() throws Exception {
		final int van=put(TableTypeHolder.BOOKEE, "NAME", "Van");
		put(TableTypeHolder.BOOKING, "BOOKEE", van, "START", XDate.create("2026-03-02 08:00:00"), "END", XDate.create("2026-03-02 18:00:00"));
		final int diesel=put(TableTypeHolder.FUELTYPE, "NAME", "Diesel", "UNIT", "l");
		put(TableTypeHolder.FUELCHARGE, "BOOKEE", van, "ISREALBOOKEE", false, "THEDATE", XDate.create("2026-03-02 12:00:00"),
				"AMOUNT", 40.0, "PRICE", 60.0, "FUELTYPE", diesel, "PAYTYPE", 1000, "CURRENCY", "EUR");

		SwingUtilities.invokeAndWait(() -> mc.openFrame(FuelChargeFrame.class, null));
		waitFor("fuel charge frame", () -> !find(mc.getContentPane(), FuelChargeFrame.class, f -> true).isEmpty());
		final FuelChargeFrame frame=onEdt(() -> find(mc.getContentPane(), FuelChargeFrame.class, f -> true).getFirst());
		final AbstractButton search=onEdt(() -> find(frame.getContentPane(), AbstractButton.class, b -> "Search vehicles".equals(b.getText())).getFirst());
		final JTable charges=onEdt(() -> find(find(frame.getContentPane(), FuelChargeEditPanel.class, p -> true).getFirst(), JTable.class, t -> true).getFirst());
		waitFor("search offered", search::isEnabled);
		SwingUtilities.invokeAndWait(() -> {
			final var dates=find(frame.getContentPane(), EBuSDateField.class, d -> true);
			dates.get(0).setDate(XDate.create("2026-03-01 00:00:00"));
			dates.get(1).setDate(XDate.create("2026-03-31 00:00:00"));
			search.doClick();
		});
		waitFor("the van's fuel charge", () -> charges.getRowCount()==1);
		// the charge is shown for editing
		SwingUtilities.invokeAndWait(() -> charges.setRowSelectionInterval(0, 0));
		// a new search drops the shown charge instead of failing on the emptied table
		assertEquals(0, onEdt(() -> {
			search.doClick();
			return charges.getRowCount();
		}));
		// and the search finishes: the van is offered again
		waitFor("second search done", () -> search.isEnabled() && charges.getRowCount()==1);
	}
}
