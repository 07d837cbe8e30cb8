// Stand-in for org.webswing.toolkit.api.security.WebswingUser of the Webswing API (the artifact
// on Maven Central lacks calls the client makes; see WebswingApi). Written from its callers
// (ManagementCenter, WebswingHelper).
package org.webswing.toolkit.api.security;

import java.io.Serializable;
import java.util.Map;

/**
 * A user logged in to Webswing.
 */
public interface WebswingUser {

	String getUserId();

	Map<String, Serializable> getUserAttributes();
}
