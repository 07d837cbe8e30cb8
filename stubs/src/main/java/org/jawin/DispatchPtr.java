// Stand-in for org.jawin.DispatchPtr of Jawin, the Java/Win32 COM bridge, which no Maven
// repository serves. Written from its callers (de.wellenex.datevexport.ISELFWrite).
//
// There is no COM runtime here, so no COM server (such as the DATEV SELF component) is ever
// registered: binding to one fails with the COMException Windows gives for a class that is not
// registered, and calls through an unbound pointer fail too.
package org.jawin;

/**
 * Late-bound (IDispatch) pointer to a COM object; methods are called by name.
 */
public class DispatchPtr {

	/**
	 * REGDB_E_CLASSNOTREG: the class id is not registered.
	 */
	private static final int REGDB_E_CLASSNOTREG = 0x80040154;

	/**
	 * CO_E_CLASSSTRING: the ProgID names no registered class.
	 */
	private static final int CO_E_CLASSSTRING = 0x800401F3;

	/**
	 * E_POINTER: no COM object behind the pointer.
	 */
	private static final int E_POINTER = 0x80004003;

	/**
	 * An unbound pointer.
	 */
	public DispatchPtr() {
	}

	/**
	 * Creates the COM object registered under the ProgID.
	 */
	public DispatchPtr(String progId) throws COMException {
		throw new COMException("Invalid class string: no COM server registered for " + progId, CO_E_CLASSSTRING);
	}

	/**
	 * Queries an existing COM object for IDispatch.
	 */
	public DispatchPtr(IUnknown unknown) throws COMException {
		throw new COMException("No COM object to query for IDispatch", E_POINTER);
	}

	/**
	 * Creates the COM object registered under the class id.
	 */
	public DispatchPtr(GUID clsid) throws COMException {
		throw new COMException("Class not registered: " + clsid, REGDB_E_CLASSNOTREG);
	}

	/**
	 * Calls the named method of the COM object with the arguments.
	 */
	public Object invokeN(String method, Object[] args) throws COMException {
		throw new COMException("Invalid pointer: " + method + " called on no COM object", E_POINTER);
	}
}
