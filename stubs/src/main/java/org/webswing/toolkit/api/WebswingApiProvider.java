// Stand-in for org.webswing.toolkit.api.WebswingApiProvider of the Webswing API. The artifact on
// Maven Central (org.webswing:webswing-api, newest 20.2.4) lacks WebswingApi.getSetting and
// callAction, which the client calls. Written from the callers of WebswingUtil.
package org.webswing.toolkit.api;

/**
 * Implemented by the AWT toolkit of an application that runs under Webswing; it gives the API.
 */
public interface WebswingApiProvider {

	WebswingApi getApi();
}
