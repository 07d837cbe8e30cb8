/*
 * Query for the charging state with no parameters. All constructors pass their input to
 * YoxxiQuery, addYoxxiData adds nothing, and replies are decoded through YIsChargingA's
 * header-and-datagram constructor, which answerGenerator returns.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YIsChargingQ extends YoxxiQuery<YIsChargingA> {
	
	public YIsChargingQ() {
		super();
	}

	public YIsChargingQ( final Map<String , Object> param ){
		super( param );
	}
	
	public YIsChargingQ( final YHeader header , final RawDatagram queryDatagram ){
		super( header , queryDatagram );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		return data;
	}

	@Override
	public BiFunction<YHeader , RawDatagram , YIsChargingA> answerGenerator() {
		return YIsChargingA::new;
	}
}
