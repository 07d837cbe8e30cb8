/*
 * Answer that carries field intensities as one comma-separated string, read from and written back
 * to key "PB". getIntensities turns that string into a fresh map on each call.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.StringTokenizer;

public class YGetFieldIntensitiesA extends YoxxiAnswer {

	/**
	 * Raw list of ids and intensities in alternation, e.g. "A,12,B,7". It is empty when "PB" is
	 * absent or when null was passed in.
	 */
	public final Optional<String> vehicleIds ;
	
	public YGetFieldIntensitiesA( final YGetFieldIntensitiesQ onQuestion , final YoxxiResult result , final String vehicleIds ){
		super( onQuestion , result );		
		this.vehicleIds = Optional.ofNullable( vehicleIds );
	}	

	public YGetFieldIntensitiesA( final YHeader header , final RawDatagram answerDatagram ){
		super( header , answerDatagram );			
		this.vehicleIds = answerDatagram.get( "PB" ).map( Yoxxi::paramToString );
	}

	public YGetFieldIntensitiesA( final Map<String , Object> param ){
		super( param );
		this.vehicleIds = Optional.ofNullable( Mappable.stringFromMap( param.get( "vehicleIds" ) ) );
	}

	/**
	 * Pairs the tokens in order, so "A,12,B,7" gives {A=12, B=7}. A repeated id keeps its last
	 * value, an empty field gives an empty map, and StringTokenizer skips empty tokens, so "A,,12"
	 * reads as "A,12".
	 */
	public Map<String , Integer> getIntensities() {
		final Map<String , Integer> m = new HashMap<>();
		final StringTokenizer st = new StringTokenizer( vehicleIds.orElse( "" ) , "," );
		while ( st.hasMoreTokens() ){
			String vehId = st.nextToken();
			// An id with no value after it, as in "A,12,B", is dropped instead of parsed.
			if ( ! st.hasMoreTokens() ) break;
			// An intensity that is not a number throws NumberFormatException.
			m.put( vehId , Integer.parseInt( st.nextToken() ) );
		}
		return m;
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		return super.addYoxxiData( data ).addKeyValueIfExists( "PB" , vehicleIds );
	}
}
