/*
 * Gives the reporting member logic codes as enum constants, with _UNKNOWN at Integer.MIN_VALUE as
 * the fallback for codes that match no other constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum ReportingMemberLogicType_E implements IdEnumI18n<ReportingMemberLogicType_E> {
	
	_UNKNOWN(Integer.MIN_VALUE),
	ANYPROPERTY(40),
	BOOKEEGROUP(20),
	CONTRACT(0),
	CONTRACTORBOOKEEGROUP(10),
	TARIFF(30),
	;
	
	private final int id;
	
	private ReportingMemberLogicType_E (int setid) { this.id = setid; }
	
	public int id() { return id; }
	
	public static ReportingMemberLogicType_E forId(int id, ReportingMemberLogicType_E defaultvalue) {
		
		// Any null from the lookup is replaced by defaultvalue, which the one-argument overload
		// sets to _UNKNOWN.
		return Optional.ofNullable(IdEnum.forId(id, ReportingMemberLogicType_E.class)).orElse(defaultvalue);
		
	}
	
	public static ReportingMemberLogicType_E forId(int id) {
		
		return forId(id, _UNKNOWN);
		
	}
		
	
}
