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

/**
 * Command changing the booking identified by PA. All other fields are optional. An absent one is
 * left out of the datagram entirely rather than sent empty.
 */
public class YBookingChangeCmdQ extends AbstractYBookingIdQ<YBookingChangeCmdA> {

	/**
	 * neuer Beginn der Buchung.
	 */
	public final Optional<Instant> start;

	/**
	 * neues Ende der Buchung
	 */
	public final Optional<Instant> end;

	/**
	 * neue Liste der individuellen Nutzer- und Zugangsberechtigungen
	 */
	public final Optional<List<YAuthId>> auth;

	/**
	 * neuer frühestmöglicher Buchungsanfang.
	 */
	public final Optional<Instant> earlystart;

	/**
	 * neuer maximaler Zeitpunkt der Verlängerung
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
	 * gibt an, ob die Buchung abgeschlossen ist oder nicht
	 */
	public final Optional<Boolean> isFinished;

	/**
	 * @param bookingId Buchungsnummer
	 * @param start neuer Beginn der Buchung.
	 * @param end neues Ende der Buchung.
	 * @param auth Liste der individuellen Nutzer- und Zugangsberechtigungen.
	 * @param earlystart neuer frühestmöglicher Buchungsanfang
	 * @param maxenlarge neuer maximaler Zeitpunkt der Verlängerung
	 * @param fuelCardPinList Liste von optionalen Kraftstoff-Karten PINs
	 * @param isFinished gibt an, ob die Buchung abgeschlossen ist oder nicht
	 */
	public YBookingChangeCmdQ(final String bookingId,
		final Instant start,
		final Instant end,
		final List<YAuthId> auth,
		final Instant earlystart,
		final Instant maxenlarge,
		final List<String> fuelCardPinList,
		final Boolean isFinished) {
		// fuelCardPin has no parameter, so it is always empty from this constructor.
		super(bookingId);
		this.start = Optional.ofNullable(start);
		this.end = Optional.ofNullable(end);
		this.auth = Optional.ofNullable(auth);
		this.earlystart = Optional.ofNullable(earlystart);
		this.maxenlarge = Optional.ofNullable(maxenlarge);
		this.fuelCardPinList = Optional.ofNullable(fuelCardPinList);
		fuelCardPin = Optional.empty();
		this.isFinished = Optional.ofNullable(isFinished);
	}

	/**
	 * @param header Yoxxi-Datagramm-Header
	 * @param datagram Yoxxi-Datagramm
	 */
	public YBookingChangeCmdQ(final YHeader header, final RawDatagram datagram) {
		super(header, datagram);
		start = datagram.get("PB").map(Yoxxi::paramToDateTime);
		end = datagram.get("PC").map(Yoxxi::paramToDateTime);
		// Each PD entry becomes one YAuthId, in datagram order.
		auth = datagram.getValueSet("PD").map(vs -> vs.stream().map(YAuthId::new).collect(Collectors.toList()));
		earlystart = datagram.get("PE").map(Yoxxi::paramToDateTime);
		maxenlarge = datagram.get("PF").map(Yoxxi::paramToDateTime);
		// Every PG entry lands in fuelCardPinList, including a single PIN sent on its own, so
		// fuelCardPin stays empty for parsed datagrams.
		fuelCardPinList = datagram.getValueSet("PG").map(vs -> vs.stream().map(RawDatagram.RawValueSet::toUnformattedString).toList());
		fuelCardPin = Optional.empty();
		// PH is read as a boolean flag saying whether the booking is finished.
		isFinished = datagram.get("PH").map(Yoxxi::paramToBoolean);
	}

	public YBookingChangeCmdQ(final Map<String, Object> mapDump) {
		super(mapDump);
		start = Optional.ofNullable(Mappable.instantFromMap(mapDump.get("start")));
		end = Optional.ofNullable(Mappable.instantFromMap(mapDump.get("end")));
		auth = Optional.ofNullable(Mappable.listFromMap(mapDump.get("auth"), o -> Mappable.mappableFromMap(o, YAuthId::new)));
		earlystart = Optional.ofNullable(Mappable.instantFromMap(mapDump.get("earlystart")));
		maxenlarge = Optional.ofNullable(Mappable.instantFromMap(mapDump.get("maxenlarge")));
		fuelCardPinList = Optional.ofNullable(Mappable.listFromMap(mapDump.get("fuelCardPinList"), Object::toString));
		// Only a map dump can set fuelCardPin.
		fuelCardPin = Optional.ofNullable(Mappable.stringFromMap(mapDump.get("fuelCardPin")));
		isFinished = Optional.ofNullable(Mappable.booleanFromMap(mapDump.get("isFinished")));
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData yoxxiData) {
		// Keys are written in order PA to PH. Under PG the list entries come first, then the
		// single fuelCardPin if present.
		return super.addYoxxiData(yoxxiData)
			.addKeyValueIfExists("PB", start.map(Yoxxi::dateTimeToParam))
			.addKeyValueIfExists("PC", end.map(Yoxxi::dateTimeToParam))
			.addKeyValuesIfExists("PD", auth, YAuthId::toValueSet)
			.addKeyValueIfExists("PE", earlystart.map(Yoxxi::dateTimeToParam))
			.addKeyValueIfExists("PF", maxenlarge.map(Yoxxi::dateTimeToParam))
			.addKeyValuesIfExists("PG", fuelCardPinList, RawDatagram.RawValueSet::new)
			.addKeyValueIfExists("PG", fuelCardPin.map(Yoxxi::stringToParam))
			.addKeyValueIfExists("PH", isFinished.map(Yoxxi::booleanToParam));
	}
}
