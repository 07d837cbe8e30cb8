/*
 * Answer that tells whether a charger is connected, stored as a plain boolean and carried in "PA"
 * as "Y" or "N". A datagram without "PA" decodes to false, and serialising always writes "PA", so
 * a missing key comes back out as "N".
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YIsChargeConnectedA extends YoxxiAnswer {

	public final boolean isChargeConnected ;
	
	public YIsChargeConnectedA( final YIsChargeConnectedQ onQuestion , final YoxxiResult result , final boolean isChargeConnected ){
		super( onQuestion , result );		
		this.isChargeConnected = isChargeConnected;			
	}	

	public YIsChargeConnectedA( final YHeader header , final RawDatagram answerDatagram ){
		super( header , answerDatagram );			
		// Only the exact string "Y" is true. Any other value, or a missing one, is false.
		this.isChargeConnected = answerDatagram.get( "PA" ).map( Yoxxi::paramToString ).map( s -> "Y".equals( s ) ).orElse( false );					
	}

	public YIsChargeConnectedA( final Map<String , Object> param ){
		super( param );
		this.isChargeConnected = Mappable.booleanFromMap( param.get( "isChargeConnected" ) );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		// stringToParam wraps the letter, and the key is written whichever constructor built the
		// object.
		return super.addYoxxiData( data )				
			.addKeyValue( "PA" , Yoxxi.stringToParam( isChargeConnected ? "Y" : "N" ) );
	}
}
