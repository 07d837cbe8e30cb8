/*
 * Event query reporting that a vehicle detected an access medium, identified by its ID, its type
 * and the detection time. It carries no booking number and extends YoxxiQuery directly. When
 * parsed from a datagram, all three values are fetched from keys PA, PB and PC with
 * getOrException, and addYoxxiData writes all three without any presence check.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YIdType;

import java.time.Instant;
import java.util.Map;

public class YAccessMediaDetectedEvQ extends YoxxiQuery<YAccessMediaDetectedEvA> {

	/**
	 * UID des Zugangsmediums
	 */
	public final String mediaId;

	/**
	 * Typ des Zugangsmediums
	 */
	public final YIdType mediaType;

	/**
	 * Zeitpunkt, zu dem das Medium vom Fahrzeug detektiert wurde.
	 */
	public final Instant timestamp;

	public YAccessMediaDetectedEvQ(final String mediaId, final YIdType mediaType, final Instant timestamp) {
		this.mediaId = mediaId;
		this.mediaType = mediaType;
		this.timestamp = timestamp;
	}

	/**
	* @param header Yoxxi-Header
	* @param datagram Yoxxi-Datagramm
	 */
	public YAccessMediaDetectedEvQ(final YHeader header, final RawDatagram datagram) {
		super(header, datagram);
		mediaId = Yoxxi.paramToString(datagram.getOrException("PA"));
		// An unrecognized type code becomes YIdType.UNKNOWN instead of failing; only the lookup of
		// the PB key itself goes through getOrException.
		mediaType = YIdType.ofYoxxiId(datagram.getOrException("PB")).orElse(YIdType.UNKNOWN);
		timestamp = Yoxxi.paramToDateTime(datagram.getOrException("PC"));
	}

	public YAccessMediaDetectedEvQ(final Map<String, Object> mapDump) {
	   super(mapDump);
	   mediaId = Mappable.stringFromMap(mapDump.get("mediaId"));
	   // UNKNOWN is also the fallback passed to enumFromMap, matching the datagram path.
	   mediaType = Mappable.enumFromMap(mapDump.get("mediaType"), YIdType.UNKNOWN);
	   timestamp = Mappable.instantFromMap(mapDump.get("timestamp"));
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData yoxxiData) {
		// The type is written as its yoxxiId string, which is the form that ofYoxxiId parses on
		// the receiving side.
		return yoxxiData
			.addKeyValue("PA", Yoxxi.stringToParam(mediaId))
			.addKeyValue("PB", Yoxxi.stringToParam(mediaType.yoxxiId()))
			.addKeyValue("PC", Yoxxi.dateTimeToParam(timestamp));
	}
}
