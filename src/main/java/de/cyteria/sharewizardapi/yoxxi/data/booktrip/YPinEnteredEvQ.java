/*
 * Reports a PIN entry for a booking: when it happened, whether it succeeded and, optionally, how
 * many attempts were made. datetime and success are always set, and attempts is the only Optional
 * field. addYoxxiData writes them under PB, PC and PD, the same keys the datagram constructor
 * reads.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;

public class YPinEnteredEvQ extends AbstractYBookingIdQ<YPinEnteredEvA> {
	public final Instant datetime;
	public final boolean success;
	public final Optional<Integer> attempts;

	/**
	 * attempts may be null and becomes an empty Optional, while datetime and success are stored as
	 * given.
	 */
	public YPinEnteredEvQ(final String bookingId, final Instant datetime, final boolean success, final Integer attempts) {
		super(bookingId);
		this.datetime = datetime;
		this.success = success;
		this.attempts = Optional.ofNullable(attempts);
	}

	public YPinEnteredEvQ(final YHeader header, final RawDatagram data) {
		super(header, data);
		// PB and PC are read with getOrException because both values are required, and PD is read
		// with get so it can be absent.
		this.datetime = Yoxxi.paramToDateTime(data.getOrException("PB"));
		this.success = Yoxxi.paramToBoolean(data.getOrException("PC"));
		this.attempts = data.get("PD").map(Yoxxi::paramToInt);
	}

	public YPinEnteredEvQ(final Map<String, Object> src) {
		super(src);
		this.datetime = Mappable.instantFromMap(src.get("datetime"));
		this.success = Mappable.booleanFromMap(src.get("success"));
		this.attempts = Optional.ofNullable(Mappable.intFromMap(src.get("attempts")));
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		// PB and PC are added unconditionally with addKeyValue, and only PD, which may be empty,
		// goes through addKeyValueIfExists.
		return super.addYoxxiData(data)
				.addKeyValue("PB", Yoxxi.dateTimeToParam(datetime))
				.addKeyValue("PC", Yoxxi.booleanToParam(success))
				.addKeyValueIfExists("PD", attempts.map(Yoxxi::intToParam))
		;
	}

}
