/*
 * Enum form of the station communication system codes in CISCommunicationSystem, running from P1
 * at 1000 to T1 at 5000 in steps of 1000. forId turns a stored id back into a constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISCommunicationSystem_E implements IdEnumI18n<CISCommunicationSystem_E>{
	/** Unknown symbol, to be returned if no normal symbol will
	 *	match. 
	 **/
	_UNKNOWN(Integer.MIN_VALUE),
	G1(2000),
	G2(3000),
	G3(4000),
	P1(1000),
	T1(5000);
	private CISCommunicationSystem_E(int id) {
		this.id = id;
	}
	
	/**
	 * Id of enum value.
	 */
	private final int id;
	
	@Override
	public int id() {
		return id;
	}
	
	/**
	 * Returns def whenever the lookup gives null.
	 */
	public static CISCommunicationSystem_E forId(int id, CISCommunicationSystem_E def) {
		return Optional
			.ofNullable(IdEnum.forId(id, CISCommunicationSystem_E.class))
			.orElse(def);
	}
	
	public static CISCommunicationSystem_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
