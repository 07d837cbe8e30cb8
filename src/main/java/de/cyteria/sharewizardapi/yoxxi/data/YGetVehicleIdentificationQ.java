/*
 * Query for vehicle identification with three optional parameters under keys "PA", "PB" and "PC".
 * The datagram constructor reads the same keys that addYoxxiData writes, so a change to one side
 * needs the same change to the other. answerGenerator pairs the query with
 * YGetVehicleIdentificationA.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

public class YGetVehicleIdentificationQ extends YoxxiQuery<YGetVehicleIdentificationA> {
	public final Optional<Boolean> isAvailable ;			
	public final Optional<String> vehicleId ;
	public final Optional<Integer> fieldIntensity ;
										
	/**
	 * There is no explicit super call, so YoxxiQuery's no-argument constructor runs. Null
	 * arguments become empty Optionals.
	 */
	public YGetVehicleIdentificationQ( final Boolean isAvailable , final String vehicleId , final Integer fieldIntensity ){		
		this.isAvailable = Optional.ofNullable( isAvailable );
		this.vehicleId = Optional.ofNullable( vehicleId );
		this.fieldIntensity = Optional.ofNullable( fieldIntensity );
	}
	
	public YGetVehicleIdentificationQ( final YHeader header , final RawDatagram queryDatagram ){
		super( header , queryDatagram );
		// The exact string "S" gives true, any other value that is present gives false, and a
		// missing key stays empty.
		this.isAvailable = queryDatagram.get( "PA" ).map( Yoxxi::paramToString ).map( s -> "S".equals( s ) );
		this.vehicleId = queryDatagram.get( "PB" ).map( Yoxxi::paramToString );
		// Decoded with Yoxxi.paramToInt and written back below through Object.toString, so 42 goes
		// out as "42".
		this.fieldIntensity = queryDatagram.get( "PC" ).map( Yoxxi::paramToInt );
	}

	public YGetVehicleIdentificationQ( final Map<String , Object> param ){
		super( param );
		this.isAvailable = Optional.ofNullable( Mappable.booleanFromMap( param.get( "isAvailable" ) ) );
		this.vehicleId = Optional.ofNullable( Mappable.stringFromMap( param.get( "vehicleId" ) ) );
		this.fieldIntensity = Optional.ofNullable( Mappable.intFromMap( param.get( "fieldIntensity" ) ) );		
	}
	
	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		// Builds on data itself rather than on super.addYoxxiData, unlike the answer classes in
		// this package.
		return data
			.addKeyValueIfExists( "PA" , isAvailable.map( b -> b ? "S" : "N" ) )
			.addKeyValueIfExists( "PB" , vehicleId )
			.addKeyValueIfExists( "PC" , fieldIntensity.map( Object::toString ) );
	}

	@Override
	public BiFunction<YHeader , RawDatagram , YGetVehicleIdentificationA> answerGenerator() {
		return YGetVehicleIdentificationA::new;
	}
}
