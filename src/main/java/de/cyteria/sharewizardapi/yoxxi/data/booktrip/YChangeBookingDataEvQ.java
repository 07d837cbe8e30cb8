/*
 * Query that adds an optional end time under PC to the booking id. The end time is read from a
 * datagram or from the map key end, and it is written back only when present.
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

public class YChangeBookingDataEvQ extends AbstractYBookingIdQ<YChangeBookingDataEvA> {
	public final Optional<Instant> end;

	/**
	 * A null end gives an empty Optional, so the outgoing data holds just the booking id fields.
	 */
	public YChangeBookingDataEvQ(String bookingId, Instant end) {
		super(bookingId);
		this.end = Optional.ofNullable(end);
	}

	public YChangeBookingDataEvQ(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
		end = datagram.get("PC").map(Yoxxi::paramToDateTime);
	}

	public YChangeBookingDataEvQ(Map<String, Object> map) {
		super(map);
		end = Optional.ofNullable(Mappable.instantFromMap(map.get("end")));
	}

	@Override
	protected YoxxiData addYoxxiData(YoxxiData data) {
		return super.addYoxxiData(data)
			.addKeyValueIfExists("PC", end.map(Yoxxi::dateTimeToParam));
	}
}
