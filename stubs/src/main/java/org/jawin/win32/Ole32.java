// Stand-in for org.jawin.win32.Ole32 of Jawin, the Java/Win32 COM bridge, which no Maven
// repository serves. Written from its callers (de.wellenex.datevexport.DatevExport).
package org.jawin.win32;

import org.jawin.COMException;

/**
 * Start and end of COM use on the calling thread. There is no COM runtime behind this stand-in,
 * so there is nothing to start or end; creating a COM object fails later (see DispatchPtr).
 */
public class Ole32 {

	private Ole32() {
	}

	public static void CoInitialize() throws COMException {
	}

	public static void CoUninitialize() throws COMException {
	}
}
