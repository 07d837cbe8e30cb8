/*
 * Answer that tells whether the vehicle is charging, as a plain boolean in "PA": "Y" for true and
 * "N" for false. A missing key decodes to false and is written back as "N", so after a round trip
 * a missing value looks the same as "N".
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YIsChargingA extends YoxxiAnswer {

	public final boolean isCharging ;
	
	public YIsChargingA( final YIsChargingQ onQuestion , final YoxxiResult result , final boolean isCharging ){
		super( onQuestion , result );		
		this.isCharging = isCharging;			
	}	

	public YIsChargingA( final YHeader header , final RawDatagram answerDatagram ){
		super( header , answerDatagram );			
		// The match is case-sensitive, so "y" or "S" also give false.
		this.isCharging = answerDatagram.get( "PA" ).map( Yoxxi::paramToString ).map( s -> "Y".equals( s ) ).orElse( false );					
	}

	public YIsChargingA( final Map<String , Object> param ){
		super( param );
		this.isCharging = Mappable.booleanFromMap( param.get( "isCharging" ) );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		return super.addYoxxiData( data )				
			.addKeyValue( "PA" , Yoxxi.stringToParam( isCharging ? "Y" : "N" ) );
	}
}
