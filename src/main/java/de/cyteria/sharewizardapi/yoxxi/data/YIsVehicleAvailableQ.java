/*
 * Query for availability with no parameters. The constructors pass their input to YoxxiQuery,
 * addYoxxiData returns its input unchanged, and answerGenerator gives the caller
 * YIsVehicleAvailableA::new to decode the reply from header and datagram.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YIsVehicleAvailableQ extends YoxxiQuery<YIsVehicleAvailableA> {
	
	public YIsVehicleAvailableQ() {
		super();
	}

	public YIsVehicleAvailableQ( final Map<String , Object> param ){
		super( param );
	}
	
	public YIsVehicleAvailableQ( final YHeader header , final RawDatagram queryDatagram ){
		super( header , queryDatagram );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		return data;
	}

	@Override
	public BiFunction<YHeader , RawDatagram , YIsVehicleAvailableA> answerGenerator() {
		return YIsVehicleAvailableA::new;
	}
}
