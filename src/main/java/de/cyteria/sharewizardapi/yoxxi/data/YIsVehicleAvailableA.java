/*
 * Answer that tells whether the vehicle is available, as a plain boolean carried in "PA" as "Y" or
 * "N". YGetVehicleIdentificationA keeps its availability flag with "S" and as an Optional, so the
 * two encodings must not be swapped.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YIsVehicleAvailableA extends YoxxiAnswer {

	public final boolean isavailable ;
	
	public YIsVehicleAvailableA( final YIsVehicleAvailableQ onQuestion , final YoxxiResult result ,
															final boolean isavailable ){
		super( onQuestion , result );		
		this.isavailable = isavailable;			
	}	

	public YIsVehicleAvailableA( final YHeader header , final RawDatagram answerDatagram ){
		super( header , answerDatagram );			
		// Only the exact string "Y" is true, and a missing "PA" defaults to false.
		this.isavailable = answerDatagram.get( "PA" ).map( Yoxxi::paramToString ).map( s -> "Y".equals( s ) ).orElse( false );					
	}

	public YIsVehicleAvailableA( final Map<String , Object> param ){
		super( param );
		this.isavailable = Mappable.booleanFromMap( param.get( "isavailable" ) );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		return super.addYoxxiData( data )				
			.addKeyValue( "PA" , Yoxxi.stringToParam( isavailable ? "Y" : "N" ) );
	}
}
