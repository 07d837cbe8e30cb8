/*
 * Enum twin of VikingRuleSymbols: each constant's id equals the int code of the same name there.
 * forId turns a stored code back into a constant, and _UNKNOWN, whose id Integer.MIN_VALUE matches
 * no real code, is the default fallback.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum VikingRuleSymbols_E implements IdEnumI18n<VikingRuleSymbols_E> {
    _UNKNOWN(Integer.MIN_VALUE),
    ABOVESPLIT(5030),
    AGENT(2000),
    BELOWSPLIT(5020),
    BOOKING(1020),
    CANCEL(8010),
    CUSTOM(9000),
    DAY(5000),
    DISTANCE(1010),
    HOUR(5010),
    INSTANT(2020),
    LATE(8000),
    RANGE1(5040),
    RANGE1FLAT(5050),
    RANGE2(5060),
    RANGE2FLAT(5070),
    RANGE3(5080),
    RANGE3FLAT(5090),
    RANGE4(5100),
    SELF(2010),
    TIME(1000);

    private final int id;

    VikingRuleSymbols_E(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    /**
     * Optional.ofNullable turns a null lookup into the given fallback, which may itself be null.
     */
    public static VikingRuleSymbols_E forId(int id, VikingRuleSymbols_E fallback) {
        return Optional.ofNullable(IdEnum.forId(id, VikingRuleSymbols_E.class)).orElse(fallback);
    }

    public static VikingRuleSymbols_E forId(int id) {
        return VikingRuleSymbols_E.forId(id, VikingRuleSymbols_E._UNKNOWN);
    }
}
