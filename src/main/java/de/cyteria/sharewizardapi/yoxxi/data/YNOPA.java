/*
 * Answer to a no-op question. When built from the question it always carries OK, and it always
 * adds "PA" = "S" to the base data.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YNOPA extends YoxxiAnswer {

	/**
	 * The result is fixed to YoxxiResult.OK, so this constructor cannot report a failure.
	 */
	public YNOPA( final YNOPQ onQuestion ){
		super( onQuestion , YoxxiResult.OK );						
	}	

	public YNOPA( final YHeader header , final RawDatagram answerDatagram ){
		super( header , answerDatagram );								
	}	

	public YNOPA( final Map<String , Object> param ){
		super( param );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		// "S" is added as a raw String, not through Yoxxi.stringToParam, and it is added whichever
		// constructor built the object.
		return super.addYoxxiData( data )				
			.addKeyValue( "PA" , "S" );
	}

}
