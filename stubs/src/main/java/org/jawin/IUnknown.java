// Stand-in for org.jawin.IUnknown of Jawin, the Java/Win32 COM bridge, which no Maven repository
// serves. Written from its callers (de.wellenex.datevexport).
package org.jawin;

/**
 * A pointer to a COM object's base interface. Without a COM runtime no COM object exists, so
 * there is nothing to make one from.
 */
public class IUnknown {

	protected IUnknown() {
	}
}
