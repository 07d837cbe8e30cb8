/*
 * Event query reporting an immobilizer block for a booking, optionally with the vehicle's
 * coordinate under PB. Besides the usual three ways of construction and the serialization chained
 * after PA, it supplies answerGenerator, which gives callers the function that turns a received
 * header and datagram into the matching answer.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YGeo;

import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

public class YAutoImmobilizerBlockEvQ extends AbstractYBookingIdQ<YAutoImmobilizerBlockEvA> {

	/**Koordinate des Fahrzeugstandorts.*/
	public final Optional<YGeo> geoCoordinate;

	/**
	 * @param bookingId Buchungsnummer
	 * @param geoCoordinate Koordinate des Fahrzeugstandorts.
	 */
	public YAutoImmobilizerBlockEvQ(final String bookingId, final YGeo geoCoordinate) {
		super(bookingId);
		this.geoCoordinate = Optional.ofNullable(geoCoordinate);
	}

	/**
	 * @param header Yoxxi-Datagramm-Header
	 * @param datagram Yoxxi-Datagramm
	 */
	public YAutoImmobilizerBlockEvQ(final YHeader header, final RawDatagram datagram) {
		super(header, datagram);
		// Unlike the size-one check used for YId and YAuthId, this takes the first element of PB
		// whatever the set's size; an empty set or a missing key leaves the coordinate empty.
		geoCoordinate = datagram.getValueSet("PB").flatMap(vs -> vs.stream().findFirst()).map(YGeo::new);
	}

	public YAutoImmobilizerBlockEvQ(final Map<String, Object> mapDump) {
		super(mapDump);
		geoCoordinate = Optional.ofNullable(Mappable.mappableFromMap(mapDump.get("geoCoordinate"), YGeo::new));
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData yoxxiData) {
		return super.addYoxxiData(yoxxiData).addKeyValueIfExists("PB", geoCoordinate, YGeo::toValueSet);
	}

	@Override
	public BiFunction<YHeader, RawDatagram, YAutoImmobilizerBlockEvA> answerGenerator() {
		// The constructor reference matches BiFunction<YHeader, RawDatagram,
		// YAutoImmobilizerBlockEvA> through the answer's header-and-datagram constructor.
		return YAutoImmobilizerBlockEvA::new;
	}
}
