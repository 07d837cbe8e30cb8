/*
 * Holds SIM card settings: country code, network code and provider number, plus an optional phone
 * number, APN and PIN. It converts between a six-position value set, a map and text.
 */
package de.cyteria.sharewizardapi.yoxxi.types;

import biz.wellenex.quarterback.util.FieldsToString;
import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram.RawValueSet;

import java.util.Map;
import java.util.Optional;

public class YSim implements Mappable.ReflectiveMappable, FieldsToString
{
  public final String countryCode, networkCode, providerIdentificationNumber;
  public final Optional<String> phoneNumber, apn, pin;

  public YSim( final String countryCode, final String networkCode,
               final String providerId, final String phoneNumber,
               final String apn, final String pin )
  {
    this.countryCode = countryCode;
    this.networkCode = networkCode;
    this.providerIdentificationNumber = providerId;
    // Null arguments become empty Optionals.
    this.phoneNumber = Optional.ofNullable( phoneNumber );
    this.apn = Optional.ofNullable( apn );
    this.pin = Optional.ofNullable( pin );
  }

  /** Creates a new instance parsing the given RawValueSet.
   * The RawValueSet must not be null. Missing or empty
   * elements are allowed. */
  public YSim( final RawValueSet params )
  {
    // Each of the first three positions defaults to an empty string when missing.
    this.countryCode = params.get( 0 ).orElse( "" );
    this.networkCode = params.get( 1 ).orElse( "" );
    this.providerIdentificationNumber = params.get( 2 ).orElse( "" );
    // The optional positions are taken as returned, so an absent element stays an empty Optional
    // rather than an empty string.
    this.phoneNumber = params.get( 3 );
    this.apn = params.get( 4 );
    this.pin = params.get( 5 );
  }

  public YSim( final Map<String,Object> map )
  {
    this.countryCode = Mappable.stringFromMap( map.get("countryCode") );
    this.networkCode = Mappable.stringFromMap( map.get("networkCode") );
    this.providerIdentificationNumber = Mappable.stringFromMap( map.get("providerIdentificationNumber") );
    this.phoneNumber = Optional.ofNullable( Mappable.stringFromMap( map.get("phoneNumber") ) );
    this.apn = Optional.ofNullable( Mappable.stringFromMap( map.get("apn") ) );
    this.pin = Optional.ofNullable( Mappable.stringFromMap( map.get("pin") ) );
  }

  public RawValueSet toValueSet()
  {
    // Six values are passed, with null in the slot of each absent optional, so later positions
    // keep their place. Unlike YGeo, trailing nulls are not dropped.
    return new RawValueSet( this.countryCode, this.networkCode, 
                            this.providerIdentificationNumber,
                            this.phoneNumber.orElse( null ),
                            this.apn.orElse( null ),
                            this.pin.orElse( null ) );
  }

  @Override
  public final String toString()
  {
    return toStringImpl();
  }
}
