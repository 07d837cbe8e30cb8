/*
 * Vehicle-access event query that has no fields beyond those of AbstractYVehicleEvQ. Its
 * constructors only forward a token, sequence number and timestamp, a raw datagram, or a property
 * map, and the type parameter binds its replies to YVehicleAccessEvA.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.types.YId;

import java.time.Instant;
import java.util.Map;

public class YVehicleAccessEvQ extends AbstractYVehicleEvQ<YVehicleAccessEvA> {

    public YVehicleAccessEvQ(final String token, final YId actionSequenceNumber,
            final Instant timeStamp) {
        super(token, actionSequenceNumber, timeStamp);
    }


    public YVehicleAccessEvQ(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
    }


    public YVehicleAccessEvQ(final Map<String, Object> properties) {
        super(properties);
    }
}
