/*
 * Vehicle-leave event query that has no fields beyond those of AbstractYVehicleEvQ. Its
 * constructors only forward a token, sequence number and timestamp, a raw datagram, or a property
 * map to the superclass, and the type parameter binds its replies to YVehicleLeaveEvA.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.types.YId;

import java.time.Instant;
import java.util.Map;

public class YVehicleLeaveEvQ extends AbstractYVehicleEvQ<YVehicleLeaveEvA> {

    public YVehicleLeaveEvQ(final String token, final YId actionSequenceNumber, final Instant timeStamp) {
        super(token, actionSequenceNumber, timeStamp);
    }

    // ----- Constructors for wire-format:

    public YVehicleLeaveEvQ(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);

    }

    public YVehicleLeaveEvQ(final Map<String, Object> properties) {
        super(properties);
    }

}
