/*
 * Extends the booking-number query with an optional YId carried under key PB. Each of the three
 * constructors fills the same field, from an explicit argument, from a received datagram or from a
 * map dump. addYoxxiData lets the parent write PA first and then appends PB only when a YId is
 * present.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YId;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public abstract class AbstractYBookingAndYIdQ<A extends YoxxiAnswer> extends AbstractYBookingIdQ<A> {

	public final Optional<YId> yid;

	public AbstractYBookingAndYIdQ(final String bookingId, final YId yid) {
		super(bookingId);
		this.yid = Optional.ofNullable(yid);
	}

	public AbstractYBookingAndYIdQ(final YHeader header, final RawDatagram datagram) {
		super(header, datagram);
		// PB is used only when its value set holds exactly one element; a missing key or a set of
		// any other size leaves yid empty instead of failing.
		yid = datagram.getValueSet("PB")
			.filter(vs -> vs.size() == 1)
			.map(List::getFirst)
			.map(YId::new);
	}

	public AbstractYBookingAndYIdQ(final Map<String, Object> mapDump) {
		super(mapDump);
		yid = Optional.ofNullable(Mappable.mappableFromMap(mapDump.get("yid"), YId::new));
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData yoxxiData) {
		return super.addYoxxiData(yoxxiData).addKeyValueIfExists("PB", yid, YId::toValueSet);
	}
}
