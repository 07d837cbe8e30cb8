/*
 * Carries the booking state answer for a YGetBookingStateCmdQ: an integer state plus four flags
 * for changeable, deletable, startable and endable. The values come from constructor arguments,
 * from a RawDatagram under the keys PA to PE, or from a Map keyed by field names, and addYoxxiData
 * writes them back under the same PA to PE keys. All five fields are Optionals, so a value the
 * sender left out stays empty instead of turning into 0 or false.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.Optional;

public class YGetBookingStateCmdA extends YoxxiAnswer {
	public final Optional<Integer> state;
	public final Optional<Boolean> changeable;
	public final Optional<Boolean> deletable;
	public final Optional<Boolean> startable;
	public final Optional<Boolean> endable;

	public YGetBookingStateCmdA(final YGetBookingStateCmdQ query, final YoxxiResult result, final Integer state, final Boolean changeable,
			final Boolean deletable, final Boolean startable, final Boolean endable) {
		super(query, result);
		this.state = Optional.ofNullable(state);
		this.changeable = Optional.ofNullable(changeable);
		this.deletable = Optional.ofNullable(deletable);
		this.startable = Optional.ofNullable(startable);
		this.endable = Optional.ofNullable(endable);
	}

	public YGetBookingStateCmdA(final YHeader header, final RawDatagram data) {
		super(header, data);
		// PA holds the state as an int, and PB to PE are decoded with paramToBoolean in the same
		// order that addYoxxiData writes them.
		this.state = data.get("PA").map(Yoxxi::paramToInt);
		this.changeable = data.get("PB").map(Yoxxi::paramToBoolean);
		this.deletable = data.get("PC").map(Yoxxi::paramToBoolean);
		this.startable = data.get("PD").map(Yoxxi::paramToBoolean);
		this.endable = data.get("PE").map(Yoxxi::paramToBoolean);
	}

	public YGetBookingStateCmdA(final Map<String, Object> src) {
		super(src);
		// A missing or null map entry gives an empty Optional before intFromMap or booleanFromMap
		// is applied.
		this.state = Optional.ofNullable(src.get("state")).map(Mappable::intFromMap);
		this.changeable = Optional.ofNullable(src.get("changeable")).map(Mappable::booleanFromMap);
		this.deletable = Optional.ofNullable(src.get("deletable")).map(Mappable::booleanFromMap);
		this.startable = Optional.ofNullable(src.get("startable")).map(Mappable::booleanFromMap);
		this.endable = Optional.ofNullable(src.get("endable")).map(Mappable::booleanFromMap);
	}

	/**
	 * Each field is handed to addKeyValueIfExists as an Optional after its to-param conversion, so
	 * an empty field is passed on empty rather than converted.
	 */
	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		return super.addYoxxiData(data)
				.addKeyValueIfExists("PA", state.map(Yoxxi::intToParam))
				.addKeyValueIfExists("PB", changeable.map(Yoxxi::booleanToParam))
				.addKeyValueIfExists("PC", deletable.map(Yoxxi::booleanToParam))
				.addKeyValueIfExists("PD", startable.map(Yoxxi::booleanToParam))
				.addKeyValueIfExists("PE", endable.map(Yoxxi::booleanToParam))
		;
	}

}
