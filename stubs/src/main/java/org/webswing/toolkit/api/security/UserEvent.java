// Stand-in for org.webswing.toolkit.api.security.UserEvent of the Webswing API (the artifact on
// Maven Central lacks calls the client makes; see WebswingApi). Written from its caller
// (ManagementCenter).
package org.webswing.toolkit.api.security;

/**
 * A user's browser connected to or disconnected from the application.
 */
public class UserEvent {
}
