/*
 * Models a box's periodic status report as a query, with network id, signal strength and box id
 * required and the other fields optional. It is built from plain values, from a received datagram
 * keyed PA to PH, or from a map. addYoxxiData writes the same keys back and skips optionals that
 * are empty. answerGenerator makes replies parse as YWellAndAliveA.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YoboxGPSMode;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

public class YWellAndAliveQ extends YoxxiQuery<YWellAndAliveA> {

	public final int networkid;
	public final int signalstrength;
	public final Optional<Instant> currenttime;
	public final String boxid;
	public final Optional<String> firmwareversion;
	public final Optional<YoboxGPSMode> gpsmode;
	public final Optional<Integer> wellandaliveintervalmillis;
	public final Optional<Integer> batterymillivolt;


	/**
	 * A null argument other than boxid becomes an empty Optional, and boxid is stored as given.
	 * The implicit super() call draws a fresh cycling id from YoxxiQuery.
	 */
	public YWellAndAliveQ(int networkid, int signalstrength, Instant currenttime, String boxid, String firmwareversion, YoboxGPSMode gpsmode, Integer wellandaliveintervalmillis, Integer batterymillivolt) {
		this.networkid = networkid;
		this.signalstrength = signalstrength;
		this.currenttime = Optional.ofNullable(currenttime);
		this.boxid = boxid;
		this.firmwareversion = Optional.ofNullable(firmwareversion);
		this.gpsmode = Optional.ofNullable(gpsmode);
		this.wellandaliveintervalmillis = Optional.ofNullable(wellandaliveintervalmillis);
		this.batterymillivolt = Optional.ofNullable(batterymillivolt);
	}

	/**
	 * PA, PB and PD must be present or getOrException fails, while the other keys may be missing
	 * and then give empty Optionals. The header and the id under key "Q" are read by the super
	 * constructor.
	 */
	public YWellAndAliveQ(YHeader header, RawDatagram dg) {
		super(header, dg);
		this.networkid = Yoxxi.paramToInt(dg.getOrException("PA"));
		this.signalstrength = Yoxxi.paramToInt(dg.getOrException("PB"));
		this.currenttime = dg.get("PC").map(Yoxxi::paramToDateTime);
		this.boxid = Yoxxi.paramToString(dg.getOrException("PD"));
		this.firmwareversion = dg.get("PE").map(Yoxxi::paramToString);
		// NFX/FIX values may carry a suffix; only the three-letter prefix names the mode
		this.gpsmode = dg.get("PF")
			.map(s -> s.startsWith("NFX") || s.startsWith("FIX") ? s.substring(0, 3) : s)
			.flatMap(s -> Yoxxi.paramToEnum(YoboxGPSMode.class, s));
		this.wellandaliveintervalmillis = dg.get("PG").map(Yoxxi::paramToInt);
		this.batterymillivolt = dg.get("PH").map(Yoxxi::paramToInt);
	}

	/**
	 * Reads keys named like the fields, passing _UNKNOWN to enumFromMap for the GPS mode; header
	 * and id are taken from "header" and "id" by YoxxiQA.
	 */
	public YWellAndAliveQ(Map<String, Object> map) {
		super(map);
		this.networkid = Mappable.intFromMap(map.get("networkid"));
		this.signalstrength = Mappable.intFromMap(map.get("signalstrength"));
		this.currenttime = Optional.ofNullable(Mappable.instantFromMap(map.get("currenttime")));
		this.boxid = Mappable.stringFromMap(map.get("boxid"));
		this.firmwareversion = Optional.ofNullable(Mappable.stringFromMap(map.get("firmwareversion")));
		this.gpsmode = Optional.ofNullable(Mappable.enumFromMap(map.get("gpsmode"), YoboxGPSMode._UNKNOWN));
		this.wellandaliveintervalmillis = Optional.ofNullable(Mappable.intFromMap(map.get("wellandaliveintervalmillis")));
		this.batterymillivolt = Optional.ofNullable(Mappable.intFromMap(map.get("batterymillivolt")));
	}

	/**
	 * The "Q" id and "N" type name are already in data when this runs. The required keys are
	 * always written, and optional ones are written only when present.
	 */
	@Override
	protected YoxxiData addYoxxiData(YoxxiData data) {
		return data
			.addKeyValue("PA", Yoxxi.intToParam(networkid))
			.addKeyValue("PB", Yoxxi.intToParam(signalstrength))
			.addKeyValueIfExists("PC", currenttime.map(Yoxxi::dateTimeToParam))
			.addKeyValue("PD", Yoxxi.stringToParam(boxid))
			.addKeyValueIfExists("PE", firmwareversion.map(Yoxxi::stringToParam))
			.addKeyValueIfExists("PF", gpsmode.map(Yoxxi::enumToParam))
			.addKeyValueIfExists("PG", wellandaliveintervalmillis.map(Yoxxi::intToParam))
			.addKeyValueIfExists("PH", batterymillivolt.map(Yoxxi::intToParam));
	}


	/**
	 * Returns the constructor directly instead of the YoxxiQAType lookup in YoxxiQuery.
	 */
	@Override
	public BiFunction<YHeader, RawDatagram, YWellAndAliveA> answerGenerator() {
		return YWellAndAliveA::new;
	}

}
