/*
 * Event for one box, identified by a string id, whose state is a YoboxRepresentation.Avail value.
 * It can be built directly, decoded from a datagram or restored from a map. addYoxxiData throws,
 * so this class cannot be turned into outgoing datagram data.
 */
package de.cyteria.sharewizardapi.yoxxi.data.management;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.backend.YoboxRepresentation;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

/**
 * Reports the availability of the specified box
 */
public class YsBoxAvailabilityEvQ extends YoxxiQuery<YsBoxAvailabilityEvA> {

    public final String yoboxid;
    public final YoboxRepresentation.Avail availability;

    public YsBoxAvailabilityEvQ(final String yoboxid, final YoboxRepresentation.Avail availability) {
        super();
        this.yoboxid = yoboxid;
        this.availability = availability;
    }

    public YsBoxAvailabilityEvQ(final YHeader header, final RawDatagram datagram) {
        super(header, datagram);
        this.yoboxid = Yoxxi.paramToString(datagram.getOrException("PA"));
        // Both PA and PB are required. If paramToEnum yields no constant for PB, availability
        // falls back to UNKNOWN instead of failing.
        this.availability = Yoxxi.paramToEnum(YoboxRepresentation.Avail.class, datagram.getOrException("PB"))
            .orElse(YoboxRepresentation.Avail.UNKNOWN);
    }

    public YsBoxAvailabilityEvQ(final Map<String, Object> asMap) {
        super(asMap);
        this.yoboxid = Mappable.stringFromMap(asMap.get("yoboxid"));
        // The map path also uses UNKNOWN as its fallback, so the field is set even when the key is
        // absent or not recognised.
        this.availability = Mappable.enumFromMap(asMap.get("availability"), YoboxRepresentation.Avail.UNKNOWN);
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData yd) {
        // Always throws, so the event can only be received and read here, not sent.
        throw new UnsupportedOperationException();
    }
}
