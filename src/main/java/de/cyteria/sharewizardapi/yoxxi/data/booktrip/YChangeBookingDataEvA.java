/*
 * Answer to YChangeBookingDataEvQ carrying an optional end and max enlarge time. These use PC and
 * PF, the same keys YBookingCmdQ uses for end and maxenlarge. Each value is read, converted and
 * written only when present, so an absent key and a null value both end up as an empty Optional.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;

public class YChangeBookingDataEvA extends YoxxiAnswer {
	public final Optional<Instant> end;
	public final Optional<Instant> maxenlarge;

	/**
	 * A null end or maxenlarge becomes an empty Optional, and its key is then left out of the
	 * outgoing data.
	 */
	public YChangeBookingDataEvA(
		YChangeBookingDataEvQ q, YoxxiResult res,
		Instant end, Instant maxenlarge
	) {
		super(q, res);
		this.end = Optional.ofNullable(end);
		this.maxenlarge = Optional.ofNullable(maxenlarge);
	}

	/**
	 * A datagram without PC or PF leaves the matching field empty rather than failing.
	 */
	public YChangeBookingDataEvA(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
		end = datagram.get("PC").map(Yoxxi::paramToDateTime);
		maxenlarge = datagram.get("PF").map(Yoxxi::paramToDateTime);
	}

	public YChangeBookingDataEvA(Map<String, Object> map) {
		super(map);
		end = Optional.ofNullable(Mappable.instantFromMap(map.get("end")));
		maxenlarge = Optional.ofNullable(Mappable.instantFromMap(map.get("maxenlarge")));
	}

	/**
	 * PC and PF are appended after the superclass data, each only when its Optional holds a value.
	 */
	@Override
	protected YoxxiData addYoxxiData(YoxxiData data) {
		return super.addYoxxiData(data)
			.addKeyValueIfExists("PC", end.map(Yoxxi::dateTimeToParam))
			.addKeyValueIfExists("PF", maxenlarge.map(Yoxxi::dateTimeToParam));
	}
}
