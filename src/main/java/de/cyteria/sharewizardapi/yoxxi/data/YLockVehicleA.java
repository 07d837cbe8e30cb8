/*
 * Answer to the lock-vehicle query with no fields of its own. The constructors pass their input to
 * YoxxiAnswer and no serialisation is overridden, so the reply holds only what the base class
 * reads and writes.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YLockVehicleA extends YoxxiAnswer {
	
	public YLockVehicleA( final YLockVehicleQ onQuestion , final YoxxiResult result ){
		super( onQuestion , result );						
	}	

	public YLockVehicleA( final YHeader header , final RawDatagram answerDatagram ){
		super( header , answerDatagram );			
	}

	public YLockVehicleA( final Map<String , Object> param ){
		super( param );
	}

}
