/*
 * Holds a device's current-state report as nine optional values: network, signal, time, GNSS mode,
 * supply voltage, traction battery, battery-low flag, CAN odometer and features. It can be built
 * from plain values where nulls become empty, from a datagram where keys PA to PI each feed one
 * field, or from a map keyed by the field names. addYoxxiData writes every present field under the
 * same key letter the datagram constructor reads it from and skips empty ones, so both methods
 * must be changed together when a key is added or moved.
 */
package de.cyteria.sharewizardapi.yoxxi.data.basic;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YoboxGPSMode;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class  YCurrentStateInfoHdQ extends YoxxiQuery<YCurrentStateInfoHdA> {

	/**
	 * Identifier of the current mobile network, if present
	 */
	public final Optional<Integer> mobileNetworkId;

	/**
	 * Received signal level of the mobile network, if present
	 */
	public final Optional<Integer> mobileNetworkSignalStrength;

	/**
	 * Current device date and time, if present
	 */
	public final Optional<Instant> currentTime;

	/**
	 * Availability of GNSS
	 */
	public final Optional<YoboxGPSMode> gpsMode;

	/**
	 * Voltage of the Yobox power supply in mV
	 */
	public final Optional<Integer> batteryMilliVolt;

	/**
	 * Remaining traction battery level, if present
	 */
	public final Optional<Integer> tractionBatteryLevel;

	/**
	 * State of the Yobox battery.
	 */
	public final Optional<Boolean> terminalBatteryLow;

	/**
	 * Odometer value from CAN bus
	 */
	public final Optional<Integer> mileageFromCAN;

	/**
	 * Set of enabled features
	 */
	public final Optional<List<String>> features;

	/**
	 * The last parameter, availability, is what fills the features field; every argument may be
	 * null.
	 */
	public YCurrentStateInfoHdQ( Integer mobileNetworkId, Integer mobileNetworkSignalStrength,
			Instant currentTime, YoboxGPSMode gpsMode, Integer batteryMilliVolt,
			Integer tractionBatteryLevel, Boolean terminalBatteryLow, Integer mileageFromCAN,
			List<String> availability ) {
		this.mobileNetworkId = Optional.ofNullable( mobileNetworkId );
		this.mobileNetworkSignalStrength = Optional.ofNullable( mobileNetworkSignalStrength );
		this.currentTime = Optional.ofNullable( currentTime );
		this.gpsMode = Optional.ofNullable( gpsMode );
		this.batteryMilliVolt = Optional.ofNullable( batteryMilliVolt );
		this.tractionBatteryLevel = Optional.ofNullable( tractionBatteryLevel );
		this.terminalBatteryLow = Optional.ofNullable( terminalBatteryLow );
		this.mileageFromCAN = Optional.ofNullable( mileageFromCAN );
		this.features = Optional.ofNullable( availability );
	}
	
	public YCurrentStateInfoHdQ( YHeader header, RawDatagram datagram ) {
		super( header, datagram );
		this.mobileNetworkId = datagram.get( "PA" ).map( Yoxxi::paramToInt );
		this.mobileNetworkSignalStrength = datagram.get( "PB" ).map( Yoxxi::paramToInt );
		this.currentTime = datagram.get( "PC" ).map( Yoxxi::paramToDateTime );
		// paramToEnum already returns an Optional, so flatMap keeps gpsMode a single Optional
		// instead of an Optional nested inside another.
		this.gpsMode = datagram.get( "PD" ).flatMap( s -> Yoxxi.paramToEnum( YoboxGPSMode.class, s ) );
		this.batteryMilliVolt = datagram.get( "PE" ).map( Yoxxi::paramToInt );
		this.tractionBatteryLevel = datagram.get( "PF" ).map( Yoxxi::paramToInt );
		this.terminalBatteryLow = datagram.get( "PG" ).map( Yoxxi::paramToBoolean );
		this.mileageFromCAN = datagram.get( "PH" ).map( Yoxxi::paramToInt );
		// Each value in the PI set contributes its first element, or an empty string when it has
		// none, so the list keeps one item per value; a set of three values yields three strings
		// in the same order.
		this.features = datagram.getValueSet( "PI" ).map(
				l -> l.stream().map( s -> s.get( 0 ).orElse( "" ) ).collect( Collectors.toList() ) );
	}

	public YCurrentStateInfoHdQ( Map<String, Object> map ) {
		super( map );
		// Each map entry is read by the field's own name, matching how the field is named in this
		// class rather than its datagram key.
		mobileNetworkId = Optional.ofNullable( Mappable.intFromMap( map.get( "mobileNetworkId" ) ) );
		mobileNetworkSignalStrength = Optional.ofNullable( Mappable.intFromMap( map.get( "mobileNetworkSignalStrength" ) ) );
		currentTime = Optional.ofNullable( Mappable.instantFromMap( map.get( "currentTime" ) ) );
		// YoboxGPSMode._UNKNOWN is passed to enumFromMap as the fallback for the gps mode.
		gpsMode = Optional.ofNullable( Mappable.enumFromMap( map.get( "gpsMode" ), YoboxGPSMode._UNKNOWN ) );
		batteryMilliVolt = Optional.ofNullable( Mappable.intFromMap( map.get( "batteryMilliVolt" ) ) );
		tractionBatteryLevel = Optional.ofNullable( Mappable.intFromMap( map.get( "tractionBatteryLevel" ) ) );
		terminalBatteryLow = Optional.ofNullable( Mappable.booleanFromMap( map.get( "terminalBatteryLow" ) ) );
		mileageFromCAN = Optional.ofNullable( Mappable.intFromMap( map.get( "mileageFromCAN" ) ) );
		// Features are turned into strings with toString, so any element type in the map's list is
		// accepted.
		features = Optional.ofNullable( Mappable.listFromMap( map.get( "features" ), Object::toString ) );
	}

	@Override
	protected YoxxiData addYoxxiData( YoxxiData data ) {
		// Each addKeyValueIfExists call writes its key only when the Optional holds a value,
		// converting it with the Yoxxi helper that mirrors the paramTo method used when reading.
		return data.addKeyValueIfExists( "PA", mobileNetworkId.map( Yoxxi::intToParam ))
				.addKeyValueIfExists( "PB", mobileNetworkSignalStrength.map( Yoxxi::intToParam ))
				.addKeyValueIfExists( "PC", currentTime.map( Yoxxi::dateTimeToParam ))
				.addKeyValueIfExists( "PD", gpsMode.map( Yoxxi::enumToParam ))
				.addKeyValueIfExists( "PE", batteryMilliVolt.map( Yoxxi::intToParam ))
				.addKeyValueIfExists( "PF", tractionBatteryLevel.map( Yoxxi::intToParam ))
				.addKeyValueIfExists( "PG", terminalBatteryLow.map( Yoxxi::booleanToParam ))
				.addKeyValueIfExists( "PH", mileageFromCAN.map( Yoxxi::intToParam ))
				.addKeyValuesIfExists( "PI", features, RawDatagram.RawValueSet::new );
	}

}
