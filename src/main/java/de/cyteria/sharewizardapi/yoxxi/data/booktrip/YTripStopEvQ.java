/*
 * Models a trip-stop event query that carries five optional readings on top of the trip id,
 * sequence number and timestamp handled by AbstractYTripEvQ, with YTripStopEvA as its answer type.
 * It can be built three ways: from plain Java values, from a raw datagram keyed by short parameter
 * codes, or from a property map. Each constructor fills all five Optional fields, leaving a field
 * empty when its source has no value. addYoxxiData writes the readings back under the same codes,
 * PD through PH, that the datagram constructor reads, so the keys match in both directions.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YGeo;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;

public class YTripStopEvQ extends AbstractYTripEvQ<YTripStopEvA> {

    /**
     * All five readings are Optional, so a stop event can report any subset of them; empty means
     * the value was not supplied.
     */
    public final Optional<Integer> drivenDistance;
    public final Optional<YGeo> geoCoordinate;
    public final Optional<Integer> fuelLevel;
    public final Optional<Integer> batteryLevel;
    public final Optional<Boolean> isCharging;


    public YTripStopEvQ(final String tripId, final Integer actionSequenceNumber,
            final Instant timeStamp, final Integer drivenDistance,
            final YGeo geoCoordinate, final Integer fuelLevel,
            final Integer batteryLevel, final Boolean isCharging) {
        super(tripId, actionSequenceNumber, timeStamp);
        // A null argument becomes Optional.empty(), so callers may pass null for any reading they
        // lack.
        this.drivenDistance = Optional.ofNullable(drivenDistance);
        this.geoCoordinate = Optional.ofNullable(geoCoordinate);
        this.fuelLevel = Optional.ofNullable(fuelLevel);
        this.batteryLevel = Optional.ofNullable(batteryLevel);
        this.isCharging = Optional.ofNullable(isCharging);
    }


    public YTripStopEvQ(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);

        this.drivenDistance = datagram.get("PD").map(Yoxxi::paramToInt);
        // Only the first value set under PE is turned into a YGeo and any further ones are
        // ignored; a missing key or an empty list both give an empty geoCoordinate.
        this.geoCoordinate =
                datagram.getValueSet("PE").flatMap(vl -> vl.stream().findFirst()).map(YGeo::new);
        this.fuelLevel = datagram.get("PF").map(Yoxxi::paramToInt);
        this.batteryLevel = datagram.get("PG").map(Yoxxi::paramToInt);
        this.isCharging = datagram.get("PH").map(Yoxxi::paramToBoolean);
    }


    public YTripStopEvQ(final Map<String, Object> properties) {
        super(properties);
        this.drivenDistance = Optional.ofNullable(
                Mappable.intFromMap(properties.get("drivenDistance")));
        this.geoCoordinate = Optional.ofNullable(
                Mappable.mappableFromMap(properties.get("geoCoordinate"), YGeo::new));
        this.fuelLevel = Optional.ofNullable(Mappable.intFromMap(properties.get("fuelLevel")));
        this.batteryLevel = Optional.ofNullable(Mappable.intFromMap(properties.get("batteryLevel")));
        this.isCharging = Optional
                .ofNullable(Mappable.booleanFromMap(properties.get("isCharging")));
    }


    @Override
    protected YoxxiData addYoxxiData(final YoxxiData baseYD) {
        // The superclass entries are added first and the readings are chained after them. PE
        // passes the Optional YGeo together with YGeo::toValueSet rather than a pre-mapped
        // parameter, because a coordinate is written as a value set and not as a single scalar.
        return super.addYoxxiData(baseYD)
                .addKeyValueIfExists("PD", drivenDistance.map(Yoxxi::intToParam))
                .addKeyValueIfExists("PE", geoCoordinate, YGeo::toValueSet)
                .addKeyValueIfExists("PF", fuelLevel.map(Yoxxi::intToParam))
                .addKeyValueIfExists("PG", batteryLevel.map(Yoxxi::intToParam))
                .addKeyValueIfExists("PH", isCharging.map(Yoxxi::booleanToParam));
    }

}
