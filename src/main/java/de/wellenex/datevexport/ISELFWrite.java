/*
 * Jawin dispatch proxy for a COM automation interface that writes record sets and reports errors.
 * Each method calls the member with the same name by late binding through invokeN and casts the
 * result to Short. Primitive inputs are boxed into the argument array. The int[] and String[]
 * arguments are passed through as they are, and they are the only way results such as the error
 * count reach the caller. A result that is not a Short makes the cast throw.
 */
package de.wellenex.datevexport;

import org.jawin.COMException;
import org.jawin.DispatchPtr;
import org.jawin.GUID;
import org.jawin.IUnknown;
import org.jawin.IdentityManager;

public class ISELFWrite extends DispatchPtr
{
	/**
	 * Interface id of the dispatch interface this proxy stands for.
	 */
	public static GUID DIID = new GUID("{3e2c9364-7229-11d2-849D-0000F65A3DCB}");
	/**
	 * Registers this class as the proxy for DIID when the class is initialised, so Jawin can
	 * create ISELFWrite objects for interfaces with that id.
	 */
	public static final int iidTokenx = IdentityManager.registerProxy(DIID, ISELFWrite.class);

	public ISELFWrite()
	{}

	public ISELFWrite(String progId) throws COMException
	{
		super(progId);
	}

	public ISELFWrite(IUnknown unknown) throws COMException
	{
		super(unknown);
	}

	public ISELFWrite(GUID guid) throws COMException
	{
		super(guid);
	}

	/**
	 * mode and flags are boxed to Integer because invokeN accepts only an Object array.
	 */
	public short Open(String first, String second, String third, int mode, int flags) throws COMException
	{
		return (Short) invokeN("Open", new Object[]
		{
			first, second, third, Integer.valueOf(mode), Integer.valueOf(flags)
		});
	}

	public short Close() throws COMException
	{
		return (Short) invokeN("Close", new Object[] {
		});
	}

	public short CreateTempSet(String setName) throws COMException
	{
		return (Short) invokeN("CreateTempSet", new Object[]
		{
			setName
		});
	}

	/**
	 * The result array is handed to the COM call so the outcome of the write can be read from it
	 * after the call returns.
	 */
	public short WriteTempSet(int[] result) throws COMException
	{
		return (Short) invokeN("WriteTempSet", new Object[]
		{
			result
		});
	}

	public short SetField(String field, String value, int[] result) throws COMException
	{
		return (Short) invokeN("SetField", new Object[]
		{
			field, value, result
		});
	}

	/**
	 * index is boxed, and the four int arrays and four String arrays receive the values of the
	 * error entry at that index.
	 */
	public short GetErrorAt(int index, int[] number1, int[] number2, int[] number3, int[] number4, String[] text1, String[] text2, String[] text3, String[] text4) throws COMException
	{
		return (Short) invokeN("GetErrorAt", new Object[]
		{
			Integer.valueOf(index), number1, number2, number3, number4, text1, text2, text3, text4
		});
	}

	/**
	 * The count comes back in count[0] when the COM side fills the array.
	 */
	public short GetErrorCount(int[] count) throws COMException
	{
		return (Short) invokeN("GetErrorCount", new Object[]
		{
			count
		});
	}

	public short ResetTempSet() throws COMException
	{
		return (Short) invokeN("ResetTempSet", new Object[] {
		});
	}
}
