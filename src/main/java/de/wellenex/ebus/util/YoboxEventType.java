/*
 * Maps integer event codes to named event constants, falling back to _UNKNOWN or a caller-chosen
 * default when the shared IdEnum lookup gives no constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum YoboxEventType implements IdEnumI18n<YoboxEventType> {

    /**
     * Integer.MIN_VALUE keeps this fallback's id apart from every other constant here, all of
     * which use small positive codes.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    ACCESSMEDIADETECTED(130),
    AUTHONFIRSTACCESSEVENT(120),
    AUTOIMMOBILIZERBLOCK(180),
    BEACONDETECTED(30),
    BEACONREMOVED(40),
    BOOKINGCHANGEEVENT(110),
    CONNECTIONESTABLISHED(25),
    CONNECTIONLOST(20),
    CURRENTSTATEINFO(15),
    DOOROPENED(160),
    GPSINFO(170),
    HELLOWORLD(5),
    IMMOBILIZERLOCKEVENT(100),
    IMMOBILIZERUNLOCKEVENT(90),
    KEYHOLDERCHANGE(150),
    PINENTERED(140),
    TRIPSTARTEVENT(70),
    TRIPSTOPEVENT(80),
    VEHICLEACCESSEVENT(50),
    VEHICLELEAVEEVENT(60),
    WELLANDALIVE(10);
    
    private final int id;

    @Override
    public int id() {
        return id;
    }

    /**
     * Looks the code up through IdEnum.forId and returns the given default when that lookup yields
     * null; passing null as the default lets a caller test for a miss.
     */
    public static YoboxEventType forId(int i, YoboxEventType type) {
        return Optional.ofNullable(IdEnum.forId(i, YoboxEventType.class)).orElse(type);
    }

    /**
     * Same lookup with _UNKNOWN as the fallback, so callers get a constant rather than null.
     */
    public static YoboxEventType forId(int i) {
        return forId(i, _UNKNOWN);
    }

    private YoboxEventType(int id) {
        this.id = id;
    }
}
