/*
 * Answer to YGetBookingDataCmdQ carrying optional booking data: a last update time, start, end,
 * early start, max enlarge and a list of YIds. In the datagram these sit under PA to PF, with the
 * ids as a value set under PD. Every field is an Optional, so the answer can carry any subset.
 * addYoxxiData writes present values in key order and skips the rest.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YId;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class YGetBookingDataCmdA extends YoxxiAnswer {
	public final Optional<Instant> lastUpdate;
	public final Optional<Instant> start;
	public final Optional<Instant> end;
	public final Optional<Instant> earlystart;
	public final Optional<Instant> maxenlarge;
	public final Optional<List<YId>> ids;

	/**
	 * Parameter order differs from key order, with ids between end and earlystart, so callers must
	 * pass arguments by position with care. Each null becomes an empty Optional.
	 */
	public YGetBookingDataCmdA(
		YGetBookingDataCmdQ q, YoxxiResult res,
		Instant lastUpdate, Instant start, Instant end, List<YId> ids,
		Instant earlystart, Instant maxenlarge
	) {
		super(q, res);
		this.lastUpdate = Optional.ofNullable(lastUpdate);
		this.start = Optional.ofNullable(start);
		this.end = Optional.ofNullable(end);
		this.ids = Optional.ofNullable(ids);
		this.earlystart = Optional.ofNullable(earlystart);
		this.maxenlarge = Optional.ofNullable(maxenlarge);
	}

	/**
	 * Every key is optional here; a missing one leaves its field empty instead of failing.
	 */
	public YGetBookingDataCmdA(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
		lastUpdate = datagram.get("PA").map(Yoxxi::paramToDateTime);
		start = datagram.get("PB").map(Yoxxi::paramToDateTime);
		end = datagram.get("PC").map(Yoxxi::paramToDateTime);
		// Each raw value set under PD becomes one YId, and the list keeps datagram order.
		ids = datagram.getValueSet("PD").map(
			values -> values.stream()
				.map(YId::new)
				.collect(Collectors.toList())
		);
		earlystart = datagram.get("PE").map(Yoxxi::paramToDateTime);
		maxenlarge = datagram.get("PF").map(Yoxxi::paramToDateTime);
	}

	/**
	 * The instant helper runs only when the key is present, and a null result from it still yields
	 * an empty Optional through Optional.map. Ids go through listFromMap, and each element is
	 * built with YId's map constructor.
	 */
	public YGetBookingDataCmdA(Map<String, Object> map) {
		super(map);
		lastUpdate = Optional.ofNullable(map.get("lastUpdate")).map(Mappable::instantFromMap);
		start = Optional.ofNullable(map.get("start")).map(Mappable::instantFromMap);
		end = Optional.ofNullable(map.get("end")).map(Mappable::instantFromMap);
		ids = Optional.ofNullable(Mappable.listFromMap(map.get("ids"), obj -> Mappable.mappableFromMap(obj, YId::new)));
		earlystart = Optional.ofNullable(map.get("earlystart")).map(Mappable::instantFromMap);
		maxenlarge = Optional.ofNullable(map.get("maxenlarge")).map(Mappable::instantFromMap);
	}

	/**
	 * The superclass data goes first, then PA to PF in order. Each key is added only when its
	 * value is present, and PD holds one value set per id.
	 */
	@Override
	protected YoxxiData addYoxxiData(YoxxiData data) {
		return super.addYoxxiData(data)
			.addKeyValueIfExists("PA", lastUpdate.map(Yoxxi::dateTimeToParam))
			.addKeyValueIfExists("PB", start.map(Yoxxi::dateTimeToParam))
			.addKeyValueIfExists("PC", end.map(Yoxxi::dateTimeToParam))
			.addKeyValuesIfExists("PD", ids, YId::toValueSet)
			.addKeyValueIfExists("PE", earlystart.map(Yoxxi::dateTimeToParam))
			.addKeyValueIfExists("PF", maxenlarge.map(Yoxxi::dateTimeToParam));
	}
}
