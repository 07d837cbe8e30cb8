/*
 * Answers the hello-world query with a single timestamp. It can be built from the query and a
 * result, from a datagram, or from a map, and addYoxxiData appends that timestamp as PA after
 * whatever the superclass writes.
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
import java.util.Map;

public class YHelloWorldHdA extends YoxxiAnswer {
	
	public final Instant now;

	public YHelloWorldHdA( YHelloWorldHdQ q, YoxxiResult result, Instant now ) {
		super( q, result );
		this.now = now;
	}

	public YHelloWorldHdA( YHeader header, RawDatagram datagram ) {
		super( header, datagram );
		// When the datagram has no PA, the current clock time is used instead, so an answer read
		// from a datagram always carries a time.
		this.now = datagram.get( "PA" ).map( Yoxxi::paramToDateTime ).orElse( Instant.now() );
	}

	public YHelloWorldHdA( Map<String, Object> map ) {
		super( map );
		// Unlike the datagram constructor, this one has no fallback time.
		this.now = Mappable.instantFromMap( map.get( "now" ) );
	}

	@Override
	protected YoxxiData addYoxxiData( YoxxiData data ) {
		return super.addYoxxiData( data )
				.addKeyValue( "PA", Yoxxi.dateTimeToParam( now ) )
				;
	}

}
