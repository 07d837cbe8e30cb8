// Stand-in for org.webswing.toolkit.api.lifecycle.OnBeforeShutdownEvent of the Webswing API (the
// artifact on Maven Central lacks calls the client makes; see WebswingApi). Written from its
// caller (ManagementCenter).
package org.webswing.toolkit.api.lifecycle;

import java.io.Serializable;

/**
 * Announces that Webswing is about to shut the application down.
 */
public class OnBeforeShutdownEvent implements Serializable {
}
