/*
 * Models the greeting a device sends: its id, firmware version and maximum communication interval
 * are required, while components, features and SIM data are optional. The query can be built from
 * plain values, from a datagram under keys PA to PF, or from a map keyed by field names.
 * addYoxxiData writes the fields back under the same keys.
 */
package de.cyteria.sharewizardapi.yoxxi.data.basic;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YComponentData;
import de.cyteria.sharewizardapi.yoxxi.types.YSim;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class YHelloWorldHdQ extends YoxxiQuery<YHelloWorldHdA> {

	/**
	 * Yobox instance identifier
	 */
	public final String yoboxId;

	/**
	 * Firmware version
	 */
	public final int fwVersion;

	/**
	 * Maximum time duration before the next message is received
	 */
	public final Duration maxCommInterval;

	/**
	 * Present Yobox components
	 */
	public final Optional<List<YComponentData>> components;

	/**
	 * Set of activated features
	 */
	public final Optional<List<String>> features;

	/**
	 * SIM information
	 */
	public final Optional<YSim> sim;

	public YHelloWorldHdQ( String yoboxId, int fwVersion, Duration maxCommInterval,
			List<YComponentData> components, List<String> features, YSim sim ) {
		this.yoboxId = yoboxId;
		this.fwVersion = fwVersion;
		this.maxCommInterval = maxCommInterval;
		this.components = Optional.ofNullable( components );
		this.features = Optional.ofNullable( features );
		this.sim = Optional.ofNullable( sim );
	}

	public YHelloWorldHdQ( YHeader header, RawDatagram datagram ) {
		super( header, datagram );
		// PA, PB and PC are read with getOrException, while PD to PF go through getValueSet and
		// end up as empty Optionals when absent.
		this.yoboxId = Yoxxi.paramToString( datagram.getOrException( "PA" ) );
		this.fwVersion = Yoxxi.paramToInt( datagram.getOrException( "PB" ) );
		this.maxCommInterval = Yoxxi.paramToTimeRange( datagram.getOrException( "PC" ) );
		this.components = datagram.getValueSet( "PD" ).map(
				l -> l.stream().map( YComponentData::new ).collect( Collectors.toList() ) );
		this.features = datagram.getValueSet( "PE" ).map(
				l -> l.stream().map( s -> s.get( 0 ).orElse( "" ) ).collect( Collectors.toList() ) );
		// Only the first value of PF is turned into a YSim; any further values in that set are
		// ignored, and an empty set leaves sim empty.
		this.sim = datagram.getValueSet( "PF" ).flatMap( s -> s.stream().findFirst() )
				.map( YSim::new );
	}

	public YHelloWorldHdQ( Map<String, Object> map ) {
		super( map );
		this.yoboxId = Mappable.stringFromMap( map.get( "yoboxId" ) );
		this.fwVersion = Mappable.intFromMap( map.get( "fwVersion" ) );
		this.maxCommInterval = Mappable.durationFromMap( map.get( "maxCommInterval" ) );
		this.components = Optional.ofNullable( Mappable.listFromMap( map.get( "components" ),
				o -> Mappable.mappableFromMap( o, YComponentData::new ) ) );
		this.features
				= Optional.ofNullable( Mappable.listFromMap( map.get( "features" ), Object::toString ) );
		this.sim = Optional.ofNullable( Mappable.mappableFromMap( map.get( "sim" ), YSim::new ) );
	}

	@Override
	protected YoxxiData addYoxxiData( YoxxiData data ) {
		// Required fields are written with addKeyValue whatever their content, and optional ones
		// only when present. Components and features become one value set per element, while the
		// SIM becomes a single value set through toValueSet.
		return data
				.addKeyValue( "PA", Yoxxi.stringToParam( yoboxId ) )
				.addKeyValue( "PB", Yoxxi.intToParam( fwVersion ) )
				.addKeyValue( "PC", Yoxxi.timeRangeToParam( maxCommInterval ) )
				.addKeyValuesIfExists( "PD", components, YComponentData::toValueSet )
				.addKeyValuesIfExists( "PE", features, RawDatagram.RawValueSet::new )
				.addKeyValueIfExists( "PF", sim, YSim::toValueSet )
				;
	}

}
