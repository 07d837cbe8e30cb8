/*
 * Enum that mirrors the AccessSystemFeatures bit constants, each one carrying its value as id.
 * forId looks the id up through IdEnum.forId and, when that yields null, returns the given
 * default, which is _UNKNOWN (id Integer.MIN_VALUE) unless a default is passed.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum AccessSystemFeatures_E implements IdEnum<AccessSystemFeatures_E> {
_UNKNOWN(Integer.MIN_VALUE), 	CONTROLDOORLOCK(8), 	DEMANDGPSPOSITION(256), 	FRAMEPARAMETERCONFIGURATION(1024), 	INFOBOOKINGEND(1), 	INFOBOOKINGSTART(2), 	KEYCARDFISHING(32), 	SENDEVENTS(128), 	SIMULATEKEYCARDACCESS(4), 	SIMULATEKEYCARDACCESSCHIPID(64), 	SIMULATEKEYCARDACCESSWITHACTION(512), 	TRIPPAUSABLE(2048), 	USESKEYCARDCHIPID(16);
private final int id;
AccessSystemFeatures_E(int id) { this.id=id; }
public int id() { return id; }
public static AccessSystemFeatures_E forId(int id) { return forId(id, _UNKNOWN); }
public static AccessSystemFeatures_E forId(int id, AccessSystemFeatures_E defaultValue) {
return Optional.ofNullable(IdEnum.forId(id, AccessSystemFeatures_E.class)).orElse(defaultValue);
}

}
