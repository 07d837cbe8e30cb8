/*
 * Answer to an access-media detection event, carrying the booking data found for the medium. That
 * data is the booking number, start, end, authorizations, latest extension time, fuel card PINs
 * and an error text, and every item is optional. An instance is built from a query plus a result
 * when sending, parsed from a received datagram, or restored from a map dump. addYoxxiData writes
 * the present values back under keys PA to PH, with no entry under PE.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YAuthId;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class YAccessMediaDetectedEvA extends YoxxiAnswer {

	/**
	 * Buchungsnummer
	 */
	public final Optional<String> bookingId;

	/**
	 * Buchungsanfang
	 */
	public final Optional<Instant> start;

	/**
	 * Buchungsende
	 */
	public final Optional<Instant> end;

	/**
	 * Liste der individuellen Nutzer- und Zugangsberechtigungen
	 */
	public final Optional<List<YAuthId>> auth;

	/**
	 * Gibt an, bis wann spätestens die Buchung verlängert werden muss.
	 */
	public final Optional<Instant> maxenlarge;

	/**
	 * Liste von optionalen Kraftstoff-Karten PINs
	 */
	public final Optional<List<String>> fuelCardPinList;

	/**
	 * Einzelne Kraftstoff-Karten PIN
	 */
	public final Optional<String> fuelCardPin;

	/**
	 * Beschreibung des Fehlers
	 */
	public final Optional<String> errorMessage;

	/**
	* @param mapDump aus {@link #mapDump()} gewonnener Datenbestand
	 */
	public YAccessMediaDetectedEvA(final Map<String, Object> mapDump) {
	   super(mapDump);
	   bookingId = Optional.ofNullable(Mappable.stringFromMap(mapDump.get("bookingId")));
	   start = Optional.ofNullable(Mappable.instantFromMap(mapDump.get("start")));
	   end = Optional.ofNullable(Mappable.instantFromMap(mapDump.get("end")));
	   // Each auth entry is itself a nested map that is rebuilt into a YAuthId.
	   auth = Optional.ofNullable(Mappable.listFromMap(mapDump.get("auth"), o -> Mappable.mappableFromMap(o, YAuthId::new)));
	   maxenlarge = Optional.ofNullable(Mappable.instantFromMap(mapDump.get("maxenlarge")));
	   // List elements are converted with toString, so any element type stored in the dump becomes
	   // its string form.
	   fuelCardPinList = Optional.ofNullable(Mappable.listFromMap(mapDump.get("fuelCardPinList"), Object::toString));
	   fuelCardPin = Optional.ofNullable(Mappable.stringFromMap(mapDump.get("fuelCardPin")));
	   errorMessage = Optional.ofNullable(Mappable.stringFromMap(mapDump.get("errorMessage")));
	}

	public YAccessMediaDetectedEvA(final YHeader header, final RawDatagram datagram) {
		super(header, datagram);
		bookingId = datagram.get("PA").map(Yoxxi::paramToString);
		start = datagram.get("PB").map(Yoxxi::paramToDateTime);
		end = datagram.get("PC").map(Yoxxi::paramToDateTime);
		// Each element of the PD value set becomes one YAuthId; a missing key gives an empty
		// Optional rather than an empty list.
		auth = datagram.getValueSet("PD").map(vs -> vs.stream().map(YAuthId::new).collect(Collectors.toList()));
		maxenlarge = datagram.get("PF").map(Yoxxi::paramToDateTime);
		// Each PG element is turned into a string with toUnformattedString.
		fuelCardPinList = datagram.getValueSet("PG").map(vs -> vs.stream().map(RawDatagram.RawValueSet::toUnformattedString).toList());
		// PG is read only into the list, so after parsing a datagram the single-PIN field is
		// empty; only the map-dump constructor can fill it.
		fuelCardPin = Optional.empty();
		errorMessage = datagram.get("PH").map(Yoxxi::paramToString);
	}

	public YAccessMediaDetectedEvA(final YAccessMediaDetectedEvQ q,
		final YoxxiResult result,
		final String bookingId,
		final Instant start,
		final Instant end,
		final List<YAuthId> auth,
		final Instant maxenlarge,
		final List<String> fuelCardPinList,
		final String errorMessage) {
		// The query and result are handed to YoxxiAnswer; none of the query's fields is copied
		// into this answer's own fields.
		super(q, result);
		this.bookingId = Optional.ofNullable(bookingId);
		this.start = Optional.ofNullable(start);
		this.end = Optional.ofNullable(end);
		this.auth = Optional.ofNullable(auth);
		this.maxenlarge = Optional.ofNullable(maxenlarge);
		this.fuelCardPinList = Optional.ofNullable(fuelCardPinList);
		fuelCardPin = Optional.empty();
		this.errorMessage = Optional.ofNullable(errorMessage);
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData yoxxiData) {
		// Both fuelCardPinList and fuelCardPin write under PG. bookingId and errorMessage are
		// added as they are, while every date passes through dateTimeToParam first.
		return super.addYoxxiData(yoxxiData)
			.addKeyValueIfExists("PA", bookingId)
			.addKeyValueIfExists("PB", start.map(Yoxxi::dateTimeToParam))
			.addKeyValueIfExists("PC", end.map(Yoxxi::dateTimeToParam))
			.addKeyValuesIfExists("PD", auth, YAuthId::toValueSet)
			.addKeyValueIfExists("PF", maxenlarge.map(Yoxxi::dateTimeToParam))
			.addKeyValuesIfExists("PG", fuelCardPinList, RawDatagram.RawValueSet::new)
			.addKeyValueIfExists("PG", fuelCardPin.map(Yoxxi::stringToParam))
			.addKeyValueIfExists("PH", errorMessage);
	}
}
