/*
 * Names the component that raised an event, using numeric ids in steps of ten from 0 to 160. forId
 * passes the lookup straight to IdEnum, with none of the default handling that
 * BookingStartStopFlag and DenyListType add.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

public enum EBuSEventOriginatorType implements IdEnum<EBuSEventOriginatorType> {

    UNKNOWN(0),
    EBUS(10),
    EVAC(20),
    AS_REQUEST_HANDLER(30),
    PERSISTED_BOOKING_BUILDER(40),
    EVAC_RESERVATION_EVENT_HANDLER(50),
    AS_DISPATCHER(60),
    PERSISTED_BOOKING(70),
    GACSI(80),
    AS_EXECUTOR(90),
    TASK(100),
    EVAC_RESPONSE_HANDLER(110),
    EISS_PROCESSOR(120),
    OVERRUN_CHECKER(130),
    POOL_CHECKER(140),
    PRELIMINARY_BOOKING_BUILDER(150),
    ACC_AUTH_MAKER(160),
    ;

    private final int id;

    private EBuSEventOriginatorType(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    public static EBuSEventOriginatorType forId(int id) {
        return IdEnum.forId(id, EBuSEventOriginatorType.class);
    }

}
