// Stand-in for org.jawin.IdentityManager of Jawin, the Java/Win32 COM bridge, which no Maven
// repository serves. Written from its callers (de.wellenex.datevexport).
package org.jawin;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which Java proxy class stands for which COM interface id.
 */
public class IdentityManager {

	private static final Map<GUID, Class<?>> proxies = new HashMap<>();

	private IdentityManager() {
	}

	/**
	 * Registers the proxy class for an interface id.
	 *
	 * @return a token for the registration (the number of registered ids)
	 */
	public static synchronized int registerProxy(GUID iid, Class<?> proxy) {
		proxies.put(iid, proxy);
		return proxies.size();
	}
}
