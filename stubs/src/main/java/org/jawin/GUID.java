// Stand-in for org.jawin.GUID of Jawin, the Java/Win32 COM bridge, which no Maven repository
// serves. Written from its callers (de.wellenex.datevexport).
package org.jawin;

import java.util.Locale;

/**
 * A COM class or interface id such as "{3e2c9365-7229-11d2-849D-0000F65A3DCB}"; ids that differ
 * only in case are equal.
 */
public class GUID {

	private final String guid;

	public GUID(String guid) {
		this.guid = guid.toUpperCase(Locale.ROOT);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GUID && ((GUID) o).guid.equals(guid);
	}

	@Override
	public int hashCode() {
		return guid.hashCode();
	}

	@Override
	public String toString() {
		return guid;
	}
}
