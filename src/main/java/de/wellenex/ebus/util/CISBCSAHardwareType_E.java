package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Hardware types of base station.
 */
public enum CISBCSAHardwareType_E implements IdEnumI18n<CISBCSAHardwareType_E> {
	/**	Unknown symbol, to be returned if no normal symbol will
	 *	match. */
	_UNKNOWN(Integer.MIN_VALUE),
	/**
	 * Ids do not follow declaration order; read them with id(), not ordinal(). UNKNOWN with id 1
	 * is a real hardware value, separate from the _UNKNOWN fallback.
	 */
	BCHT(2),
	BCSA2000(8),
	BCSA2002(3),
	/** CAN-based BCSA2002. */
	BCSA2002V3(5),
	BCSA2003(4),
	/** GSM mobile communication enabled BCSA2003 Mini. */
	BCSA2004(9),
	/** Station node version 3 with CAN interface. */
	BCSA2006(6),
	/** Communication Unit for patrol reader connected directly according to OCOS V1, V2.
	 * Needed for download of MCR reader data. Central time-synchronization and firmware download 
	 * not possible. */	
	BCSA2006MCR(7),
	/** A regular BCSA2003 with an additional MMX Controller board installed. Accessible under "guard tour" . */
	BCSAMMX(10),
	/** The Internet-Box */
	IBOXX(11),
	UNKNOWN(1);

	private CISBCSAHardwareType_E(int id) {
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
	 * When IdEnum.forId returns null, def is returned, and def may itself be null.
	 */
	public static CISBCSAHardwareType_E forId(int id, CISBCSAHardwareType_E def) {
		return Optional
				.ofNullable(IdEnum.forId(id, CISBCSAHardwareType_E.class))
				.orElse(def);
	}

	public static CISBCSAHardwareType_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
