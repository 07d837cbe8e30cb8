/*
 * Checks that disposing the client frame opened in single-session mode also ends its FFHANDLER
 * thread. The frame is opened through the main window and then found in its content pane. The test
 * reads the thread from the frame's myco map, disposes the frame and polls until the thread has
 * died.
 */
package de.wellenex.ebus.guiclient.multi;

import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.find;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.onEdt;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The legacy client frame against the stand-in. */
class FakedGuiClientTest extends StandInWindowTestBase {

	@BeforeEach
	void start() throws Exception {
		// The "login" setup step counts as done once ADMINDATA is in the model.
		start(ManagementCenterTest.SETTINGS, "login", () -> mc.getModel().get("ADMINDATA")!=null);
	}

	@Test
	void closingTheFrameInSingleSessionModeStopsItsFreeFloatingHandler() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// SINGLESESSION is set in the same event-thread task, just before the frame opens, so
			// the frame already sees it.
			mc.getModel().put("SINGLESESSION", Boolean.TRUE);
			mc.openLegacyFrame(false, null);
		});
		waitFor("frame", () -> !find(mc.getContentPane(), FakedGuiClient.class, f -> true).isEmpty());
		final FakedGuiClient frame=onEdt(() -> find(mc.getContentPane(), FakedGuiClient.class, f -> true).getFirst());
		// The thread is read while the frame is still alive, so its liveness can still be polled
		// after dispose.
		final Thread ffh=(Thread) frame.myco.get("FFHANDLER");
		assertTrue(ffh.isAlive());

		SwingUtilities.invokeAndWait(frame::dispose);
		waitFor("handler stopped", () -> !ffh.isAlive());
	}
}
