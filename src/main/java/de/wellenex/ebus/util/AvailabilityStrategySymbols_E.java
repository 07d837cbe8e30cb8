/*
 * Enum form of AvailabilityStrategySymbols' codes, with forId for reverse lookup; unlike the
 * sibling enums, it implements plain IdEnum rather than IdEnumI18n.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum AvailabilityStrategySymbols_E implements IdEnum<AvailabilityStrategySymbols_E> {

    _UNKNOWN(Integer.MIN_VALUE),
    /**
     * Zero is a real code here (BINARY), not a missing value; STRICTPARTLY is 1 and LOOSEPARTLY is
     * 2, despite the declaration order.
     */
    BINARY(0),
    LOOSEPARTLY(2),
    STRICTPARTLY(1);

    private final int id;

    AvailabilityStrategySymbols_E(final int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    } // id

    public static AvailabilityStrategySymbols_E forId(final int op, final AvailabilityStrategySymbols_E defaultValue) {
        return Optional.ofNullable(IdEnum.forId(op, AvailabilityStrategySymbols_E.class)).orElse(defaultValue);
    }

    public static AvailabilityStrategySymbols_E forId(final int op) {
        return AvailabilityStrategySymbols_E.forId(op, _UNKNOWN);
    }
} // AvailabilityStrategySymbols_E
