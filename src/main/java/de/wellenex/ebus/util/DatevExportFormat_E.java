/*
 * Offers the same four export format codes as an enum, with id lookup that falls back to a chosen
 * default.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DatevExportFormat_E implements IdEnumI18n<DatevExportFormat_E> {

	_UNKNOWN(Integer.MIN_VALUE),
	SELFCSV(20),
	SELFCSV2015(40),
	SELFDLL(10),
	WINLINE(30);

	@Override
	public int id() {
		return id;
	}

	private final int id;

	DatevExportFormat_E(int id) {
		this.id = id;
	}

	/**
	 * The IdEnum.forId result is wrapped in Optional, so a null result is replaced by
	 * defaultInstance.
	 */
	public static DatevExportFormat_E forId(int id, DatevExportFormat_E defaultInstance) {
		return Optional.ofNullable(IdEnum.forId(id, DatevExportFormat_E.class)).orElse(defaultInstance);
	}

	/**
	 * Falls back to _UNKNOWN, whose id Integer.MIN_VALUE lies outside all real codes.
	 */
	public static DatevExportFormat_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
