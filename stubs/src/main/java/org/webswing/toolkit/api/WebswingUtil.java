// Stand-in for org.webswing.toolkit.api.WebswingUtil of the Webswing API. The artifact on Maven
// Central (org.webswing:webswing-api, newest 20.2.4) lacks WebswingApi.getSetting and callAction,
// which the client calls. Written from its callers (ManagementCenter, WebswingHelper,
// MainMenuBarHandler, FakedGuiClient, BrowserAction).
package org.webswing.toolkit.api;

import java.awt.Toolkit;

/**
 * Tells whether the application runs under Webswing: then its AWT toolkit is Webswing's, which
 * provides the API. Outside Webswing there is no API.
 */
public class WebswingUtil {

	private WebswingUtil() {
	}

	public static boolean isWebswing() {
		return Toolkit.getDefaultToolkit() instanceof WebswingApiProvider;
	}

	/**
	 * The Webswing API, or null when not running under Webswing.
	 */
	public static WebswingApi getWebswingApi() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		return toolkit instanceof WebswingApiProvider ? ((WebswingApiProvider) toolkit).getApi() : null;
	}
}
