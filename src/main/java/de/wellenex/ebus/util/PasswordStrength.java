/*
 * An enum with no constants, so only null can hold this type.
 */
package de.wellenex.ebus.util;

public enum PasswordStrength	{
	;
}
