// Stand-in for org.jawin.COMException of Jawin, the Java/Win32 COM bridge, which no Maven
// repository serves. Written from its callers (de.wellenex.datevexport).
package org.jawin;

/**
 * A failed COM call, with its HRESULT.
 */
public class COMException extends Exception {

	public COMException(String message, int hresult) {
		super(message + String.format(" (HRESULT 0x%08X)", hresult));
	}
}
