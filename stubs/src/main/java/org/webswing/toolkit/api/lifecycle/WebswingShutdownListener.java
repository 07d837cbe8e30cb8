// Stand-in for org.webswing.toolkit.api.lifecycle.WebswingShutdownListener of the Webswing API
// (the artifact on Maven Central lacks calls the client makes; see WebswingApi). Written from its
// caller (ManagementCenter).
package org.webswing.toolkit.api.lifecycle;

/**
 * Told when Webswing shuts the application down.
 */
public interface WebswingShutdownListener {

	/**
	 * @return the seconds the shutdown should wait, 0 for none
	 */
	int onBeforeShutdown(OnBeforeShutdownEvent event);

	void onShutdown();
}
