/*
 * Answer to the lock-door query with no data of its own. Its three constructors only pass their
 * input to YoxxiAnswer, and it keeps the inherited addYoxxiData, so only base fields are read and
 * written.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YLockDoorA extends YoxxiAnswer {
	
	public YLockDoorA( final YLockDoorQ onQuestion , final YoxxiResult result ){
		super( onQuestion , result );						
	}	

	public YLockDoorA( final YHeader header , final RawDatagram answerDatagram ){
		super( header , answerDatagram );								
	}

	public YLockDoorA( final Map<String , Object> param ){
		super( param );		
	}
}
