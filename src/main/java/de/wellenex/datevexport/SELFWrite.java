/*
 * Holds the COM class GUID, which can be used with the GUID constructor of ISELFWrite.
 */
package de.wellenex.datevexport;

import org.jawin.GUID;

public class SELFWrite
{
	public static final GUID CLSID = new GUID("{3e2c9365-7229-11d2-849D-0000F65A3DCB}");
}
