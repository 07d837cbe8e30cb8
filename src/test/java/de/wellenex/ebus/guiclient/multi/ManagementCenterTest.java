/*
 * Tests the main window's jobs against a StandInServer on free ports. Each test gets its own
 * server and a user.home in a temporary folder that holds a settings file. The static helpers are
 * also used by the other tests in this package. They run checks on the event thread, search
 * component trees and wait for dialogs. Tests that need a display are skipped when the environment
 * is headless. Version printing and program exit run in a separate JVM, so an exit does not end
 * the test run.
 */
package de.wellenex.ebus.guiclient.multi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import biz.wellenex.quarterback.util.TalkingMap;

import de.cyteria.ebus.util.EMCAction;
import de.cyteria.ebus.version.EBuSVersion;
import de.wellenex.ebus.standin.StandInServer;
import de.wellenex.ebus.standin.StandInSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the main window (start, login, disconnect, new window, exit, locale, settings) run
 * under a display (Xvfb) against the stand-in EBuS server on free ports.
 */
class ManagementCenterTest {

	/**
	 * Ports 0 let the server pick free ports. There are two providers, nr 1 and nr 2. The one
	 * admin may work for orgs 1 and 2, so provider 3 is unknown and not administered.
	 */
	static final String SETTINGS="{\"httpPort\":0,\"wsPort\":0,"
			+"\"providers\":[{\"nr\":1,\"outerNr\":4711,\"name\":\"Nord\"},{\"nr\":2,\"outerNr\":4712,\"name\":\"Sued\"}],"
			+"\"admins\":[{\"nr\":1,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1,2],\"rights\":[\"LOGIN\",\"GLOBALADMIN\"]}]}";

	@TempDir File home;
	StandInServer server;
	String uri;
	ManagementCenter mc;
	/**
	 * The user.home and default locale from before the test, put back in stop.
	 */
	String oldhome;
	Locale oldlocale;

	@BeforeEach
	void start() throws Exception {
		server=new StandInServer(StandInSettings.of(SETTINGS));
		server.start();
		uri="http://localhost:"+server.getHttpPort()+"/api/collective/Command";
		oldhome=System.getProperty("user.home");
		oldlocale=Locale.getDefault();
		System.setProperty("user.home", home.getPath());
		// a settings file with a locale, so no locale dialog is shown at start
		Files.writeString(new File(home, ".ebusmanagement").toPath(), "main.user.language=en\nmain.user.region=GB\n");
	}

	@AfterEach
	void stop() throws Exception {
		// main windows are only hidden: disposing the last counted one ends the JVM
		for (Frame f:Frame.getFrames()) {
			if (f instanceof ManagementCenter) {
				// Frames are hidden, not disposed, so earlier windows no longer count as showing
				// in later tests.
				SwingUtilities.invokeAndWait(() -> f.setVisible(false));
			}
		}
		System.setProperty("user.home", oldhome);
		Locale.setDefault(oldlocale);
		server.close();
	}

	/**
	 * Polls the condition on the event thread every 100 ms. The test fails after 20 seconds with a
	 * message naming what it waited for.
	 */
	static void waitFor(final String what, final BooleanSupplier cond) throws Exception {
		final long end=System.currentTimeMillis()+20_000;
		while (!onEdt(cond::getAsBoolean)) {
			assertTrue(System.currentTimeMillis()<end, "timed out waiting for "+what);
			Thread.sleep(100);
		}
	}

	/**
	 * Runs the supplier on the event thread and hands back its result through an AtomicReference.
	 * It blocks the caller, so it cannot be called from the event thread itself.
	 */
	static <T> T onEdt(final java.util.function.Supplier<T> s) throws Exception {
		final AtomicReference<T> r=new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> r.set(s.get()));
		return r.get();
	}

	/**
	 * Walks the tree depth first, testing each child before its descendants. The container passed
	 * in is never tested itself. A JMenu is searched through getMenuComponents, because its items
	 * are not ordinary children.
	 */
	static <T extends Component> List<T> find(final Container c, final Class<T> cls, final Predicate<T> p) {
		final List<T> ret=new ArrayList<>();
		for (final Component k:c instanceof JMenu m?m.getMenuComponents():c.getComponents()) {
			if (cls.isInstance(k) && p.test(cls.cast(k))) ret.add(cls.cast(k));
			if (k instanceof Container kc) ret.addAll(find(kc, cls, p));
		}
		return ret;
	}

	static List<String> menuTexts(final JMenuBar mb) {
		final List<String> ret=new ArrayList<>();
		// Menu slots that hold no JMenu return null and are skipped.
		for (int i=0;i<mb.getMenuCount();i++) if (mb.getMenu(i)!=null) ret.add(mb.getMenu(i).getText());
		return ret;
	}

	static JDialog dialog(final String title) throws Exception {
		final AtomicReference<JDialog> d=new AtomicReference<>();
		waitFor("dialog "+title, () -> {
			for (final Window w:Window.getWindows()) {
				// Any title matches when title is null. If several shown dialogs match, the last
				// one in Window.getWindows order is returned.
				if (w instanceof JDialog jd && jd.isShowing() && (title==null || title.equals(jd.getTitle()))) d.set(jd);
			}
			return d.get()!=null;
		});
		return d.get();
	}

	void openMainWindow(final String... args) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			mc=new ManagementCenter(args);
			mc.setVisible(true);
		});
		// The window is only ready for use once the model reports the login frame as shown.
		waitFor("login frame", () -> Boolean.TRUE.equals(mc.getModel().get("LOGINFRAMESHOWN")));
	}

	/** The shown login panel; on the event thread. */
	LoginPanel loginPanel() {
		return find(mc.getContentPane(), LoginPanel.class, lp -> lp.isShowing()).getFirst();
	}

	void login(final String password) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final LoginPanel lp=loginPanel();
			// Password fields also extend JTextField and are filtered out. Among the rest, index 0
			// is the server field, which holds the URI, and index 1 is the login.
			find(lp, JTextField.class, t -> !(t instanceof JPasswordField)).get(1).setText("anna");
			find(lp, JPasswordField.class, t -> true).getFirst().setText(password);
			find(lp, AbstractButton.class, b -> true).getFirst().doClick();
		});
	}

	void fire(final EMCAction a) throws Exception {
		// The action is called directly on the event thread, with the enum name as its command,
		// rather than clicking a menu item.
		SwingUtilities.invokeAndWait(() -> mc.mainMenuBarActions.getAction(a).actionPerformed(new ActionEvent(mc, 0, a.name())));
	}

	@Test
	void versionOptionPrintsVersion() throws Exception {
		// A separate JVM with the test class path is used, because the program exits after
		// printing. This test needs no display.
		final Process p=new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ManagementCenter.class.getName(), "--version").start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(EBuSVersion.getVersionString(), new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
		assertEquals(0, p.exitValue());
	}

	@Test
	void startOpensMainWindowWithMenusAndLoginFrame() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		openMainWindow("--server", uri);
		waitFor("menus", () -> menuTexts(mc.getJMenuBar()).contains("EBuS"));
		assertEquals(uri, onEdt(() -> find(loginPanel(), JTextField.class, t -> true).getFirst().getText()));
		assertTrue(onEdt(() -> mc.getTitle().startsWith("EBuS Control Center v"+EBuSVersion.getVersionString())));
	}

	@Test
	void adminLoginRefusesWrongPasswordAndShowsProviderMenuAfterwards() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		openMainWindow("--server", uri);
		login("wrong");
		waitFor("refusal", () -> !find(loginPanel(), JLabel.class, l -> l.getText().startsWith("Login refused")).isEmpty());
		assertNull(mc.getModel().get("ADMINDATA"));

		login("secret");
		waitFor("provider menu", () -> menuTexts(mc.getJMenuBar()).contains("Provider"));
		final TalkingMap<String,Object> model=mc.getModel();
		assertNotNull(model.get("SESSION0"));
		assertEquals(Boolean.FALSE, model.get("LOGINFRAMESHOWN"));
		assertTrue(onEdt(() -> mc.getTitle().endsWith("(Anna)")));
		// choosing a provider shows the provider's menus
		SwingUtilities.invokeAndWait(() -> model.put("CURRENTPROVIDER", 2));
		waitFor("base data menu", () -> menuTexts(mc.getJMenuBar()).containsAll(List.of("Sued", "Base data")));
	}

	@Test
	void disconnectClosesSessionAndShowsLoginAgain() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		openMainWindow("--server", uri, "--autologin", "anna:secret");
		waitFor("login", () -> mc.getModel().get("SESSION0")!=null && mc.getModel().get("SERVERINFORMATION")!=null);
		fire(EMCAction.DISCONNECT);
		waitFor("login frame again", () -> mc.getModel().get("SESSION0")==null && Boolean.TRUE.equals(mc.getModel().get("LOGINFRAMESHOWN")));
		assertFalse(menuTexts(mc.getJMenuBar()).contains("Provider"));
	}

	/** A frame of the provider that notes the session it got. */
	static class ProviderFrame extends AdminConnectionFrame {
		/**
		 * Volatile because continueInitDialog may run on a thread other than the event thread,
		 * which waitFor polls from.
		 */
		volatile biz.wellenex.quarterback.gjsa.client.SessionConnector opened;

		ProviderFrame(final TalkingMap<String,Object> model) {
			super(model);
		}

		@Override
		public void continueInitDialog() {
			// Records the inherited session connector instead of building any dialog content.
			opened=sc;
		}
	}

	@Test
	void adminFramesOpenTheirOwnSessionOnlyForAnAdministeredProvider() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		openMainWindow("--server", uri, "--autologin", "anna:secret");
		waitFor("login", () -> mc.getModel().get("ADMINDATA")!=null);
		final TalkingMap<String,Object> model=mc.getModel();
		// Provider 3 is not in SETTINGS, so this frame must never get a session.
		SwingUtilities.invokeAndWait(() -> model.put("CURRENTPROVIDER", 3));
		final ProviderFrame unknown=onEdt(() -> new ProviderFrame(model));
		// initDialog is called from the test thread, not the event thread.
		unknown.initDialog();
		SwingUtilities.invokeAndWait(() -> model.put("CURRENTPROVIDER", 2));
		final ProviderFrame frame=onEdt(() -> new ProviderFrame(model));
		frame.initDialog();
		waitFor("session", () -> frame.opened!=null);
		// The frame must have its own session, not the main window's SESSION0. Its orgname is the
		// name of provider nr 2 in SETTINGS.
		assertTrue(frame.opened!=model.get("SESSION0"));
		assertEquals("Sued", frame.orgname);
		// This is checked only after the known provider's session has arrived, which gives the
		// unknown one just as long to open one.
		assertNull(unknown.opened);
	}

	@Test
	void newWindowOpensSecondMainWindow() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		openMainWindow("--server", uri);
		// Only showing windows are counted, since main windows from earlier tests are hidden but
		// still exist.
		final long before=Arrays.stream(Frame.getFrames()).filter(f -> f instanceof ManagementCenter && f.isShowing()).count();
		fire(EMCAction.NEWINSTANCE);
		waitFor("second window", () -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof ManagementCenter && f.isShowing()).count()==before+1);
	}

	@Test
	void exitEndsProgramAndStoresSettings() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Runs in its own JVM because Exit ends the process. Its user.home points at the temporary
		// folder, so the stored settings can be read afterwards.
		final ProcessBuilder pb=new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home="+home.getPath(), "-cp", System.getProperty("java.class.path"), ManagementCenter.class.getName(),
				"--server", uri, "--autologin", "anna:secret", "--autofunction", "Exit");
		// Output is kept in a file so the child process cannot block on a full pipe.
		pb.redirectErrorStream(true).redirectOutput(new File(home, "out.txt"));
		final Process p=pb.start();
		assertTrue(p.waitFor(90, TimeUnit.SECONDS), "program did not exit");
		assertEquals(0, p.exitValue());
		final String stored=Files.readString(new File(home, ".ebusmanagement").toPath());
		assertTrue(stored.contains("bounds.mainwindow"), stored);
		assertTrue(stored.contains("login.login=anna"), stored);
	}

	@Test
	void changeLocaleSetsLocaleAndStoresIt() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		openMainWindow("--server", uri);
		// invokeLater is used because the action opens a modal chooser that would block
		// invokeAndWait.
		SwingUtilities.invokeLater(() -> mc.mainMenuBarActions.getAction(EMCAction.SETLOCALE).actionPerformed(null));
		final JDialog chooser=dialog("EBuS Control Center");
		SwingUtilities.invokeAndWait(() -> find(chooser.getContentPane(), AbstractButton.class, b -> "de_DE".equals(b.getActionCommand())).getFirst().doClick());
		final JDialog info=dialog("Language changed");
		SwingUtilities.invokeAndWait(info::dispose);
		// stop puts the old default locale back afterwards.
		assertEquals(Locale.GERMANY, Locale.getDefault());
		assertEquals("de", mc.getProperty("user.language"));
	}

	@Test
	void settingsDialogOpensAndSaves() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		openMainWindow("--server", uri);
		// Like the locale chooser, the settings dialog is modal, so the action is started without
		// waiting for it.
		SwingUtilities.invokeLater(() -> mc.mainMenuBarActions.getAction(EMCAction.SETTINGS).actionPerformed(null));
		final JDialog settings=dialog("Settings");
		SwingUtilities.invokeAndWait(() -> find(settings.getContentPane(), AbstractButton.class, b -> "OK".equals(b.getText())).getFirst().doClick());
		waitFor("settings stored", () -> {
			try {
				// Reading can fail or find old content while the file is being written. Such a
				// poll counts as false and is tried again.
				return Files.readString(new File(home, ".ebusmanagement").toPath()).contains("main.ebus.client.colortheme=");
			} catch (final Exception e) {
				return false;
			}
		});
	}
}
