/*
 * Modes read by ExportSwitch.useLegacy: every table legacy, every table new, or decided for each
 * table.
 */
package de.wellenex.ebus.util;

public enum ExportSwitchMode
{
	ALLLEGACY,
	ALLNEW,
	COMPUTED
}
