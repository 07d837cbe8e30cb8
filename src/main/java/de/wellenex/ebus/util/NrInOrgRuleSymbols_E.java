/*
 * Mirrors the three NrInOrgRuleSymbols int constants as enum values, taking each id from that
 * class so both stay equal. forId maps a number back to a constant and falls back to _UNKNOWN when
 * nothing matches.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

@SuppressWarnings({"ConvertToEnhancedSwitch", "UnnecessaryUnicodeEscape"})
public enum NrInOrgRuleSymbols_E implements IdEnumI18n<NrInOrgRuleSymbols_E>	{
	// Integer.MIN_VALUE keeps the fallback apart from the real ids 10, 20 and 30.
	_UNKNOWN(Integer.MIN_VALUE),
	CLIENTONLY(   NrInOrgRuleSymbols.CLIENTONLY    ),
	FILLUP(   NrInOrgRuleSymbols.FILLUP    ),
	SERVERONLY(   NrInOrgRuleSymbols.SERVERONLY    )
	;
	private final int id;
	NrInOrgRuleSymbols_E(final int id)	{
		this.id = id;
	}
	@Override
	public int id()	{
		return id;
	}
	public static NrInOrgRuleSymbols_E forId(final int id, final NrInOrgRuleSymbols_E defaultValue) {
		return Optional.
				ofNullable(IdEnum.forId(id, NrInOrgRuleSymbols_E.class)).
				orElse(defaultValue);
	}
	public static NrInOrgRuleSymbols_E forId(final int id) {
		return forId(id, _UNKNOWN);
	}
}
