/*
 * Protocol header that holds a version number and a timestamp. It is built from a datagram keyed
 * "H", from explicit values, or from a parameter map, and yoxxiData turns it back into "H" and "T"
 * entries. The answer and query constructors in this package take a YHeader together with their
 * datagram.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.quarterback.core.QLog;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.function.Supplier;
import java.util.logging.Logger;

public class YHeader extends AbstractYoxxiBlock {
	
	 public final int protocolversion ;
	 public final Instant timestamp ;

	public YHeader( final RawDatagram datagram ){
		super();
		if ( ! "H".equals( datagram.identifyingKey ) ){
			throw new IllegalStateException( "YoxxiHeader, datagram is no header: " + datagram.toString() );
		}
		// A missing "H" value gives -1, which yoxxiData later treats as absent.
		this.protocolversion = datagram.get( "H" ).map( Yoxxi::paramToInt ).orElse( -1 );
		// The Supplier lets a try/catch produce a single value for the final field. A missing "T"
		// still throws IllegalStateException. A "T" that cannot be parsed is logged and replaced
		// by Instant.EPOCH.
		this.timestamp = ( ( Supplier<Instant> ) () -> {				
			try {
				return datagram.get( "T" ).map( Yoxxi::paramToDateTime ).orElseThrow( () -> new IllegalStateException( "YoxxiHeader, no timestamp found" ) );
			} catch ( final DateTimeParseException e ){
				Logger.getGlobal().warning( () -> QLog.throwable( e ) + "\nReturning EPOCH instead" );
				return Instant.EPOCH;
			}
		} ).get();
	}

	public YHeader( final int protocolversion , final Instant timestamp ){
		super();
		this.protocolversion = protocolversion;
		this.timestamp = timestamp;
	}

	public YHeader( final Map<String , Object> param ){
		super();
		this.protocolversion = Mappable.intFromMap( param.get( "protocolversion" ) );
		this.timestamp = Mappable.instantFromMap( param.get( "timestamp" ) );
	}

	@Override
	public YoxxiData yoxxiData() {
		// A version of 0 or less, including the -1 default, is written as a null "H" value.
		return Yoxxi.data()
			.addKeyValue( "H" , protocolversion > 0 ? Yoxxi.intToParam( protocolversion ) : null )
			.addKeyValue( "T" , Yoxxi.dateTimeToParam( timestamp ) );
	}
}
