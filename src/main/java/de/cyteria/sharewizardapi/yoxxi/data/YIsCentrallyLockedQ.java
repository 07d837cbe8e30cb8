/*
 * Query for the central lock state with no parameters. Its constructors pass their input to
 * YoxxiQuery, addYoxxiData adds no keys, and answerGenerator builds the reply as
 * YIsCentrallyLockedA from header and datagram.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YIsCentrallyLockedQ extends YoxxiQuery<YIsCentrallyLockedA> {
	
	public YIsCentrallyLockedQ() {
		super();
	}

	public YIsCentrallyLockedQ( final Map<String , Object> param ){
		super( param );
	}
	
	public YIsCentrallyLockedQ( final YHeader header , final RawDatagram queryDatagram ){
		super( header , queryDatagram );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		return data;
	}

	@Override
	public BiFunction<YHeader , RawDatagram , YIsCentrallyLockedA> answerGenerator() {
		return YIsCentrallyLockedA::new;
	}
}
