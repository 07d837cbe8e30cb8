/*
 * Three distinct int result codes: SUCCESSFUL 1, STOPPED 2, EXCEPTED 3.
 */
package de.wellenex.ebus.util;

public class PaymentGeneratorResult	{

	public static final int SUCCESSFUL = 1;
	public static final int STOPPED = 2;
	public static final int EXCEPTED = 3;
}
