// Stand-in for org.webswing.toolkit.api.security.WebswingUserListener of the Webswing API (the
// artifact on Maven Central lacks calls the client makes; see WebswingApi). Written from its
// caller (ManagementCenter).
package org.webswing.toolkit.api.security;

/**
 * Told when the primary user or a mirror view connects or disconnects.
 */
public interface WebswingUserListener {

	void onPrimaryUserConnected(UserEvent event);

	void onPrimaryUserDisconnected(UserEvent event);

	void onMirrorViewConnected(UserEvent event);

	void onMirrorViewDisconnected(UserEvent event);
}
