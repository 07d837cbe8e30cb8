package de.wellenex.ebus.guiclient.multi;

import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.waitFor;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.wellenex.ebus.standin.StandInServer;
import de.wellenex.ebus.standin.StandInSettings;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** A main window logged in as anna against a stand-in server on free ports, with a home of its own. */
abstract class StandInWindowTestBase {

	@TempDir File home;
	StandInServer server;
	ManagementCenter mc;
	String oldhome;

	/** Starts the stand-in with the settings and a main window with the further arguments, then waits until ready holds. */
	void start(final String settings, final String what, final BooleanSupplier ready, final String... args) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		server=new StandInServer(StandInSettings.of(settings));
		server.start();
		oldhome=System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		Files.writeString(new File(home, ".ebusmanagement").toPath(), "main.user.language=en\nmain.user.region=GB\n");
		final String uri="http://localhost:"+server.getHttpPort()+"/api/collective/Command";
		SwingUtilities.invokeAndWait(() -> {
			mc=new ManagementCenter(Stream.concat(Stream.of("--server", uri, "--autologin", "anna:secret"), Stream.of(args)).toArray(String[]::new));
			mc.setVisible(true);
		});
		waitFor(what, ready);
	}

	@AfterEach
	void stop() throws Exception {
		for (Frame f:Frame.getFrames()) {
			if (f instanceof ManagementCenter) SwingUtilities.invokeAndWait(() -> f.setVisible(false));
		}
		if (oldhome!=null) System.setProperty("user.home", oldhome);
		if (server!=null) server.close();
	}
}
