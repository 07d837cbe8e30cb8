/*
 * Logs an admin or member into a server and hands the open connection to the shared model. login
 * checks the input on the event thread, disables the button, then opens the connection and sends
 * the queries on the AsyncEventDispatcher; the outcome comes back to the event thread through
 * loggedIn or loginFailed, which re-enable the button. Presets from the model's PRESETS map can
 * fill the server field and trigger one automatic login when the panel is first shown. The
 * Properties bundle handed to loadProperties both prefills the fields and receives the server and
 * login of each successful login.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Login panel of the management center for admins and members: server URI, login and password.
 * The login follows the command line client: open the connection, 10080 (DBCONNECTIVE), 120
 * (client id), then 20140 (ADMINLOGIN) or 20150 (MEMBERLOGIN), which is answered with reply 30 and
 * the login data. On success SSC, SESSION0, SINGLESESSION and ADMINDATA or MEMBERDATA are put into
 * the model and the login frame is closed; otherwise the connection is closed again and the
 * reason is shown.
 */
public class LoginPanel extends JPanel
{

	/**
	 * Chooses the login label, the login request (20150 with the PRESETS provider, or 20140) and
	 * the model key that receives the login data.
	 */
	private final boolean memberlogin;
	private final TalkingMap<String, Object> model;
	private final ResourceBundle rb = RB.getBundle(this);
	private final JTextField serverfield = new JTextField(28);
	private final JTextField loginfield = new JTextField(20);
	private final JPasswordField passwordfield = new JPasswordField(20);
	private final JLabel messagelabel = new JLabel(" ");
	private final JButton loginbutt;
	/**
	 * Starts as an empty bundle so loggedIn can store server and login even if loadProperties is
	 * never called.
	 */
	private Properties props = new Properties();
	/**
	 * ancestorAdded fires each time the panel joins a shown hierarchy; this flag limits the preset
	 * login to the first time, so a refused automatic login is not repeated.
	 */
	private boolean autologindone = false;

	public LoginPanel(boolean memberlogin, TalkingMap<String, Object> model)
	{
		super(GBC.gbl);
		this.memberlogin = memberlogin;
		this.model = model;

		add(TOM.makeLinkedJLabel(rb, "label.server", serverfield), GBC.elemC);
		add(serverfield, GBC.rhorizelemC);
		add(TOM.makeLinkedJLabel(rb, memberlogin ? "label.memberlogin" : "label.login", loginfield), GBC.elemC);
		add(loginfield, GBC.rhorizelemC);
		add(TOM.makeLinkedJLabel(rb, "label.password", passwordfield), GBC.elemC);
		add(passwordfield, GBC.rhorizelemC);
		add(messagelabel, GBC.rhorizelemC);
		add(loginbutt = TOM.makeJButton(rb, "button.login"), GBC.relemcenteredC);

		loginbutt.addActionListener(ae -> login());
		passwordfield.addActionListener(ae -> login());

		// Presets from the command line: --server fills the server field, --autologin logs in as
		// soon as the panel is shown for the first time.
		final Map<?, ?> presets = (Map<?, ?>) model.get("PRESETS");
		// The server preset is checked for null so a missing key leaves the field empty for
		// loadProperties to fill.
		if (presets != null && presets.get("SERVER") != null)
			serverfield.setText(presets.get("SERVER").toString());
		addAncestorListener(new javax.swing.event.AncestorListener()
		{
			@Override
			public void ancestorAdded(javax.swing.event.AncestorEvent ae)
			{
				if (!autologindone && presets != null
						&& presets.get("USERNAME") != null && presets.get("PASSWORD") != null)
				{
					autologindone = true;
					loginfield.setText(presets.get("USERNAME").toString());
					passwordfield.setText(presets.get("PASSWORD").toString());
					// Deferred to a later event-thread turn instead of running inside the ancestor
					// event.
					SwingUtilities.invokeLater(LoginPanel.this::login);
				}
				else
				{
					(loginfield.getText().isEmpty() ? loginfield : passwordfield).requestFocusInWindow();
				}
			}

			@Override
			public void ancestorRemoved(javax.swing.event.AncestorEvent ae)
			{
			}

			@Override
			public void ancestorMoved(javax.swing.event.AncestorEvent ae)
			{
			}
		});
	}

	/**
	 * Takes the last server and login from the given property bundle (successful logins are
	 * stored there) and sizes the login frame to the panel.
	 */
	public void loadProperties(Properties props)
	{
		this.props = props;
		// Only an empty server field is filled, so a --server preset set in the constructor wins
		// over the stored server; the login is always replaced.
		if (serverfield.getText().isEmpty())
			serverfield.setText(props.getProperty("server", ""));
		loginfield.setText(props.getProperty("login", ""));
		// Null while the panel is not yet inside an internal frame; then nothing is packed.
		final JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, this);
		if (frame != null)
			frame.pack();
	}

	private void setMessage(String message)
	{
		messagelabel.setText(message);
		// The footer may be absent from the model; the message label is set either way.
		final JLabeller footer = (JLabeller) model.get("FOOTER");
		if (footer != null)
			footer.setText(message);
	}

	private void login()
	{
		final String uri = serverfield.getText().trim();
		final String login = loginfield.getText().trim();
		// Unlike server and login, the password is taken untrimmed.
		final String password = new String(passwordfield.getPassword());
		if (uri.isEmpty() || login.isEmpty())
		{
			setMessage(RB.getString(rb, "error.missinginput"));
			return;
		}
		// Blocks a second login while one is running; loginFailed and loggedIn re-enable it.
		loginbutt.setEnabled(false);
		setMessage(RB.getString(rb, "info.connecting"));

		AsyncEventDispatcher.invokeLater(() -> {
			// Declared outside the try so the catch can close a connection that opened before a
			// later query threw.
			SessionedServerConnector ssc = null;
			try
			{
				ssc = SessionedServerConnector.forURI(uri);
				final SessionConnector session0 = ssc.openConnection();
				session0.query(10080);
				// The client id joins the version fields, e.g. version 3, subversion 1, patchlevel
				// 7 gives EBuSControlCenter-v3.1.7.
				session0.query(120, "EBuSControlCenter-v" + ManagementCenter.version + "." + ManagementCenter.subversion + "." + ManagementCenter.patchlevel);
				final ServerReply reply = memberlogin
						? session0.query(20150, ((Map<?, ?>) model.get("PRESETS")).get("PROVIDER"), login, password)
						: session0.query(20140, login, password);
				// 30: logged in
				if (reply.getReplyType() != 30)
				{
					// Closed before reporting, so a refused login leaves no connection open.
					ssc.close();
					final String reason = ServerMessages.generateMessage(reply.getResult());
					SwingUtilities.invokeLater(() -> loginFailed(MF.format(RB.getString(rb, "error.loginrefused.tmpl"), reason)));
					return;
				}
				// Effectively final copy for the lambda, since ssc is reassigned above.
				final SessionedServerConnector connected = ssc;
				SwingUtilities.invokeLater(() -> loggedIn(connected, session0, uri, login, (Map<String, Object>) reply.getResult()));
			}
			catch (Exception ex)
			{
				if (ssc != null)
				{
					try
					{
						// A failing close is ignored so the user sees the message of the original
						// exception.
						ssc.close();
					}
					catch (Exception any)
					{
					}
				}
				// The template receives the server URI and the exception message.
				SwingUtilities.invokeLater(() -> loginFailed(MF.format(RB.getString(rb, "error.connect.tmpl"), uri, ex.getMessage())));
			}
		});
	}

	private void loginFailed(String message)
	{
		passwordfield.setText("");
		loginbutt.setEnabled(true);
		setMessage(message);
		passwordfield.requestFocusInWindow();
	}

	/**
	 * Runs on the event thread after a reply of type 30; the reply result is stored as the login
	 * data.
	 */
	private void loggedIn(SessionedServerConnector ssc, SessionConnector session0, String uri, String login, Map<String, Object> logindata)
	{
		passwordfield.setText("");
		messagelabel.setText(" ");
		loginbutt.setEnabled(true);
		// Written into the bundle from loadProperties, so a later loadProperties call with it
		// prefills this server and login.
		props.setProperty("server", uri);
		props.setProperty("login", login);

		model.put("SSC", ssc);
		model.put("SESSION0", session0);
		model.put("SINGLESESSION", Boolean.FALSE);
		model.put(memberlogin ? "MEMBERDATA" : "ADMINDATA", logindata);

		final JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, this);
		// Closing the surrounding frame ends the login dialog; without a frame the panel stays
		// shown.
		if (frame != null)
			frame.dispose();
	}
}
