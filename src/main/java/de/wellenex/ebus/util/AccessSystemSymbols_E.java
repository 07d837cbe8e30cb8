/*
 * Enum form of AccessSystemSymbols whose ids equal those constants, for example PIRONEX(8). forId
 * returns the constant with a matching id, or _UNKNOWN (Integer.MIN_VALUE) or the given default
 * when IdEnum.forId yields null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum AccessSystemSymbols_E implements IdEnumI18n<AccessSystemSymbols_E> {
_UNKNOWN(Integer.MIN_VALUE), 	CLOUDBOX(13), 	COCOS(2), 	CONVADIS(4), 	FALLBACKAS(9), 	FLEA(5), 	ICS(6), 	MOBILOCK(11), 	MOCKUP(12), 	NONE(1), 	PIRONEX(8), 	SIMULAS(10), 	YOSI(7);
private final int id;
AccessSystemSymbols_E(int id) { this.id=id; }
public int id() { return id; }
public static AccessSystemSymbols_E forId(int id) { return forId(id, _UNKNOWN); }
public static AccessSystemSymbols_E forId(int id, AccessSystemSymbols_E defaultValue) {
return Optional.ofNullable(IdEnum.forId(id, AccessSystemSymbols_E.class)).orElse(defaultValue);
}

}
