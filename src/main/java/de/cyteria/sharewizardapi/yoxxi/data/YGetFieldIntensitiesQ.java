/*
 * A query with no parameters: addYoxxiData adds nothing. answerGenerator tells the caller to build
 * the reply with YGetFieldIntensitiesA's header-and-datagram constructor.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YGetFieldIntensitiesQ extends YoxxiQuery<YGetFieldIntensitiesA> {
	
	public YGetFieldIntensitiesQ() {
		super();
	}
		
	public YGetFieldIntensitiesQ( final YHeader header , final RawDatagram queryDatagram ){
		super( header , queryDatagram );
	}

	public YGetFieldIntensitiesQ( final Map<String , Object> param ){
		super( param );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		return data;
	}

	/**
	 * The constructor reference matches BiFunction<YHeader, RawDatagram, ...>, so each incoming
	 * answer is decoded from "PB" by that constructor.
	 */
	@Override
	public BiFunction<YHeader , RawDatagram , YGetFieldIntensitiesA> answerGenerator() {
		return YGetFieldIntensitiesA::new;
	}
	
}
