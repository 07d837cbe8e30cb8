package de.wellenex.ebus.guiclient.oolink;

import biz.wellenex.quarterback.util.XDate;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.NoConnectException;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XRefreshable;

import de.wellenex.util.ExternalProcessRunner;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Fills the user fields of an office template through a UNO connection and saves the result next
 * to the template as a new .odt file.
 */
public class OOTemplateFiller
{

	public final static int FILLED = 0;
	public final static int NOCONN = 1;
	public final static int NOTFILLED = 2;
	public final static int WRONGCALL = 3;
	private final File template;
	private XComponentContext mxRemoteContext = null;
	private XComponentLoader xComponentLoader = null;
	private XMultiComponentFactory mxRemoteServiceManager = null;

	private String cmd = null;
	private String unourl = null;

	private XComponent xTemplateComponent = null;
	private final StringBuffer templurl;

	private boolean visible;
	private boolean alreadystarted;

	public OOTemplateFiller(File templatefile) throws Exception
	{
		this.template = templatefile;
		templurl = new StringBuffer ("file:///");
		templurl.append(template.getCanonicalPath().replace('\\', '/'));
	}

	/**
	 * The parameter is the URL of the document to load. The office connection itself always uses
	 * the unourl field.
	 */
	protected XComponent newDocComponentFromTemplate(String unourl)
			throws Exception
	{
		// initializes the remote service manager
		mxRemoteServiceManager = this.getRemoteServiceManager(this.unourl);

		// creates the desktop
		Object oDesktop = mxRemoteServiceManager.createInstanceWithContext(
				"com.sun.star.frame.Desktop", mxRemoteContext);
		xComponentLoader = UnoRuntime.queryInterface(XComponentLoader.class,
				oDesktop);

		// all the load options
		PropertyValue[] loadProps = new PropertyValue[2];

		// loads the document as template, so a new document is created
		loadProps[0] = new PropertyValue();
		// AsTemplate makes office create a new untitled document from the file, so the filled copy
		// is not the template opened for editing.
		loadProps[0].Name = "AsTemplate";
		loadProps[0].Value = Boolean.TRUE;

		// creates the document hidden
		PropertyValue prop1 = new PropertyValue();
		// Hidden keeps the window off screen while the fields are filled. setVisible only controls
		// reopening the stored result.
		prop1.Name = "Hidden";
		prop1.Value = Boolean.TRUE;
		loadProps[1] = prop1;

		// Create the Document using the template and the Property Blocks
		return xComponentLoader.loadComponentFromURL(unourl, "_blank", 0,
				loadProps);
	}

	/**
	 * Connects once per instance. The remote context is cached, so later calls reuse it and never
	 * start office again.
	 */
	private XMultiComponentFactory getRemoteServiceManager(String unoUrl)
			throws Exception
	{
		if (mxRemoteContext == null)
		{
			// get the remote office component context
			if (!alreadystarted)
			{
				// Starting a process needs a command. Without one, and with no office already
				// running, nothing could be resolved.
				if (cmd == null || cmd.length() == 0)
					throw new IllegalArgumentException(
							"exception.no_oo_path");
				// to start an own office process, if one was
				// intended to be started
				try
				{
					// A failed start is only logged. The resolve loop below then decides whether
					// office becomes reachable.
					ExternalProcessRunner.exec(cmd);
				}
				catch (IOException ioex)
				{
					ioex.printStackTrace(System.err);
				}
			}
			Object urlResolver = null;
			// Allows up to six resolve attempts with five seconds between them, about 25 seconds
			// in all, while a fresh office comes up. After the sixth failure the cause is wrapped
			// and thrown.
			int tries = 1;
			do
			{
				try
				{
					XComponentContext xLocalContext = Bootstrap
							.createInitialComponentContext(null);
					urlResolver = xLocalContext.getServiceManager()
							.createInstanceWithContext(
									"com.sun.star.bridge.UnoUrlResolver",
									xLocalContext);
					urlResolver = UnoRuntime.queryInterface(
							XUnoUrlResolver.class, urlResolver)
							.resolve(unoUrl);
					alreadystarted = true;
				}
				catch (Exception e)
				{
					alreadystarted = false;
					// With no command on the first attempt there is nothing to wait for, so the
					// original exception is rethrown at once.
					if (!(tries == 1 && cmd == null))
					{
						tries++;
						if (tries <= 6)
						{
							Thread.sleep(5000);// 5 seconds
							continue;// try again
						}
						throw new IllegalArgumentException(
								"exception.somethingwrongwith_oo_path",
								e);
					}
					throw e;// give up !!
				}
			}
			while (!alreadystarted);

			// query for the XPropertySet interface.
			XPropertySet xPropertySet = UnoRuntime.queryInterface(
					XPropertySet.class, urlResolver);

			// get the remote office service manager
			Object oDefaultContext = xPropertySet
					.getPropertyValue("DefaultContext");

			mxRemoteContext = UnoRuntime.queryInterface(
					XComponentContext.class, oDefaultContext);
		}
		return mxRemoteContext.getServiceManager();
	}

	/**
	 * Fills in the already set template with the given variables.
	 * 
	 * @param oousrvars
	 *            the OpenOffice variable names and their values.
	 */
	public void fillTemplateAndStore(Map<String, Object> oousrvars)
			throws Exception
	{
		// This overload relies on cmd and unourl from an earlier call. It passes alreadystarted as
		// true, so it never launches office.
		if (cmd == null || unourl == null || cmd.length() == 0
				|| unourl.length() == 0)
			throw new NoConnectException("error.oocmdorurlwrong|"
					+ cmd + "|" + unourl);
		fillTemplateAndStore(oousrvars, true, null, null);
	}

	/**
	 * A null or empty cmd or unourl keeps the stored value. Passing alreadystarted as true skips
	 * launching and only connects.
	 */
	public void fillTemplateAndStore(Map<String, Object> oousrvars, boolean alreadystarted,
			String cmd, String unourl) throws Exception
	{
		this.alreadystarted = alreadystarted;
		if (cmd != null && cmd.length() > 0) this.cmd = cmd;
		if (unourl != null && unourl.length() > 0)
			this.unourl = unourl;

		if (this.cmd == null || this.unourl == null || this.cmd.length() == 0 || this.unourl.length() == 0)
			throw new IllegalArgumentException("error.oocmdorurlwrong|"
					+ this.cmd + "|" + this.unourl);

		xTemplateComponent = newDocComponentFromTemplate(templurl.toString());

		XTextFieldsSupplier xTFS = UnoRuntime.queryInterface(
				XTextFieldsSupplier.class, xTemplateComponent);
		XNameAccess xTFM_names = xTFS.getTextFieldMasters();

		XEnumerationAccess xTF_texts = xTFS.getTextFields();

		// Each key names a user field. Keys with no matching field master are skipped silently.
		for (String key : oousrvars.keySet())
		{
			try
			{
				XPropertySet master = UnoRuntime.queryInterface(
						XPropertySet.class, xTFM_names
								.getByName("com.sun.star.text.FieldMaster.User."
										+ key));

				// null values leave the field untouched
				Object usr_value = oousrvars.get(key);
				// XDate values go in as localized day-month-year text; everything else goes in via
				// toString.
				if (usr_value != null) master.setPropertyValue(
						"Content",
						(usr_value instanceof XDate) ? ((XDate) usr_value)
								.getI18NDMY(false) : (usr_value
								.toString()));

			}
			catch (NoSuchElementException ex)
			{
				// ignore
			}
			catch (WrappedTargetException
					| com.sun.star.lang.IllegalArgumentException
					| PropertyVetoException
					| UnknownPropertyException ex)
			{
				ex.printStackTrace();
			}
		}

		// Refreshes after all masters are set, so the fields in the text show the new contents
		// before saving.
		XRefreshable xRefresh = UnoRuntime.queryInterface(
				XRefreshable.class, xTF_texts);
		xRefresh.refresh();

		String subnrinorg = "";
		// A missing or null SUBNRINORG and an Integer -1 count as "no sub number". For example,
		// NRINORG 42 and SUBNRINORG 3 give the suffix "_42-3", and a missing NRINORG yields "_null".
		if (oousrvars.get("SUBNRINORG") != null
				&& !oousrvars.get("SUBNRINORG").equals(-1))
			subnrinorg = "-" + oousrvars.get("SUBNRINORG").toString();
		storeDocComponent("_" + oousrvars.get("NRINORG") + subnrinorg);
	}

	protected void storeDocComponent(Object uniquestrvalue) throws Exception
	{
		XStorable xStorable = UnoRuntime.queryInterface(XStorable.class,
				xTemplateComponent);
		String newExt;
		// Only the template's own extension is stripped (any other one, e.g. .OTT, as the URL has it,
		// none if its name has none). The result is always saved as .odt.
		if (templurl.toString().endsWith(".stw")) newExt = ".stw";
		else
			if (templurl.toString().endsWith(".ott"))
				newExt = ".ott";
			else
				if (templurl.toString().endsWith(".odt"))
					newExt = ".odt";
				else
					newExt = templurl.toString().replaceFirst("^.*?((\\.[^./]*)?)$", "$1");

		// The extension is quoted and anchored with $, so only the trailing one is replaced:
		// .../a.ott with "_42-3" becomes .../a_42-3.odt.
		String newUrl = templurl.toString().replaceFirst(Pattern.quote(newExt) + "$",
				uniquestrvalue.toString() + ".odt");

		xStorable.storeAsURL(newUrl, null);

		final XCloseable xcl = UnoRuntime.queryInterface(
				XCloseable.class, xTemplateComponent);
		// Closes the hidden document before the saved file is optionally opened again in a visible
		// frame.
		xcl.close(true);
		if (visible) xComponentLoader.loadComponentFromURL(newUrl,
				"_default", 0, new PropertyValue[0]);
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

}
