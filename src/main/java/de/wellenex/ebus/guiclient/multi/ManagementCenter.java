/*
 * Builds and runs the main desktop window of a Swing client that logs in to a sessioned server,
 * either as a desktop window or inside Webswing. The constructor collects presets from a local
 * bundle, then system properties, then the command line; it also loads the per-user properties
 * file, settles the default locale and look and feel, and puts shared objects into one TalkingMap
 * model. Server state travels through that model: listeners on keys such as SSC, SESSION0,
 * ADMINDATA, MEMBERDATA and SERVERINFORMATION attach connectors, update the title, query server
 * information and open work frames. cleanUpAfterConnectionClose removes those keys again, and
 * closing the last instance saves its bounds and exits the VM.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.DefaultLocaleChangeReceiver;
import biz.wellenex.quarterback.swing.DesktopFrameSelector;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.LocaleSelector;
import biz.wellenex.quarterback.swing.MyMetalTheme;
import biz.wellenex.quarterback.swing.PropertiesEditorXML;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.swing.SwingClassLoader;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.LocaleConverter;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.OrderedPropertyStorer;
import biz.wellenex.quarterback.util.PropertiesConsolidator;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.ThreadInterfaceDrain;
import biz.wellenex.quarterback.util.VersionUtilities;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.ebus.version.EBuSVersion;
import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.crypt.B64;
import de.cyteria.quarterback.crypt.QCryptFactory;
import de.cyteria.quarterback.log.LogSink;
import de.wellenex.ebus.guiclient.EntityReferenceManager;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactoryManager;
import de.wellenex.ebus.guiclient.swing.EBuSSwingClassLoader;
import de.wellenex.ebus.util.EBuSClassLoader;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.webswing.toolkit.api.WebswingApi;
import org.webswing.toolkit.api.WebswingUtil;
import org.webswing.toolkit.api.lifecycle.OnBeforeShutdownEvent;
import org.webswing.toolkit.api.lifecycle.WebswingShutdownListener;
import org.webswing.toolkit.api.security.UserEvent;
import org.webswing.toolkit.api.security.WebswingUser;
import org.webswing.toolkit.api.security.WebswingUserListener;
import org.xml.sax.InputSource;

/**
 *	main window providing the underlying desktop and in charge of most 
 *	common tasks
 */
public class ManagementCenter
				extends JFrame
				implements
					DefaultLocaleChangeReceiver {

	private static final LogSink logger = LogSink.onStdErr();

	public static final int version = EBuSVersion.getVersion();
	public static final int subversion = EBuSVersion.getSubVersion();
	public static final int patchlevel = EBuSVersion.getPatchLevel();
	public static final String addon = EBuSVersion.getAddon();

	/**
	 * Locale tags read from the whitespace-separated "locales" entry of the localemaster bundle;
	 * "de_DE en_US" gives two entries. They are offered by the locale dialog and published in the
	 * model.
	 */
	private final java.util.List<String> AVAILABLELOCALES;
	private final String FALLBACKLOCALE;

	/**
	 * Static count of open windows. startInstance increments it after showing a window, and
	 * exitActions decrements it; the VM exits only when it drops to zero.
	 */
	private static int instancecount = 0;
	private ResourceBundle rb;
	/**
	 * props is the "main" bundle of the properties file and is edited in place. oldprops holds the
	 * values checkProperties has already applied, so only differences are acted on.
	 */
	private Properties props, oldprops;
	/**
	 * All named bundles of the properties file, split by PropertiesConsolidator and merged back on
	 * every store. Bundles created later through getPropertyBundle are therefore saved too.
	 */
	private Map<String,Properties> allproperties;
	/**
	 * Path of the per-user properties file, fixed in the constructor and used by both load and
	 * store.
	 */
	private final String propfilename;

	private final JDesktopPane mydesktop;
	private final JLabeller footer;
	private final ConnectionIndicator connind;
	private final CentralBaseDateDispatcher bddispatcher;
	private final DesktopFrameSelector frameselector;
	private final OrderedPropertyStorer ops = new OrderedPropertyStorer(true);
	private final ClassLoader myclassloader;

	/**
	 * Login frames are built once per kind and then reused by connect, so a second connect only
	 * shows the cached frame again.
	 */
	private javax.swing.JInternalFrame adminloginframe;
	private javax.swing.JInternalFrame memberloginframe;
	private final javax.swing.event.InternalFrameListener loginframelistener;

	private Hotkeys hotkeymanager;

	/**
	 * Shared model through which this window, the login panel, the connection indicator and the
	 * work frames exchange state by key. Its property change listeners drive most of the
	 * connection life cycle.
	 */
	private final TalkingMap<String,Object> mymodel;
	private final Map<String,Object> presets;
	/**
	 * Connector currently mirrored from the model's "SSC" key. The SSC listener moves sscpcl and
	 * sscffrti from the old connector to the new one, so at most one connector carries them.
	 */
	private SessionedServerConnector ssc;
	private final PropertyChangeListener sscpcl;

	private final DataModelFactoryManager dmfm;
	/**
	 * Remembers which login kind was used last, so restartScreenAfterClose reopens the same kind
	 * of login frame.
	 */
	private boolean lastconnectwasmember;
	/**
	 * Producer side of the free-floating handler thread; each connector set under "SSC" passes its
	 * free-floating envelopes into it.
	 */
	private final ThreadInterfaceDrain<ServerEnvelope> sscffrti;

	/**
	 * Parts of the current title, kept so that locale changes and server information updates can
	 * rebuild the title without losing the other parts.
	 */
	private String titleadmin, titledescription;
	private boolean titlemember = false;

	public final MainMenuBarActions mainMenuBarActions;

	public ManagementCenter(String[] args) {
		this(args, true);
	}

	/**
	 * The order matters here: resource paths and the class loader come first, then presets,
	 * properties and the locale, and only then the bundle rb and every piece of UI that reads text
	 * from it.
	 */
	public ManagementCenter(String[] args, boolean selfbook) {
		super();

		myclassloader = getClass().getClassLoader();
		// The resource and icon paths are registered before any bundle or icon lookup below,
		// because ResourceLoader resolves names against them.
		ResourceLoader.setClassLoader(myclassloader);
		ResourceLoader.addResourcePath("de/wellenex/ebus/resources/");
		ResourceLoader.addIconPath("de/wellenex/ebus/images/");
		ResourceLoader.addIconPath("biz/wellenex/quarterback/swing/images/");
	
		EBuSClassLoader.loadClasses();
		EBuSSwingClassLoader.loadClasses();
		SwingClassLoader.loadClasses();
		
		// UIManager loads the UI delegate classes through this class loader
		UIManager.getLookAndFeelDefaults().put("ClassLoader", myclassloader);
		
		final ResourceBundle localemaster = ResourceBundle.getBundle("localemaster");
		AVAILABLELOCALES = new ArrayList<>();
		// StringTokenizer with its default delimiters splits on spaces, tabs and line breaks, so
		// the entry may span several lines.
		for (Enumeration<Object> it = new StringTokenizer(localemaster.getString("locales")); it.hasMoreElements();) {
			AVAILABLELOCALES.add((String) it.nextElement());
		}

		FALLBACKLOCALE = localemaster.getString("fallbacklocale");

		JPanel mainpanel = (JPanel) this.getContentPane();

		mainpanel.add("Center", mydesktop = new JDesktopPane());
		frameselector = new DesktopFrameSelector(mydesktop);

		mymodel = new TalkingMap<>();

		// The presets are evaluated before the model exists and are put into the model whole, so
		// later readers such as the login panel see the same map.
		presets = evalArguments(args);
		mymodel.put("PRESETS", presets);
		mymodel.put("AVAILABLELOCALES", AVAILABLELOCALES);
		mymodel.put("FALLBACKLOCALE", FALLBACKLOCALE);

		// startup: <config dir> / name of config file
		propfilename = System.getProperties().getProperty("user.home")
							+ System.getProperties().getProperty("file.separator")
							+ ".ebusmanagement" +
							(WebswingUtil.isWebswing() ? ("-" + Optional.ofNullable(WebswingUtil.getWebswingApi()).map(WebswingApi::getPrimaryUser).map(WebswingUser::getUserId).map(String::toLowerCase).orElse("unknownwebswing")) : "");

		boolean localeset = false;
		// A locale from the Webswing session overwrites any LOCALE preset from the command line,
		// because it is written into presets before the check below.
		if(WebswingHelper.isAnyWebswing()) {
			// take the locale from the Webswing session if one is given there
			WebswingHelper.locale.get()
			                     .filter(StringUtilities::hasContent)
			                     .ifPresent(cms_locale -> presets.put("LOCALE", cms_locale));
		}

		// localeset becomes true even for an empty tag; then the JVM default locale is kept and
		// loadProperties copies it into user.language and user.region.
		if(presets.containsKey("LOCALE")) {
			String localetag = Optional.ofNullable(presets.get("LOCALE"))
			                           .map(Object::toString)
			                           .orElse("");
			try {
				if(StringUtilities.hasContent(localetag)) {
					Locale.setDefault(Locale.forLanguageTag(localetag));
				}
				localeset = true;
			} catch (Exception e) {
				logger.warn("Problem setting the Locale from argument locale \"" + localetag + "\"");
			}
		}
		try {
			// loadProperties sets props before it rethrows a read failure, so props is never null
			// after this call, even when the file is missing.
			this.loadProperties(localeset);

			// new Locale throws NullPointerException when user.language is absent, which is why
			// that exception is caught and ignored here.
			if(!localeset) {
				try {
					Locale.setDefault(new Locale(props.getProperty("user.language"),
							props.getProperty("user.region", "")));

					TOM.defaultLocaleChanged(this);
				} catch (NullPointerException npe) {
					// sorry, no properties.
				}				
			}

		} catch (IOException ioe) {
			// no properties - no problem
			if(!WebswingUtil.isWebswing()) {
				// The locale selection appears only when the properties file could not be read, in
				// practice on a first start outside Webswing.
				showLocaleDialog(false);
			}
		}

		if (hotkeymanager == null) {
			hotkeymanager = new Hotkeys();
		}

		try {
			RB.setFallbackLocale(
					LocaleConverter.stringToLocale(FALLBACKLOCALE));
		} catch (MissingResourceException mre) {
		}

		// The bundle is loaded only after the default locale is settled, so all texts built below
		// use the chosen language.
		rb = RB.getBundle(this);

		final ImageIcon icon16 = ResourceLoader.getImageIcon("ebuslogo16.png");
		final ImageIcon icon32 = ResourceLoader.getImageIcon("ebuslogo32.png");
		final ImageIcon icon64 = ResourceLoader.getImageIcon("ebuslogo64.png");
		java.util.List<Image> icons = new ArrayList<>();
		icons.add(icon16.getImage());
		icons.add(icon32.getImage());
		icons.add(icon64.getImage());
		setIconImages(icons);

		// Sets the initial title with neither a server description nor a user name, only the
		// program name and version.
		changeTitle(null, null, false);
		
		JPanel southpanel = new JPanel(GBC.gbl);
		JLabel status1 = new JLabel(" ");
		status1.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		footer = new JLabeller(status1);
		southpanel.add(status1, GBC.horizelemC);

		connind = new ConnectionIndicator();
		connind.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		southpanel.add(connind, GBC.relemC);

		mainpanel.add("South", southpanel);

		ServerMessages.addBundle(
				RB.getBundle("de.wellenex.ebus.util.ServerMessages"));

		// May end the VM before any further setup when the running Java is older than 17.
		createCompatibilityStuff();
		mymodel.put("FOOTER", footer);
		mymodel.put("DESKTOP", mydesktop);
		mymodel.put("WINDOWMENUACTIONS", new ArrayList<JInternalFrame>());
		mymodel.put("SERVERDATASTORAGE", new ServerDataStorage());
		mymodel.put("ENTITYREFERENCEMANAGER", new EntityReferenceManager());
		mymodel.put("FRAMEFACTORY", this);
		mymodel.put("MANAGEMENTCENTER", this);
		mymodel.put("SYSPROPS", props);
		mymodel.put("HOTKEYMANAGER", hotkeymanager);
		mymodel.put("HELPSETHANDLER", new HelpSetHandler(this));

		// The data model factory manager receives the model only after all the shared entries
		// above are in it.
		mymodel.put("DMFMANAGER", dmfm = new DataModelFactoryManager(mymodel));

		// W_NOM and W_DENOM form a ratio stored in the model: 1/1 when ebus.client.openfullsize is
		// "true", 4/5 otherwise. editProperties recomputes it whenever the settings are accepted.
		if (Boolean.parseBoolean(props.getProperty("ebus.client.openfullsize"))) {
			mymodel.put("W_NOM", 1);
			mymodel.put("W_DENOM", 1);
		} else {
			mymodel.put("W_NOM", 4);
			mymodel.put("W_DENOM", 5);
		}
									   
		mainMenuBarActions = new MainMenuBarActions(this);
		setJMenuBar(new MainMenuBarHandler(this));

		// Global AWT key hook for the whole application. Pressing F1 or the Help key anywhere
		// opens the help for the source component's help ID, or null for a non-component source.
		// The event is consumed so the key goes no further.
		Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
			if(event instanceof KeyEvent) {
				KeyEvent kevent = (KeyEvent) event;
				int keycode = kevent.getKeyCode();
				if((keycode == KeyEvent.VK_HELP || keycode == KeyEvent.VK_F1) && kevent.getID() == KeyEvent.KEY_PRESSED) {
					Object source = kevent.getSource();
					((HelpSetHandler) mymodel.get("HELPSETHANDLER")).showHelp(source instanceof Component ? QSwingUtilities.getHelpID((Component) source) : null);
					kevent.consume();
				}
			}
		}, AWTEvent.KEY_EVENT_MASK);
		
		// windowOpened checks the Java version and then shows the login frame, the member login
		// only when the SELFBOOK preset is Boolean true. windowClosed runs the exit handling.
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				exitActions();
			}

			public void windowOpened(WindowEvent evt) {
				checkJavaVersion();
				Boolean selfbook = (Boolean) presets.get("SELFBOOK");
				connect(selfbook != null && selfbook);
			}
		});

		// DISPOSE_ON_CLOSE is what makes windowClosed fire, and with it exitActions.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		if (WebswingUtil.isWebswing()) {
			setUndecorated(true);
			pack();
			setExtendedState(MAXIMIZED_BOTH);

			// When the primary browser user leaves, the session is quit and the frame is disposed.
			// dispose leads to windowClosed and so to exitActions, which exits the VM once no
			// instance is left.
			WebswingUtil.getWebswingApi().addUserConnectionListener(new WebswingUserListener() {
				@Override
				public void onPrimaryUserConnected(UserEvent event) {
				}

				@Override
				public void onMirrorViewConnected(UserEvent event) {
				}

				@Override
				public void onPrimaryUserDisconnected(UserEvent event) {
					disconnect();

					// terminate browser session
					dispose();
				}

				@Override
				public void onMirrorViewDisconnected(UserEvent event) {
				}
			});

			WebswingUtil.getWebswingApi().addShutdownListener(new WebswingShutdownListener() {
				@Override
				public int onBeforeShutdown(OnBeforeShutdownEvent onBeforeShutdownEvent) {
					// Returning 0 places no delay on the Webswing shutdown; the actual teardown
					// happens in onShutdown.
					return 0;
				}

				@Override
				public void onShutdown() {
					disconnect();

					// terminate browser session
					dispose();
				}
			});
		} else {
			try {
				// bounds.mainwindow holds "x,y,width,height", for example "10,20,800,600". A
				// missing property, too few tokens or a non-number all end up in the catch and
				// give a plain 500 by 300 window.
				StringTokenizer st = new StringTokenizer(
						props.getProperty("bounds.mainwindow"), ",");

				setBounds(Integer.parseInt(st.nextToken()),
						Integer.parseInt(st.nextToken()),
						Integer.parseInt(st.nextToken()),
						Integer.parseInt(st.nextToken()));
			} catch (Exception exc) {
				setSize(500, 300);
			}
		}

		connind.setModel(mymodel);

		// Reacts to connector events. "DESASTER", or "CONNECTED" turning false, clears every
		// session key and shows the matching message in the footer.
		sscpcl = evt -> {
			if ("DESASTER".equals(evt.getPropertyName())) {
				// erst aufräumen, dann Meldung ausgeben
				cleanUpAfterConnectionClose(RB.getString(rb, "error.connectiondesaster"));
			}

			if ("CONNECTED".equals(evt.getPropertyName())
			&& !(Boolean) evt.getNewValue()) {
				// connection closed
				// erst aufräumen, dann Meldung ausgeben
				cleanUpAfterConnectionClose(RB.getString(rb, "info.connectionclose"));
			}
		};

		// Shared by both login frames; it keeps LOGINFRAMESHOWN false once a login frame has been
		// closed.
		loginframelistener = new InternalFrameAdapter() {
			public void internalFrameClosed(InternalFrameEvent ife) {
				mymodel.put("LOGINFRAMESHOWN", false);
			}
		};

		// The handler thread is started before any connector exists, so its producer interface is
		// ready to register when the first "SSC" value arrives.
		ClientFreeFloatingHandler freefloatinghandler = new ClientFreeFloatingHandler(this);
		freefloatinghandler.start();
		mymodel.put("FREEFLOATINGHANDLER", freefloatinghandler);
		sscffrti = freefloatinghandler.getProducerInterface();

		bddispatcher = new CentralBaseDateDispatcher();

		// Any frame added to or removed from the desktop clears the footer message.
		mydesktop.addContainerListener(new ContainerListener() {
			public void componentAdded(ContainerEvent ce) {
				footer.clearText();
			}

			public void componentRemoved(ContainerEvent ce) {
				footer.clearText();
			}
		});

		mymodel.addPropertyChangeListener(evt -> {
			if ("SSC".equals(evt.getPropertyName())) {
				if (evt.getNewValue() == null) {
					// connection is gone: detach from the old connector and close the working frames
					if (ssc != null) {
						ssc.removePropertyChangeListener(sscpcl);
						ssc.removeFreeFloatingReceiver(sscffrti);
						ssc = null;
					}
					closeAllWorkingFrames();
				} else {
					// switch the listeners over to the new connector
					if (ssc != null) {
						ssc.removePropertyChangeListener(sscpcl);
						ssc.removeFreeFloatingReceiver(sscffrti);
					}
					ssc = (SessionedServerConnector) evt.getNewValue();
					ssc.addPropertyChangeListener(sscpcl);
					ssc.addFreeFloatingReceiver(sscffrti);
					footer.clearText();
				}
			}

			// A new session triggers the server information queries and, in its own Webswing tab,
			// the one-time info dialog.
			if ("SESSION0".equals(evt.getPropertyName())
					&& evt.getNewValue() != null) {
				loadServerInformation();
				showWebswingDialog(false);
			}

			// A null ADMINDATA, as written by cleanUpAfterConnectionClose, resets the title and
			// shows the login frame of the last kind again.
			if ("ADMINDATA".equals(evt.getPropertyName())) {
				if (evt.getNewValue() != null) {
					titlemember = false;
					changeTitle(titledescription, (String) ((Map) evt.getNewValue()).get("ADMINNAME"), titlemember);
					// open ServerInfoFrame or auto work session
					if (mymodel.containsKey("SINGLESESSION")
							&& (boolean) mymodel.get("SINGLESESSION")) {
						openSingularLegacyFrame();
					} else {
						if (Boolean
								.parseBoolean(props.getProperty("ebus.client.autoserverinfo"))) {
							openServerInfoFrame();
						}
					}
				} else {
					restartScreenAfterClose();
				}
			}

			// In member mode, closing the single work frame disconnects, so the member session
			// lives only as long as that frame.
			if ("MEMBERDATA".equals(evt.getPropertyName())) {
				if (evt.getNewValue() != null) {
					titlemember = true;
					changeTitle(titledescription, (String) ((Map) evt.getNewValue()).get("USERNAME"), titlemember);
					// open auto work session
					FakedGuiClient lastframe = openSingularLegacyFrame();
					if(lastframe != null) {
						lastframe.addInternalFrameListener(new InternalFrameAdapter() {
							@Override
							public void internalFrameClosed(InternalFrameEvent p1) {
								disconnect();
							}
						});
					}
				} else {
					restartScreenAfterClose();
				}
			}
			if ("SERVERINFORMATION".equals(evt.getPropertyName())) {
				if (evt.getNewValue() != null) {
					changeTitle((String)((Map) evt.getNewValue()).get("DESCRIPTION"), titleadmin, titlemember);
				} else {
					changeTitle(null, titleadmin, titlemember);
				}
			}
		});
		
		// Every bound property change on this frame writes the properties file, including those
		// fired by setProperty.
		addPropertyChangeListener(pcevt -> storeProperties(false));
	}

	/**
	 * Shows the Webswing info text only in Webswing's own tab. Without force, a text whose digest
	 * is already stored is skipped, so each distinct text appears once per properties file.
	 */
	public void showWebswingDialog(boolean force) {
		if(!WebswingHelper.isWebswingOwnTab()) {
			return;
		}

		final String warningText = RB.getString(rb, "text.webswinginfo");
		
		if(!force) {
			// SHA-512 digest of the text encoded with B64. A reworded text gives a new digest and
			// is shown once more.
			String warningDigest = B64.enc().encodeToString(QCryptFactory.sha512digester.get().digest(warningText.getBytes()));

			// skip the dialog if this very text has already been shown once
			String digestList = Optional.ofNullable(props.getProperty("webswinginfo.digest"))
										.filter(dl -> dl.length() < 512 && dl.contains("|"))
										.orElse("|");
			
			if(digestList.contains(warningDigest)) {
				return;
			} else {
				digestList = digestList + warningDigest + "|";
				props.setProperty("webswinginfo.digest", digestList);
			}
		}

		JOptionPane.showMessageDialog(this, warningText, RB.getString(rb, "title.webswinginfo"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	private enum JavaVersionMessage {
		NONE,
		INSTALLNEW,
		NEWBEGONE,
		NEWNOWFOUND
	}
	
	/**
	 * Keeps three properties per minimum version: whether it was found last time, whether a check
	 * has ever run, and a counter. Example with Java below the minimum on a later start: count 0
	 * becomes 1 with no message; the next start finds 1 >= TIMESTOWARN, shows INSTALLNEW and
	 * resets it to 1. A very first check without the minimum warns at once.
	 */
	private void checkJavaVersion() {
		final String minJdkVersion = "1.8";
		final String jdk_i18nkey = "Java 8";
		final int TIMESTOWARN = 1;
		// A fixed date whose localized form and its length are passed as format arguments to the
		// message templates.
		final XDate d20151109 = XDate.create(2015, 11, 9, 0, 0, 0);
		
		final String minJdkKey = "foundearlier." + minJdkVersion;
		final String checkedKey = "checked." + minJdkVersion;
		final String countKey = "count." + minJdkVersion;
		
		final boolean minJdkDetected = Boolean.parseBoolean(getProperty(minJdkKey, "false"));
		final boolean checkedOnce = Boolean.parseBoolean(getProperty(checkedKey, "false"));
		int detectionCount = Integer.parseInt(getProperty(countKey, "0"));
		
		final boolean minJdkAvailable = VersionUtilities.firstLessThanOrEqualsSecond(minJdkVersion, System.getProperties().getProperty("java.version"));
		String pa7 = d20151109.getI18NDMY(true);
		int pa7len = pa7 == null ? 0 : pa7.length();
		
		JavaVersionMessage jvm = JavaVersionMessage.NONE;
		
		// NEWBEGONE: the minimum was found last time but is missing now. NEWNOWFOUND: it is found
		// now after an earlier check had missed it.
		if(minJdkDetected) {
			if(!minJdkAvailable) {
				/* but too late */
				jvm = JavaVersionMessage.NEWBEGONE;
				detectionCount = 1;
			}
		} else {
			if(minJdkAvailable) {
				if(checkedOnce) {
					/* good in time */
					jvm = JavaVersionMessage.NEWNOWFOUND;
					detectionCount = 0;
				}
			} else {
				if(checkedOnce) {
					if(detectionCount >= TIMESTOWARN) {
						jvm = JavaVersionMessage.INSTALLNEW;
						detectionCount = 1;
					} else {
						detectionCount++;
					}
				} else {
					jvm = JavaVersionMessage.INSTALLNEW;
					detectionCount = 1;
				}
			}
		}

		// The three values are stored through setProperty, so each change fires a frame property
		// change and so writes the properties file.
		setProperty(minJdkKey, Boolean.toString(minJdkAvailable));
		setProperty(checkedKey, Boolean.TRUE.toString());
		setProperty(countKey, Integer.toString(detectionCount));
		
		if(jvm != JavaVersionMessage.NONE) {
			// Message keys are built from the enum name, for example "info.installnew.text.tmpl"
			// and "info.installnew.title.tmpl". The two warning cases use WARNING_MESSAGE,
			// NEWNOWFOUND uses INFORMATION_MESSAGE.
			JOptionPane.showMessageDialog(this, MF.format(rb, "info." + jvm.toString().toLowerCase() + ".text.tmpl", jdk_i18nkey, pa7len, pa7),
			                              MF.format(rb, "info." + jvm.toString().toLowerCase() + ".title.tmpl", jdk_i18nkey, pa7len, pa7),
			                              (jvm == JavaVersionMessage.INSTALLNEW || jvm == JavaVersionMessage.NEWBEGONE) ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Keeps the server description in the title but drops the user, then shows the same kind of
	 * login frame as the previous connect.
	 */
	private void restartScreenAfterClose() {
		titlemember = false;
		changeTitle(titledescription, null, false);
		connect(lastconnectwasmember);
	}

	/**
	 * Re-posts itself to the event thread when called from elsewhere. The frames are closed before
	 * the keys go, and removing ADMINDATA or MEMBERDATA lets the model listener reopen the login
	 * frame. The message is set last, so it stays visible.
	 */
	private void cleanUpAfterConnectionClose(final String message) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> {
				cleanUpAfterConnectionClose(message);
			});
		} else {
			closeAllWorkingFrames();
			mymodel.remove("SESSION0");
			mymodel.remove("ADMINDATA");
			mymodel.remove("MEMBERDATA");
			mymodel.remove("SSC");
			mymodel.remove("CURRENTPROVIDER");
			mymodel.remove("SERVERINFORMATION");
			((ServerDataStorage) mymodel.get("SERVERDATASTORAGE")).clear();
			footer.setText(message);
		}
	}
	
	/**
	 * Example: description "Server A", admin "root", no member mode gives "Server A - <program
	 * name> <version prefix><version> (root)". In member mode the localized member label replaces
	 * the name. adminname is stored as titleadmin in both modes.
	 */
	private void changeTitle(String description, String adminname, boolean membermode) {
		titledescription = description;
		titleadmin = adminname;
		
		setTitle((this.titledescription != null ? this.titledescription + " - " : "")
					+ RB.getString(rb, "program.name") + " " + RB.getString(rb, "version.prefix") +
					EBuSVersion.getVersionString() +
					(membermode ? " (" + RB.getString(rb, "label.membermode") + ")" : (adminname != null ? " (" + adminname + ")" : "")));
	}
	
	private void closeAllWorkingFrames() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this::closeAllWorkingFrames);
		} else {
			// Only FakedGuiClient and EBuSInternalFrame frames are closed; login and other frames
			// stay on the desktop.
			for (JInternalFrame jif : mydesktop.getAllFrames()) {
				if (jif instanceof FakedGuiClient
						|| jif instanceof EBuSInternalFrame) {
					mydesktop.getDesktopManager().closeFrame(jif);
					jif.dispose();
				}
			}
		}
		
	}
  
	/**
	 * Runs the blocking queries on the async dispatch thread, re-posting itself there when needed.
	 * Only the resulting UI updates go back to the event thread.
	 */
	private void loadServerInformation() {
		if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
			AsyncEventDispatcher.invokeLater(ManagementCenter.this::loadServerInformation);
		} else {
			SessionConnector session0 = (SessionConnector) mymodel.get("SESSION0");
			// Both replies are fetched before any UI work; only reply type 20 is treated as
			// carrying a usable result. Query 83450 is sent only when the list returned for query
			// 83440 is non-empty.
			ServerReply serverreply = session0.queryNE(10060);
			ServerReply storedreply = session0.queryNE(83440);

			if(storedreply.getReplyType() == 20
						&& ((List) storedreply.getResult()).size() > 0) {
				session0.queryNE(83450);
			}
			
			SwingUtilities.invokeLater(() -> {
				if (serverreply.getReplyType() == 20) {
					Map r = (Map) serverreply.getResult();
					mymodel.put("SERVERINFORMATION", r);
					// ACCESSSYS is copied into its own model key, so listeners on it need not read
					// the SERVERINFORMATION map.
					mymodel.put("ACCESSSYS", r.get("ACCESSSYS"));
				}

				if (storedreply.getReplyType() == 20) {
					List r = (List) storedreply.getResult();

					if (r.size() > 0) {
						// One HTML block per entry with its inserted date as H2, its title as H1
						// and its content as PRE; every entry after the first is preceded by an HR
						// rule.
						StringBuilder sb = new StringBuilder("<HTML>\n");

						boolean processed = false;
						for (Object o : r) {
							Map entry = (Map) o;
							String s = (String) entry.get("TITLE");
							String c = (String) entry.get("CONTENT");
							if (processed) {
								sb.append("<HR>\n");
							}
							sb.append("<H2>" + ((XDate) entry.get("INSERTED")).getI18NDate(false) +
									"</H2>\n");
							sb.append("<H1>" + s + "</H1>\n");
							sb.append("<PRE>" + c + "\n</PRE>\n");

							processed = true;
						}

						JTextPane tp = new JTextPane();
						JScrollPane scrollpane = new JScrollPane(tp);
						tp.setContentType("text/html");
						tp.setEditable(false);
						tp.setText(sb.toString());

						JPanel cont = new JPanel(new BorderLayout());
						cont.add("Center", scrollpane);

						JOptionPane optionpane = new JOptionPane(cont,
								JOptionPane.INFORMATION_MESSAGE,
								JOptionPane.DEFAULT_OPTION);

						javax.swing.JDialog storedmessages = optionpane.createDialog(ManagementCenter.this, RB.getString(rb, "title.storedpopupmessage"));

						storedmessages.setSize(600, 420);
						storedmessages.setResizable(true);

						// The first posted step scrolls the view back to the top once the text is
						// laid out; the nested step then shows the dialog and disposes it as soon
						// as showWindow returns.
						SwingUtilities.invokeLater(() -> {
							// scroll to the beginning
							scrollpane.getViewport().setViewPosition(new Point(0, 0));

							SwingUtilities.invokeLater(() -> {
								QSwingUtilities.showWindow(storedmessages);
								storedmessages.dispose();
							});
						});
					}
				}
			});
		}
	}

	/**
	 * atruntime true means a change at runtime: the bundle is reloaded and the user is told. false
	 * means startup: the calling thread pauses for one second after the selection is shown.
	 */
	public void showLocaleDialog(boolean atruntime) {
		// The current locale string is built as "language_region", for example "de_DE", to
		// preselect the entry in the list.
		String currentlocale = props.getProperty("user.language")
				+ "_" + props.getProperty("user.region");
		LocaleSelector.showLocaleSelection(this,
				"EBuS Control Center",
				AVAILABLELOCALES,
				currentlocale,
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						SwingUtilities.invokeLater(() -> {
							String evtnewvalue = (String) evt.getNewValue();

							// The chosen tag is split at "_". A tag without a region, such as
							// "en", changes only user.language and leaves the stored region as it
							// was.
							StringTokenizer st2 =
									new StringTokenizer(evtnewvalue, "_");
							props.setProperty("user.language", st2.nextToken());
							if (st2.hasMoreTokens()) {
								props.setProperty("user.region", st2.nextToken());
							}
							Locale.setDefault(new Locale(
									props.getProperty("user.language"),
									props.getProperty("user.region", "")));

							TOM.defaultLocaleChanged(ManagementCenter.this);

							if (atruntime) {
								// At runtime the bundle is reloaded so that later texts use the
								// new language, and the user is told that a reload is needed.
								rb = RB.getBundle(ManagementCenter.this);

								JOptionPane.showMessageDialog(ManagementCenter.this,
										RB.getString(rb, "message.locale.reload"),
										RB.getString(rb, "title.locale.reload"),
										JOptionPane.INFORMATION_MESSAGE);
							}
						});
					}
				});

		// short pause after showing the selection during startup
		if(!atruntime) {
			// Catcher.drop runs the sleep, which can throw InterruptedException, without a checked
			// exception reaching this method.
			Catcher.drop(() -> {
				Thread.sleep(1000);
			});
		}
	}

	public DesktopFrameSelector getDesktopFrameSelector() {
		return frameselector;
	}

	/** true if the server's version is at least the given one */
	public boolean serverVersionEqualsOrGreater(int version, int subversion,
			int patchlevel) {
		// The server VERSION list comes from SERVERINFORMATION. Example: asking for 3,2,0 against
		// server [3,4,1] returns true. Any failure, including missing server information, prints
		// the stack trace and returns false.
		try {
			QuickIntArray api = new QuickIntArray(
					(List) ((Map) mymodel.get("SERVERINFORMATION")).get("VERSION"));

			return VersionUtilities.firstLessThanOrEqualsSecond(
					new int[]{version, subversion, patchlevel},
					api.getContent());
		} catch (Exception any) {
			any.printStackTrace();
			return false;
		}

	}

	/**
	 * Fires a frame property change only on a real change: a null value removes the key, and an
	 * equal value does nothing. Each change fired causes the listener set up in the constructor to
	 * write the file.
	 */
	public void setProperty(String name, String value) {
		String oldval = props.getProperty(name);
		if (oldval == null) {
			if (value != null) {
				props.setProperty(name, value);
				firePropertyChange(name, null, value);
			}
		} else {
			if (value == null) {
				props.remove(name);
				firePropertyChange(name, oldval, null);
			} else {
				if (!value.equals(oldval)) {
					props.setProperty(name, value);
					firePropertyChange(name, oldval, value);
				}
			}
		}
	}

	public String getProperty(String name) {
		return props.getProperty(name);
	}

	public String getProperty(String name, String defvalue) {
		return props.getProperty(name, defvalue);
	}

	/**
	 * "-" means the look and feel is left alone, and under Webswing nothing is changed either.
	 * After installing a new look and feel, the ClassLoader default is put back, because the new
	 * defaults table does not carry it.
	 */
	private void setLookAndFeel(String classname) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		if (WebswingUtil.isWebswing()) {
			return;
		}
		if("-".equals(classname)) {
			return;
		}
		Class<?> lafclass = Class.forName(classname, true, myclassloader);
		UIManager.setLookAndFeel((javax.swing.LookAndFeel) lafclass.getConstructor().newInstance());
		UIManager.getLookAndFeelDefaults().put("ClassLoader", myclassloader);
	}

	/**
	 * Installs the platform's system look and feel, or the cross-platform one when
	 * ebus.client.usecrosslooknfeel is "true". Any failure is ignored, so the current look and
	 * feel stays.
	 */
	private void installInitialLookAndFeel() {
		if (WebswingUtil.isWebswing()) {
			return;
		}
		if("-".equals(props.getProperty("ebus.client.looknfeel"))) {
			return;
		}
		try {
			String nextlookandfeel;
			if (Boolean.parseBoolean(props.getProperty("ebus.client.usecrosslooknfeel"))) {
				nextlookandfeel = UIManager.getCrossPlatformLookAndFeelClassName();
			} else {
				nextlookandfeel = UIManager.getSystemLookAndFeelClassName();
			}
			setLookAndFeel(nextlookandfeel);
		} catch (UnsupportedLookAndFeelException |
						 ClassNotFoundException |
						 InstantiationException |
						 IllegalAccessException |
						 IllegalArgumentException |
						 InvocationTargetException |
						 NoSuchMethodException |
						 SecurityException jsee) {
			// Nun denn... Maybe the next time
		}
	}

	/**
	 * Applies the differences between props and the snapshot in oldprops, then records them there:
	 * look and feel, Metal theme, locale and the window list key stroke. On the first call
	 * oldprops is empty, so every present setting is applied. The component tree is refreshed only
	 * if the look and feel changed.
	 */
	public void checkProperties() {
		boolean lnfchanged = false;
		String oldlf = oldprops.getProperty("ebus.client.looknfeel");
		String newlf = props.getProperty("ebus.client.looknfeel");
		if (WebswingUtil.isWebswing() || "-".equals(newlf)) {
			// do nothing
		} else {
			// Runs on the first call, when oldlf is null, or when a new class name differs.
			// oldprops then records the class that actually got installed, which may be the
			// fallback, not the requested one.
			if (oldlf == null || newlf != null && !newlf.equals(oldlf)) {
				if (newlf == null) {
					installInitialLookAndFeel();
				} else {
					try {
						setLookAndFeel(newlf);
					} catch (Exception jsee) {
						jsee.printStackTrace();
						installInitialLookAndFeel();
					}
				}
				lnfchanged = true;
				oldprops.setProperty("ebus.client.looknfeel",
						UIManager.getLookAndFeel().getClass().getName());
			}

			String lfclass = null;
			// The theme is rebuilt only under Metal and only when ebus.client.donttouchmetal is
			// not "true". The old font size starts at -1, so the first pass always installs the
			// theme.
			if ((UIManager.getLookAndFeel() instanceof javax.swing.plaf.metal.MetalLookAndFeel)
					&& !Boolean.parseBoolean(props.getProperty("ebus.client.donttouchmetal"))) {
				lfclass = UIManager.getLookAndFeel().getClass().getName();
				try {
					int newfontsize = 12;
					try {
						// A missing size keeps 12; a non-numeric size ends in the outer
						// NumberFormatException handler and skips the theme step altogether.
						newfontsize =
								Integer.parseInt(props.getProperty("ebus.client.fontsize"));
					} catch (NullPointerException npe) {
						// not given, so take default value
					}
					String newcolortheme = props.getProperty("ebus.client.colortheme");
					boolean newcolorinvert = Boolean.parseBoolean(props.getProperty("ebus.client.colorinvert"));

					int oldfontsize = -1;
					try {
						oldfontsize =
								Integer.parseInt(oldprops.getProperty("ebus.client.fontsize"));
					} catch (NullPointerException npe) {
						// not given, so take default value
					} catch (NumberFormatException nfe) {
						// not given, so take default value
					}
					String oldcolortheme = oldprops.getProperty("ebus.client.colortheme");
					boolean oldcolorinvert = Boolean.parseBoolean(oldprops.getProperty("ebus.client.colorinvert"));

					if ((newfontsize != oldfontsize)
							|| !Objects.equals(newcolortheme, oldcolortheme)
							|| newcolorinvert != oldcolorinvert) {
						// The theme only takes effect when the look and feel is installed again,
						// which is why setLookAndFeel runs after setCurrentTheme.
						EBuSSwingClassLoader.loadDefaults();
						javax.swing.plaf.metal.MetalLookAndFeel.setCurrentTheme(
								new MyMetalTheme(props, "ebus.client.font.",
								newfontsize, newcolortheme, newcolorinvert));
						try {
							setLookAndFeel(lfclass);
							lnfchanged = true;
						} catch (UnsupportedLookAndFeelException jsee) {
							// no way, go on...
						} catch (Exception any) {
							any.printStackTrace();
							installInitialLookAndFeel();
						}
						oldprops.setProperty("ebus.client.fontsize", Integer.toString(newfontsize));
						if (newcolortheme != null) {
							oldprops.setProperty("ebus.client.colortheme", newcolortheme);
						}
						oldprops.setProperty("ebus.client.colorinvert", Boolean.toString(newcolorinvert));
					}
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		}

		String newloc = props.getProperty("ebus.client.locale");
		String oldloc = oldprops.getProperty("ebus.client.locale");
		// Example: "en_US" sets user.language "en" and user.region "US"; a tag without "_" gives
		// an empty region. The default locale change is then passed on through TOM.
		if (newloc != null && !newloc.equals(oldloc)) {
			StringTokenizer st3 = new StringTokenizer(newloc, "_");
			String newlang = st3.hasMoreTokens() ? st3.nextToken() : "";
			String newregi = st3.hasMoreTokens() ? st3.nextToken() : "";
			props.put("user.language", newlang);
			props.put("user.region", newregi);
			try {
				Locale.setDefault(new Locale(newlang, newregi));
				TOM.defaultLocaleChanged(this);

			} catch (NullPointerException npe) {
				logger.error("Couldn't set locale");
			}
			oldprops.setProperty("ebus.client.locale", newloc);
		}

		String windowlistkeystrokestring = props.getProperty("ebus.client.keystroke.windowlist");
		String oldwlksstring = oldprops.getProperty("ebus.client.keystroke.windowlist");
		// A changed or removed key stroke string is passed on; a null string gives a null key
		// stroke for the frame selector.
		if ((windowlistkeystrokestring == null && oldwlksstring != null)
						|| (windowlistkeystrokestring != null && !windowlistkeystrokestring.equals(oldwlksstring))) {
			frameselector.setKeyStroke(windowlistkeystrokestring == null ?
																 null : KeyStroke.getKeyStroke(windowlistkeystrokestring));
		}
		
		if(lnfchanged) {
			SwingUtilities.updateComponentTreeUI(this);
		}
	}
	
	public void addModelPropertyChangeListener(PropertyChangeListener pcl) {
		mymodel.addPropertyChangeListener(pcl);
	}

	public void addModelPropertyChangeListener(String key,
			PropertyChangeListener pcl) {
		mymodel.addPropertyChangeListener(key, pcl);
	}

	public PropertyChangeListener[] getModelPropertyChangeListeners() {
		return mymodel.getPropertyChangeListeners();
	}

	public PropertyChangeListener[] getModelPropertyChangeListeners(String key) {
		return mymodel.getPropertyChangeListeners(key);
	}

	public boolean hasModelListeners(String key) {
		return mymodel.hasListeners(key);
	}

	public void removeModelPropertyChangeListener(PropertyChangeListener pcl) {
		mymodel.removePropertyChangeListener(pcl);
	}

	public void removeModelPropertyChangeListener(String key,
			PropertyChangeListener pcl) {
		mymodel.removePropertyChangeListener(key, pcl);
	}

	public TalkingMap<String,Object> getModel() {
		return mymodel;
	}

	/**
	 * Only the last open instance saves its window bounds and properties, closes the connector and
	 * exits the VM.
	 */
	private void exitActions() {
		instancecount--;
		if (instancecount == 0) {
			Rectangle mwb = getBounds();
			props.setProperty("bounds.mainwindow",
					mwb.x + "," + mwb.y + "," + mwb.width + "," + mwb.height);

			storeProperties(false);

			if (ssc != null) {
				ssc.close();
			}
			System.exit(0);
		}
	}

	private void createCompatibilityStuff() {
		// Any runtime older than 17 gets an error dialog and the VM ends right away.
		if (VersionUtilities.firstLessThanSecond(System.getProperties().getProperty("java.version"),
				"17")) {
			JOptionPane.showMessageDialog(null,
					RB.getString(rb, "error.jvmtooold"),
					RB.getString(rb, "error.jvmtooold.title"),
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}

	/**
	 * Three sources are read in order and later ones overwrite earlier ones: LocalBundle, then
	 * system properties, then the command line. A failing argument is logged and skipped; unknown
	 * switches are ignored.
	 */
	private Map<String,Object> evalArguments(String[] args) {
		Map<String,Object> presets = new HashMap<>();

		// Parameter in LocalBundle
		try {
			ResourceBundle lb = RB.getBundle("LocalBundle");

			for (Enumeration<String> e =
					lb.getKeys(); e.hasMoreElements();) {
				String key = e.nextElement();

				if ("ebus.client.selfbook".equals(key)) {
					presets.put("SELFBOOK",
							"true".equalsIgnoreCase(lb.getString(key)) ? true : false);
				} else if ("ebus.client.serverhost".equals(key)) {
					presets.put("SERVER", lb.getString(key));
				} else if ("ebus.client.outerorgnr".equals(key)) {
					try {
						presets.put("PROVIDER",
								Integer.parseInt(lb.getString(key)));
					} catch (NumberFormatException nfe) {
						// ignore
					}
				}
			}
		} catch (MissingResourceException mre) {
			// no local bundle, nothing to take from it
		}

		// Definition in java.util.Properties
		Properties sysprops = System.getProperties();

		String selfbook = sysprops.getProperty("ebus.client.selfbook");
		if (selfbook != null) {
			presets.put("SELFBOOK",
					"true".equalsIgnoreCase(selfbook) ? true : false);
		}

		String serverhost = sysprops.getProperty("ebus.client.serverhost");
		if (serverhost != null) {
			presets.put("SERVER", serverhost);
		}

		try {
			String ebusorgnr = sysprops.getProperty("ebus.client.outerorgnr");
			if (ebusorgnr != null) {
				presets.put("PROVIDER", Integer.parseInt(ebusorgnr));
			}
		} catch (NumberFormatException nfe) {
			// ignore
		}

		// finally, the command line strings
		if(args != null) {
			for(Iterator<?> i = Arrays.asList(args).iterator(); i.hasNext();) {
				String arg = (String) i.next();
				String cmdsw;

				// "--server", "-server" and "/SERVER" all become "server", since the prefix is cut
				// off and the rest lowercased.
				if(arg.startsWith("--")) {
					cmdsw = arg.substring(2).toLowerCase();
				} else if(arg.startsWith("-") || arg.startsWith("/")) {
					cmdsw = arg.substring(1).toLowerCase();
				} else {
					logger.info("Errounous command line argument \"" + arg + "\". Ignoring!");
					continue;
				}

				try {
					switch(cmdsw) {
					case "selfbook":
						presets.put("SELFBOOK", true);
						break;
					case "s":
					case "server":
						// Switches with a value consume the following argument. A missing value
						// makes next() throw, and that switch is logged and skipped.
						presets.put("SERVER", i.next());
						break;
					case "o":
					case "provider":
						presets.put("PROVIDER", Integer.parseInt((String) i.next()));
						break;
					case "autologin":
						// The split limit of 2 keeps any further colons in the password; "u:p:q"
						// gives user "u" and password "p:q". A value without a colon sets neither.
						final String[] namepass = ((String) i.next()).split(":", 2);
						if(namepass.length > 1) {
							presets.put("USERNAME", namepass[0]);
							presets.put("PASSWORD", namepass[1]);
						}
						break;
					case "autofunction":
						presets.put("AUTOFUNCTION", i.next());
						break;
					case "autodialog":
						// The value is split at ";", so "a;b" gives the list [a, b].
						presets.put("AUTODIALOG", Arrays.asList(((String) i.next()).split(";")));
						break;
					case "autopause":
						presets.put("AUTOPAUSE", Integer.parseInt((String) i.next()));
						break;
					case "dialog":
						presets.put("DIALOG", i.next());
						break;
					case "orgouternr":
						presets.put("ORGOUTERNR", Integer.parseInt((String) i.next()));
						break;
					case "locale":
						presets.put("LOCALE", i.next());
						break;
					}
				} catch (Exception argex) {
					logger.error("Error while scanning parameter for argument \"" + cmdsw + "\". Ignoring!", argex);
				}
			}
		}

		return presets;
	}

	/**
	 * Copies a system property only into a key that is still absent, so values from the file take
	 * precedence.
	 */
	private void loadFromSysProps(String key, Properties props) {
		final String cache;
		if (props.getProperty(key) == null
						&& (cache = System.getProperties().getProperty(key)) != null) {
			props.setProperty(key, cache);
		}
	}

	/**
	 * A read failure is held back until the bundles, the locale keys and the defaults are in place
	 * and checkProperties has run. The caller thus gets a usable props and can still react to the
	 * failure.
	 */
	public void loadProperties(boolean locale_is_from_jvm) throws IOException {
		IOException defer = null;
		Properties tmp = new Properties();
		try (InputStream is = new FileInputStream(propfilename)) {
			tmp.load(is);
		} catch (IOException ioe2) {
			// no properties - no problem
			defer = ioe2;
		}
		this.allproperties = PropertiesConsolidator.divide(tmp);
		
		props = getPropertyBundle("main");

		// When the locale came from the arguments or Webswing, the now-current default locale is
		// written into the properties.
		if(locale_is_from_jvm) {
			props.setProperty("user.language", Locale.getDefault().getLanguage());
			props.setProperty("user.region", Locale.getDefault().getCountry());
		} else {
			loadFromSysProps("user.language", props);
			loadFromSysProps("user.region", props);
		}
		// Derived as "language_region"; checkProperties compares it with oldprops and, on the
		// first pass, sets the default locale from it.
		props.setProperty("ebus.client.locale",
				props.getProperty("user.language")
				+ "_" + props.getProperty("user.region"));

		String fontsize = props.getProperty("ebus.client.fontsize");
		// An empty or missing font size brings back 12 together with all default font values from
		// MyMetalTheme.
		if (fontsize == null || fontsize.length() == 0) {
			props.setProperty("ebus.client.fontsize", "12");

			for (Map.Entry entry : MyMetalTheme.getDefaultFontValues().entrySet()) {
				props.setProperty("ebus.client.font." + entry.getKey(), (String) entry.getValue());
			}
		}

		if (props.getProperty("ebus.client.keystroke.windowlist") == null) {
			props.setProperty("ebus.client.keystroke.windowlist", "shift ESCAPE");
		}

		// An empty snapshot makes the first checkProperties call apply every setting.
		oldprops = new Properties();
		checkProperties();

		if (defer != null) {
			throw defer;
		}
	}
	
	/**
	 * Unknown names get a new empty bundle, which is registered right away so it is merged into
	 * the file on the next store.
	 */
	public Properties getPropertyBundle(String name) {
		Properties p = allproperties.get(name);
		if(p == null) {
			p = new Properties();
			allproperties.put(name, p);
		}
		return p;
	}
	
	/** obtain the properties bundle of the supplied class by its name without the package information */
	public Properties getPropertyBundle(Object req) {
		String fqn = req.getClass().getName();
		return getPropertyBundle(fqn.substring(fqn.lastIndexOf('.') + 1));
	}
	
	public String getPropFileName() {
		return propfilename;
	}

	/**
	 * All bundles are merged and written in one go. Write errors are reported only when
	 * interactive; otherwise they are dropped.
	 */
	public void storeProperties(boolean interactive) {
		try (OutputStream os = new FileOutputStream(propfilename)) {
			ops.store(PropertiesConsolidator.merge(allproperties), os, "EBuS Management Center");
		} catch (IOException ioe) {
			if (interactive) {
				JOptionPane.showMessageDialog(this,
					MF.format(rb, "error.storeprops.tmpl", ioe.getMessage()),
					RB.getString(rb, "error.storeprops.title"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * The frame of the requested kind is built on first use, with its panel properties taken from
	 * the bundle "login" or "memberlogin". It is added to the desktop only if not already there,
	 * then brought to the front and centred.
	 */
	public void connect(boolean memberlogin) {
		javax.swing.JInternalFrame f =
				memberlogin ? memberloginframe : adminloginframe;
		this.lastconnectwasmember = memberlogin;

		if (f == null) {
			LoginPanel lp = new LoginPanel(memberlogin, mymodel);

			f = QSwingUtilities.internalFrameFor(lp, rb,
					"title.loginframe" + (memberlogin ? ".member" : ""));
			lp.loadProperties(getPropertyBundle(
					(memberlogin ? "member" : "") + "login"));
			f.setResizable(true);
			f.addInternalFrameListener(loginframelistener);

			if (memberlogin) {
				memberloginframe = f;
			} else {
				adminloginframe = f;
			}
		}

		if (!mydesktop.isAncestorOf(f)) {
			mydesktop.add(f);
		}

		f.show();
		f.toFront();
		QSwingUtilities.centerInternalFrame(f);

		mymodel.put("LOGINFRAMESHOWN", true);
	}

	/**
	 * Without a session this does nothing. Otherwise quit runs on the async thread, and the
	 * cleanup with a blank footer message follows on the event thread.
	 */
	public void disconnect() {
		final SessionConnector session0 = ((SessionConnector) mymodel.get("SESSION0"));
		if (session0 != null) {
			AsyncEventDispatcher.ensure(() -> {
				session0.quit();
				QSwingUtilities.ensureEventThread(() -> {
					cleanUpAfterConnectionClose(" ");
				});
			});
		}
	}

	/**
	 *	method to handle various reasons to open new (fake) ClientFrames
	 */
	public void openLegacyFrame(boolean storelast, Map<String,Object> input) {
		if ((boolean) mymodel.get("SINGLESESSION")) {
			openSingularLegacyFrame();
		} else {
			openMultiLegacyFrame(storelast, input);
		}
	}

	/**
	 * Returns null when a FakedGuiClient is already open or when there is no session with admin or
	 * member data; the latter also sets an error text. The frame that is created cannot be
	 * resized, closed, maximized or iconified, and fills the desktop.
	 */
	private FakedGuiClient openSingularLegacyFrame() {
		for (JInternalFrame frame : mydesktop.getAllFrames()) {
			if (frame instanceof FakedGuiClient) {
				// only one ClientFrame per desktop
				return null;
			}
		}

		SessionConnector sc = (SessionConnector) mymodel.get("SESSION0");
		if (sc != null
				&& (mymodel.containsKey("ADMINDATA")
				|| mymodel.containsKey("MEMBERDATA"))) {
			FakedGuiClient f = new FakedGuiClient(mymodel, sc, props, null);

			mydesktop.add(f);
			f.setResizable(false);
			f.setClosable(false);
			f.setMaximizable(false);
			f.setIconifiable(false);
			f.pack();
			try {
				f.setMaximum(true);
			} catch (PropertyVetoException pve) {
				// dann eben nicht
			}
			f.setVisible(true);

			return f;
		} else {
			footer.setText(RB.getString(rb, "error.datanotfound"));
			return null;
		}
	}

	/**
	 * Needs both a session and admin data. The queries run on the async dispatch thread, and the
	 * frame is built on the event thread.
	 */
	private void openMultiLegacyFrame(final boolean storelast,
			final Map<String,Object> input) {
		final SessionConnector session0 = (SessionConnector) mymodel.get("SESSION0");
		final Map admindata = (Map) mymodel.get("ADMINDATA");

		if (session0 != null && admindata != null) {
			AsyncEventDispatcher.invokeLater(() -> {
				ServerReply maybranchreply = session0.queryNE(80);
				// without a successful reply to request 80 no further session is branched
				if (maybranchreply.getReplyType() != 20) {
					session0.queryNE(100);
					return;
				}

				// Only a SessionConnector result gives a new frame, bound to that branched session
				// rather than to session0.
				if (session0.queryOrBranchNE(new ServerEnvelope(new ServerRequest(20142))) instanceof SessionConnector session1) {
					SwingUtilities.invokeLater(() -> {
						final FakedGuiClient f = new FakedGuiClient(mymodel, session1, props, input);
						mydesktop.add(f);

						// When Webswing asks to hide the menu bar, the frame loses its controls,
						// title pane and border and is sized as if storelast were true.
						final boolean ww = WebswingHelper.hideMenuBar.get().orElse(false);

						f.setIconifiable(!ww);
						f.setMaximizable(!ww);
						f.setResizable(!ww);
						f.setClosable(!ww);

						if (ww) {
							Catcher.drop(() -> ((BasicInternalFrameUI) f.getUI()).setNorthPane(null));
							f.setBorder(null);
						}

						f.pack();
						f.sizeFrame(ww || storelast);
						
						f.setVisible(true);
					});
				} else {
					footer.setText(RB.getString(rb, "error.nosession"));
				}
			});
		} else {
			footer.setText(RB.getString(rb, "error.datanotfound"));
		}
	}

	/**
	 * Needs a session and admin data, and CURRENTPROVIDER must be set because it is unboxed. The
	 * frame is built only after the factory and the dialog configuration are available, each
	 * reported through a callback. Frame types 1090, 1030, 1150 and 1060 map to the four frame
	 * classes below; any other type opens nothing.
	 */
	public void openInternalFrame(final int frametypeid, final int providerid, final String uuid) {
		final SessionConnector sc = (SessionConnector) mymodel.get("SESSION0");
		final Map admindata = (Map) mymodel.get("ADMINDATA");

		if (sc != null && admindata != null) {
			final int orgnr = (int) mymodel.get("CURRENTPROVIDER");
			dmfm.ensureDataModelFactoryAvailability(orgnr, () -> {
				dmfm.getDataModelFactory(orgnr).ensureDialogConfigurationAvailability(providerid, () -> {
					EBuSInternalBasicDataFrame framedef;
					
					switch (frametypeid) {
					case 1090:
						framedef = new MemberFrame(dmfm.getDataModelFactory(orgnr), mymodel, orgnr, providerid, uuid);
						break;
					case 1030:
						framedef = new BookeeFrame(dmfm.getDataModelFactory(orgnr), mymodel, orgnr, providerid, uuid);
						break;
					case 1150:
						framedef = new RealbookeeFrame(dmfm.getDataModelFactory(orgnr), mymodel, orgnr, providerid, uuid);
						break;
					case 1060:
						framedef = new PlaceFrame(dmfm.getDataModelFactory(orgnr), mymodel, orgnr, providerid, uuid);
						break;
					default:
						framedef = null;
					}
					
					if (framedef != null) {
						framedef.attachToDesktop();
						framedef.initDialog();
						// Each base data frame is registered with the dispatcher when opened and
						// removed from it while closing, so the registry lists only open frames.
						framedef.addInternalFrameListener(new InternalFrameAdapter() {
							public void internalFrameOpened(InternalFrameEvent ife) {
								EBuSInternalBasicDataFrame jif =
										(EBuSInternalBasicDataFrame) ife.getInternalFrame();

								bddispatcher.registerBaseDataSurveyor(jif);
							}

							public void internalFrameClosing(InternalFrameEvent ife) {
								EBuSInternalBasicDataFrame jif =
										(EBuSInternalBasicDataFrame) ife.getInternalFrame();

								bddispatcher.removeBaseDataSurveyor(jif);
							}
						});
					}
				});
			});
		} else {
			footer.setText(RB.getString(rb, "error.datanotfound"));
		}
	}

	/**
	 * The class needs a public constructor taking a TalkingMap. On failure the footer shows the
	 * class, the exception and its cause (for reflection failures the constructor's own
	 * exception), the error is logged and null is returned.
	 */
	public SessionedInternalFrame openFrame(Class<?> requestedFrameClass, final Component requester) {
		try {
			SessionedInternalFrame requestedFrame = (SessionedInternalFrame) requestedFrameClass.getConstructor(TalkingMap.class).newInstance(mymodel);
			requestedFrame.attachToDesktop();
			requestedFrame.initDialog();
			return requestedFrame;
		} catch (Exception e) {
			Throwable cause = e.getCause();
			
			footer.setText(MF.format(RB.getString(rb, "error.frameload" + (cause != null ? ".withcause" : "")),
				requestedFrameClass.getName(), e.toString(), cause));

			logger.error("On opening frame " + requestedFrameClass.getName(), e);
		}
		return null;
	}

	/**
	 * Attaches the frame without initDialog; openNewTaskFrame adds that call for a new task.
	 */
	public TaskEditFrame openTaskFrame(final JInternalFrame f) {
		TaskEditFrame tef = new TaskEditFrame(mymodel, f);
		tef.attachToDesktop();
		return tef;
	}

	public TaskEditFrame openNewTaskFrame(final JInternalFrame f) {
		TaskEditFrame tef = openTaskFrame(f);
		tef.initDialog();
		return tef;
	}

	/**
	 * At most one server info frame is kept in the model under SERVERINFOFRAME. A second call
	 * brings the existing one to the front, and closing it removes the key so the next call builds
	 * a new one.
	 */
	public ServerInfoFrame openServerInfoFrame() {
		ServerInfoFrame sif = (ServerInfoFrame)
				mymodel.get("SERVERINFOFRAME");

		if (sif == null) {
			sif = new ServerInfoFrame(mymodel);
			sif.addInternalFrameListener(new InternalFrameAdapter() {
				public void internalFrameClosed(
						javax.swing.event.InternalFrameEvent ife) {
					mymodel.remove("SERVERINFOFRAME");
				}
			});
			mymodel.put("SERVERINFOFRAME", sif);
			sif.attachToDesktop();
		} else {
			sif.toFront();
		}

		return sif;
	}

	/**
	 * The editor is described by mainconfig.xml. On accept, the edited values are applied through
	 * checkProperties, stored, and the W_NOM/W_DENOM ratio is computed again.
	 */
	public void editProperties() {
		try {
			InputSource configfile = new InputSource(ResourceLoader.getResourceURL("mainconfig.xml").openStream());
			ResourceBundle resb = RB.getBundle("de.wellenex.ebus.resources.mainconfig");

			PropertiesEditorXML.editProperties(props, this, resb, configfile, "",
				null,
				evt ->
			{
				PropertiesEditorXML propxml = (PropertiesEditorXML) evt.getSource();
				props = propxml.fillProperties(props);

				checkProperties();
				storeProperties(false); // hier werden die Eigenschaften fürs nächste Mal gespeichert

				if (Boolean.parseBoolean(props.getProperty("ebus.client.openfullsize"))) {
					mymodel.put("W_NOM", 1);
					mymodel.put("W_DENOM", 1);
				} else {
					mymodel.put("W_NOM", 4);
					mymodel.put("W_DENOM", 5);
				}
			});
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/** keeps track of the frame types of the open base data frames per organization */
	private static class CentralBaseDateDispatcher {

		private final Map<Integer, List<Integer>> registry;

		public CentralBaseDateDispatcher() {
			registry = new HashMap<>();
		}

		public void registerBaseDataSurveyor(EBuSInternalBasicDataFrame jif) {
			Integer oid = jif.orgnr;
			Integer ftid = jif.frametypeid;

			if (registry.containsKey(oid)) {
				List ftids = registry.get(oid);
				ftids.add(ftid);
			} else {
				List<Integer> ftids = new ArrayList<>();
				ftids.add(ftid);
				registry.put(oid, ftids);
			}
		}

		public void removeBaseDataSurveyor(EBuSInternalBasicDataFrame jif) {
			List ftids = registry.get(jif.orgnr);
			if (ftids == null) {
				return;
			}
			// Integer.valueOf makes this remove one matching value and not an index. Example:
			// [1090, 1090, 1030] minus 1090 gives [1090, 1030]; an empty list removes the
			// organization key.
			ftids.remove(Integer.valueOf(jif.frametypeid));

			if (ftids.size() == 0) {
				registry.remove(jif.orgnr);
			}
		}
	}

	/**
	 * Construction and display happen on the event thread, and the count rises only after the
	 * window is visible.
	 */
	public static void startInstance(String[] args) {
		QSwingUtilities.ensureEventThread(() -> {
			(new ManagementCenter(args)).setVisible(true);
			instancecount++;
		});
	}

	public static void main(String[] args) {
		// Only the first argument is checked for "--version" or "-v"; then the version string is
		// printed and the VM exits.
		if(args.length > 0 && (args[0].equals("--version") || args[0].equals("-v"))) {
			System.out.println(EBuSVersion.getVersionString());
			System.exit(0);
		}
		startInstance(args);
	}

	/**
	 * Refreshes the footer, the title and both login frame titles from rb. rb is reloaded only by
	 * a runtime locale selection, so the titles may keep the old language until then; lookup
	 * failures are ignored.
	 */
	public void defaultLocaleChanged() {
		footer.clearText();
		changeTitle(titledescription, titleadmin, titlemember);
		if (memberloginframe != null) {
			try {
				memberloginframe.setTitle(rb.getString("title.loginframe.member"));
			} catch (Exception any) {
			}
		}

		if (adminloginframe != null) {
			try {
				adminloginframe.setTitle(rb.getString("title.loginframe"));
			} catch (Exception any) {
			}
		}

		// tell the server about the new locale
		AsyncEventDispatcher.invokeLater(() -> {
			SessionConnector sc = (SessionConnector) mymodel.get("SESSION0");
			if (sc != null) {
				try {
					// Query 130 carries the new default locale and runs on the async thread;
					// without a session nothing is sent, and any failure is ignored.
					sc.queryNE(130, Locale.getDefault());
				} catch (Exception any) {
					// ignore
				}
			}
		}
		);
	}
}
