/*
 * Answer that reports the central lock state in key "PA" as "Y" or "N". The flag is a plain
 * boolean rather than an Optional, so a missing value and "N" both read as false.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YIsCentrallyLockedA extends YoxxiAnswer {
	
	public final boolean islocked ;
	
	public YIsCentrallyLockedA( final YIsCentrallyLockedQ onQuestion , final YoxxiResult result , final boolean islocked ){
		super( onQuestion , result );		
		this.islocked = islocked;			
	}	

	public YIsCentrallyLockedA( final YHeader header , final RawDatagram answerDatagram ){
		super( header , answerDatagram );			
		// Only the exact string "Y" is true. "N", any other string, or a missing "PA" all give
		// false.
		this.islocked = answerDatagram.get( "PA" ).map( Yoxxi::paramToString ).map( s -> "Y".equals( s ) ).orElse( false );					
	}

	public YIsCentrallyLockedA( final Map<String , Object> param ){
		super( param );
		this.islocked = Mappable.booleanFromMap( param.get( "islocked" ) );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		// Always writes "PA", passing "Y" or "N" through Yoxxi.stringToParam.
		return super.addYoxxiData( data )				
			.addKeyValue( "PA" , Yoxxi.stringToParam( islocked ? "Y" : "N" ) );
	}
}
