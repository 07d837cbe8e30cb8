// Stand-in for org.webswing.toolkit.api.WebswingApi of the Webswing API. The artifact on Maven
// Central (org.webswing:webswing-api, newest 20.2.4) lacks getSetting and callAction, which the
// client calls. Written from its callers (ManagementCenter, WebswingHelper, FakedGuiClient).
package org.webswing.toolkit.api;

import org.webswing.toolkit.api.lifecycle.WebswingShutdownListener;
import org.webswing.toolkit.api.security.WebswingUser;
import org.webswing.toolkit.api.security.WebswingUserListener;

/**
 * What the application can ask of the Webswing server it runs under.
 */
public interface WebswingApi {

	/**
	 * The user whose browser shows the application.
	 */
	WebswingUser getPrimaryUser();

	void addUserConnectionListener(WebswingUserListener listener);

	void addShutdownListener(WebswingShutdownListener listener);

	/**
	 * A setting of the Webswing session, e.g. "webswing.initialUrl", or null.
	 */
	String getSetting(String key);

	/**
	 * Calls an action of the browser page that embeds the application.
	 */
	void callAction(String actionName, String data, byte[] binaryData);
}
