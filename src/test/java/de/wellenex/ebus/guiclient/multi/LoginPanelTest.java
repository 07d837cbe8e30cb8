/*
 * Runs the login panel without a window. It logs in against a port where nothing listens and
 * checks three things: that a connection failure is shown, that no session data reaches the model
 * and that the form is reset for another try.
 */
package de.wellenex.ebus.guiclient.multi;

import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.find;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;

import biz.wellenex.quarterback.util.TalkingMap;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The login panel without a display: a server that cannot be reached is reported. */
class LoginPanelTest {

	@Test
	void unreachableServerIsReportedAndNothingIsPutIntoTheModel() throws Exception {
		final int port;
		// Binding to port 0 gets a free port from the system. Closing the socket at once leaves
		// that port with nothing listening, so the connection is refused.
		try (ServerSocket s=new ServerSocket(0)) {
			port=s.getLocalPort();
		}
		final TalkingMap<String,Object> model=new TalkingMap<>();
		// The panel is given an empty PRESETS map in the model before it is built.
		model.put("PRESETS", new HashMap<>());
		// A one-element array carries the panel out of the event-thread lambda, which cannot
		// assign a local variable.
		final LoginPanel[] lp=new LoginPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			lp[0]=new LoginPanel(false, model);
			final Properties props=new Properties();
			props.setProperty("server", "http://localhost:"+port+"/api/collective/Command");
			props.setProperty("login", "anna");
			lp[0].loadProperties(props);
			find(lp[0], JPasswordField.class, t -> true).getFirst().setText("secret");
			// The first button found in the panel is the one clicked to log in.
			find(lp[0], AbstractButton.class, b -> true).getFirst().doClick();
		});
		waitFor("message", () -> !find(lp[0], JLabel.class, l -> l.getText().startsWith("Cannot connect to http://localhost:"+port)).isEmpty());
		// None of the session keys may show up after a failed connect.
		assertFalse(model.containsKey("SSC") || model.containsKey("SESSION0") || model.containsKey("ADMINDATA"));
		// the login button is usable again
		waitFor("button", () -> find(lp[0], AbstractButton.class, b -> true).getFirst().isEnabled()
				&& find(lp[0], JPasswordField.class, t -> true).getFirst().getPassword().length==0);
	}
}
