/*
 * Enumerates outcomes of a remote card access check, from permitted door actions to refusal
 * reasons.
 */
package de.wellenex.ebus.util;

public enum RemoteCardAccessPermission {

	ANYACTIONPERMITTED,
	DOOROPENPERMITTED,
	DOORCLOSEPERMITTED,
	DOOROPENANDCLOSEPERMITTED,
	INVALIDCARDDATA,
	UNSUPPORTEDHARDWARE,
	USUPPORTEDFIRMWARE,
	TOOLATE,
	TOOSOON,
	ORGNOTALLOWED,
	WRONGACCESSSYSTEMSTATE,
	BOOKINGNOTCHANGEABLE
	
}
