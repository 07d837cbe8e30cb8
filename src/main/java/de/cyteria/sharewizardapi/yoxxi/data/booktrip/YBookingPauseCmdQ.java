/*
 * Query that adds a required isFinished flag to the booking id. The flag is read from PB with
 * getOrException or from the map key isFinished, and addYoxxiData always writes it back to PB.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YBookingPauseCmdQ extends AbstractYBookingIdQ<YBookingPauseCmdA> {
	public final Boolean isFinished;

	/**
	 * isFinished is a boxed Boolean stored as given, with no null check in this constructor.
	 */
	public YBookingPauseCmdQ(String bookingId, Boolean isFinished) {
		super(bookingId);
		this.isFinished = isFinished;
	}

	public YBookingPauseCmdQ(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
		isFinished = Yoxxi.paramToBoolean(datagram.getOrException("PB"));
	}

	public YBookingPauseCmdQ(Map<String, Object> map) {
		super(map);
		isFinished = Mappable.booleanFromMap(map.get("isFinished"));
	}

	@Override
	protected YoxxiData addYoxxiData(YoxxiData data) {
		return super.addYoxxiData(data)
			.addKeyValue("PB", Yoxxi.booleanToParam(isFinished));
	}
}
