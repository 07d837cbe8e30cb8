/*
 * Carries the answer to a current-state query: a point in time plus an optional time zone. It is
 * built from the query and a result, from a parsed header and datagram, or from a map with keys
 * "now" and "zoneid", and addYoxxiData writes the same two values back under PA and PB.
 */
package de.cyteria.sharewizardapi.yoxxi.data.basic;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Map;
import java.util.Optional;

public class  YCurrentStateInfoHdA extends YoxxiAnswer {

	public final Instant now;
	public final Optional<ZoneId> zoneid;

	public YCurrentStateInfoHdA( YCurrentStateInfoHdQ q, YoxxiResult result, Instant now, ZoneId id ) {
		super( q, result );
		this.now = now;
		// A null id becomes an empty Optional, so addYoxxiData leaves PB out for this answer.
		this.zoneid = Optional.ofNullable( id );
	}
	
	public YCurrentStateInfoHdA( YHeader header, RawDatagram datagram ) {
		super( header, datagram );
		// PA is read through getOrException while PB goes through get, so only the zone may be
		// missing from the datagram.
		this.now = Yoxxi.paramToDateTime( datagram.getOrException( "PA" ) );
		this.zoneid = datagram.get( "PB" ).map( Yoxxi::paramToZoneId );
	}

	public YCurrentStateInfoHdA( Map<String, Object> map ) {
		super( map );
		this.now = Mappable.instantFromMap( map.get( "now" ) );
		// A missing or null "zoneid" entry gives an empty Optional before ZoneId.of is reached, so
		// ZoneId.of only ever sees a present string.
		this.zoneid = Optional.ofNullable( Mappable.stringFromMap( map.get( "zoneid" ) ) ).map( ZoneId::of );
	}

	@Override
	protected YoxxiData addYoxxiData( YoxxiData data ) {
		return data.addKeyValue( "PA", Yoxxi.dateTimeToParam( now ))
				.addKeyValueIfExists( "PB", zoneid.map( Yoxxi::zoneIdToParam ));
	}

}
