/*
 * Answer that reports whether a vehicle was identified and gives its id. It can be built from a
 * question plus a result, from a received datagram, or from a parameter map. Both fields are
 * Optional, so a missing key stays apart from false or empty, and addYoxxiData passes each
 * Optional to addKeyValueIfExists.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.Optional;

public class YGetVehicleIdentificationA extends YoxxiAnswer {

	public final Optional<Boolean> isAvailable ;
	public final Optional<String> vehicleId ;
	
	public YGetVehicleIdentificationA( final YGetVehicleIdentificationQ onQuestion , final YoxxiResult result , 
															final Boolean isAvailable , final String vehicleId ){
		super( onQuestion , result );		
		this.isAvailable = Optional.ofNullable( isAvailable );
		this.vehicleId = Optional.ofNullable( vehicleId );
	}	

	public YGetVehicleIdentificationA( final YHeader header , final RawDatagram answerDatagram ){
		super( header , answerDatagram );			
		// Only the exact string "S" maps to true. Any other value that is present, such as "N" or
		// "X", becomes false.
		this.isAvailable = answerDatagram.get( "PA" ).map( Yoxxi::paramToString ).map( s -> "S".equals( s ) );
		this.vehicleId = answerDatagram.get( "PB" ).map( Yoxxi::paramToString );
	}

	public YGetVehicleIdentificationA( final Map<String , Object> param ){
		super( param );
		this.isAvailable = Optional.ofNullable( Mappable.booleanFromMap( param.get( "isAvailable" ) ) );
		this.vehicleId = Optional.ofNullable( Mappable.stringFromMap( param.get( "vehicleId" ) ) );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		// Booleans are encoded as "S" or "N", matching the decoding above, so a received "X" is
		// sent on as "N".
		return super.addYoxxiData( data )
			.addKeyValueIfExists( "PA" , isAvailable.map( b -> b ? "S" : "N" ) )
			.addKeyValueIfExists( "PB" , vehicleId );
	}
}
