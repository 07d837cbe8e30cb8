/*
 * Enum form of the same four alarm numbers, plus _UNKNOWN as the fallback for ids that match none
 * of them.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum ConniAlarmID_E implements IdEnum<ConniAlarmID_E> {

        /**
         * Integer.MIN_VALUE stays clear of the alarm numbers 85 to 120.
         */
        _UNKNOWN(Integer.MIN_VALUE),
        BATTERYLOW(85),
        CHARGECABLENOTIN(108),
        CHARGECABLEPLUGGEDOUT(109),
        CHARGINGINPROGRESS(120),
    ;
    private final int id;
    
    ConniAlarmID_E(final int id) {
        this.id = id;
    }
    
    @Override
    public int id() {
        return id;
    }
    
    /**
     * Optional turns a null lookup into defaultvalue; the one-argument form passes _UNKNOWN.
     */
    public static ConniAlarmID_E forId(final int id, final ConniAlarmID_E defaultvalue) {
        return Optional.ofNullable(IdEnum.forId(id, ConniAlarmID_E.class)).orElse(defaultvalue);
    }
    
    public static ConniAlarmID_E forId(final int id) {
        return forId(id, _UNKNOWN);
    }

}
