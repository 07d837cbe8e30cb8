/*
 * Booking command query that adds a required start and end to the booking id held by
 * AbstractYBookingIdQ, plus optional auth ids, early start, max enlarge, fuel card pins and an
 * access flag. Each field is filled from Java values, from a parsed datagram under keys PB to PH,
 * or from a map keyed by field name. addYoxxiData writes them back under the same keys and skips
 * empty optionals. Only the map path can fill the single fuelCardPin, and both pin fields target
 * PG.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YAuthId;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class YBookingCmdQ extends AbstractYBookingIdQ<YBookingCmdA> {
	public final Instant start, end;
	public final Optional<List<YAuthId>> auth;
	public final Optional<Instant> earlystart;
	public final Optional<Instant> maxenlarge;
	public final Optional<List<String>> fuelCardPinList;
	/**
	 * Single fuel card pin, only filled from a map; sent under the same key
	 * as {@link #fuelCardPinList}.
	 */
	public final Optional<String> fuelCardPin;
	public final Optional<Boolean> accessAuthorisation;

	/**
	 * A null optional argument becomes an empty Optional; start and end are stored as given, and
	 * fuelCardPin is always empty on this path.
	 */
	public YBookingCmdQ(
		String bookingId,
		Instant start, Instant end, List<YAuthId> auth,
		Instant earlystart, Instant maxenlarge,
		List<String> fuelCardPinList, Boolean accessAuthorisation
	) {
		super(bookingId);
		this.start = start;
		this.end = end;
		this.auth = Optional.ofNullable(auth);
		this.earlystart = Optional.ofNullable(earlystart);
		this.maxenlarge = Optional.ofNullable(maxenlarge);
		this.fuelCardPinList = Optional.ofNullable(fuelCardPinList);
		this.fuelCardPin = Optional.empty();
		this.accessAuthorisation = Optional.ofNullable(accessAuthorisation);
	}

	/**
	 * PB and PC are fetched with getOrException, while PD to PH are read as optionals and stay
	 * empty when the datagram lacks them.
	 */
	public YBookingCmdQ(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
		start = Yoxxi.paramToDateTime(datagram.getOrException("PB"));
		end = Yoxxi.paramToDateTime(datagram.getOrException("PC"));
		// PD is a value set, and each raw entry is turned into one YAuthId in datagram order.
		auth = datagram.getValueSet("PD").map(
			values -> values.stream()
				.map(rawValueSet -> new YAuthId(rawValueSet))
				.collect(Collectors.toList())
		);
		earlystart = datagram.get("PE").map(Yoxxi::paramToDateTime);
		maxenlarge = datagram.get("PF").map(Yoxxi::paramToDateTime);
		// Each PG entry becomes its unformatted string; Stream.toList returns an unmodifiable
		// list, unlike the Collectors.toList used for auth.
		fuelCardPinList = datagram.getValueSet("PG").map(
			values -> values.stream()
				.map(rawValueSet -> rawValueSet.toUnformattedString())
				.toList()
		);
		// A datagram never fills the single pin, so any PG content ends up in fuelCardPinList.
		fuelCardPin = Optional.empty();
		accessAuthorisation = datagram.get("PH").map(Yoxxi::paramToBoolean);
	}

	/**
	 * Each optional is wrapped with ofNullable, so a null result from a Mappable helper gives an
	 * empty Optional.
	 */
	public YBookingCmdQ(Map<String, Object> map) {
		super(map);
		start = Mappable.instantFromMap(map.get("start"));
		end = Mappable.instantFromMap(map.get("end"));
		auth = Optional.ofNullable(Mappable.listFromMap(
			map.get("auth"),
			rawValueSet -> Mappable.mappableFromMap(rawValueSet, YAuthId::new)
		));
		earlystart = Optional.ofNullable(Mappable.instantFromMap(map.get("earlystart")));
		maxenlarge = Optional.ofNullable(Mappable.instantFromMap(map.get("maxenlarge")));
		// List entries are converted with toString, so non-string values in the map still become
		// pin strings.
		fuelCardPinList = Optional.ofNullable(Mappable.listFromMap(
			map.get("fuelCardPinList"),
			Object::toString
		));
		fuelCardPin = Optional.ofNullable(Mappable.stringFromMap(map.get("fuelCardPin")));
		accessAuthorisation = Optional.ofNullable(Mappable.booleanFromMap(map.get("accessAuthorisation")));
	}

	/**
	 * The superclass data goes first, then PB and PC unconditionally, then each optional only when
	 * present. If both pin fields are set, PG receives the list entries first and then the single
	 * pin.
	 */
	@Override
	protected YoxxiData addYoxxiData(YoxxiData data) {
		return super.addYoxxiData(data)
			.addKeyValue("PB", Yoxxi.dateTimeToParam(start))
			.addKeyValue("PC", Yoxxi.dateTimeToParam(end))
			.addKeyValuesIfExists("PD", auth, YAuthId::toValueSet)
			.addKeyValueIfExists("PE", earlystart.map(t -> Yoxxi.dateTimeToParam(t)))
			.addKeyValueIfExists("PF", maxenlarge.map(t -> Yoxxi.dateTimeToParam(t)))
			.addKeyValuesIfExists("PG", fuelCardPinList, RawDatagram.RawValueSet::new)
			.addKeyValueIfExists("PG", fuelCardPin.map(s -> Yoxxi.stringToParam(s)))
			.addKeyValueIfExists("PH", accessAuthorisation.map(b -> Yoxxi.booleanToParam(b)));
	}
}
