/*
 * Enum view of the same VAT key codes, where each constant carries its integer id. forId resolves
 * an id through IdEnum.forId and returns a fallback whenever that lookup yields null.
 */
package de.wellenex.datevexport;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DatevVATKey_E implements IdEnumI18n<DatevVATKey_E>
{
	/**
	 * Integer.MIN_VALUE cannot clash with any real code, so this constant serves as the default
	 * result of forId for ids that match no other constant.
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	INDIVIDUAL50(50),
	INDIVIDUAL51(51),
	INDIVIDUAL52(52),
	INDIVIDUAL53(53),
	INDIVIDUAL54(54),
	INDIVIDUAL55(55),
	INDIVIDUAL56(56),
	INDIVIDUAL57(57),
	INDIVIDUAL58(58),
	INDIVIDUAL59(59),
	UMSATZ0MITVOR(1),
	UMSATZ15(5),
	UMSATZ16(3),
	UMSATZ7(2),
	UNDEFINED(0),
	VOR15(7),
	VOR16(9),
	VOR7(8)
	;

	private final int id;
	@Override public int id() {return id;}
	private DatevVATKey_E(final int id) {this.id=id;}

	public static DatevVATKey_E forId(final int id, DatevVATKey_E fallback)
	{
		return Optional.ofNullable(IdEnum.forId(id, DatevVATKey_E.class)).orElse(fallback);
	}
	/**
	 * For example, forId(4) returns _UNKNOWN when IdEnum.forId finds no constant with id 4.
	 */
	public static DatevVATKey_E forId(final int id) {return forId(id, _UNKNOWN);}
}
