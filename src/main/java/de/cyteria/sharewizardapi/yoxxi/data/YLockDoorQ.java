/*
 * Lock-door query with no parameters. The constructors pass their input to YoxxiQuery and
 * addYoxxiData adds no keys. answerGenerator supplies YLockDoorA::new, whose reply carries only
 * what YoxxiAnswer handles.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YLockDoorQ extends YoxxiQuery<YLockDoorA> {
	
	public YLockDoorQ() {
		super();
	}

	public YLockDoorQ( final Map<String , Object> param ){
		super( param );
	}
	
	public YLockDoorQ( final YHeader header , final RawDatagram queryDatagram ){
		super( header , queryDatagram );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		return data;
	}

	@Override
	public BiFunction<YHeader , RawDatagram , YLockDoorA> answerGenerator() {
		return YLockDoorA::new;
	}
}
