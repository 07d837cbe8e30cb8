/*
 * Enum form of the station GSM configuration keys in CISDeviceGSMConfig. The constants are in
 * alphabetical order, while their ids fall in three bands: 0 to 11, 1000 to 1010, and 2001 to
 * 2009. Each constant keeps the same id as its int counterpart, and forId maps an id back to its
 * constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISDeviceGSMConfig_E implements IdEnumI18n<CISDeviceGSMConfig_E>{
	/** Unknown symbol, to be returned if no normal symbol will
	 *	match. 
	 **/
	_UNKNOWN(Integer.MIN_VALUE),
	GSM_BAUDRATE(2003),
	GSM_BEARERSPEED(2004),
	GSM_BOOTCHECK(1003),
	GSM_CUCMREQUEST(1005),
	GSM_DATATIMEOUT(2008),
	GSM_DEMANDTIME(1001),
	GSM_DIALTIMEOUT(2007),
	GSM_DIALTRIES(2006),
	GSM_DOWNLOADADDRESS(7),
	GSM_DOWNLOADINT(8),
	GSM_EMERGENCY1(2001),
	GSM_EMERGENCY2(2002),
	GSM_GPRS_ROAMING(1010),
	GSM_INITSTRING(2009),
	GSM_MODEMTYPE(11),
	GSM_MODULADDRESS(9),
	GSM_MODULINT(10),
	GSM_NUMBEROFTRD(1000),
	GSM_PIN(1),
	GSM_READGPS(1007),
	GSM_READSMS(1006),
	GSM_SCA(2),
	GSM_SENDGPSDELAY(1009),
	GSM_SENDINGTRIES(2005),
	GSM_SENGPSENABLE(1008),
	GSM_SMSCHECKTIME(1002),
	GSM_SOURCE(0),
	GSM_STATIONDATAADDRESS(5),
	GSM_STATIONDATAINT(6),
	GSM_STATIONSMSADDRESS(3),
	GSM_STATIONSMSINT(4),
	GSM_TIMESYNC(1004);
	private CISDeviceGSMConfig_E(int id) {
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
	 * An id that falls between the bands, such as 12 or 2000, matches no constant here, so def is
	 * returned.
	 */
	public static CISDeviceGSMConfig_E forId(int id, CISDeviceGSMConfig_E def) {
		return Optional
			.ofNullable(IdEnum.forId(id, CISDeviceGSMConfig_E.class))
			.orElse(def);
	}
	
	public static CISDeviceGSMConfig_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
