/*
 * A query with no parameters of its own. All four constructors pass their input straight to
 * YoxxiQuery, and addYoxxiData returns the data it receives unchanged, so serialising this query
 * adds no keys.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YGPSQueryPositionCmdQ extends YoxxiQuery<YGPSQueryPositionCmdA> {
	
	public YGPSQueryPositionCmdQ() {
		super();
	}

	public YGPSQueryPositionCmdQ( final Map<String , Object> param ){
		super( param );
	}
	
	public YGPSQueryPositionCmdQ( final YHeader header , final RawDatagram queryDatagram ){
		super( header , queryDatagram );
	}

	public YGPSQueryPositionCmdQ( final YoxxiQuery<YGPSQueryPositionCmdA> copy ){
		super( copy );
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		return data;
	}	
}
