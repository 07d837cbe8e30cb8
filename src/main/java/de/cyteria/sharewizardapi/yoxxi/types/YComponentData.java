/*
 * Holds a component's identity and its hardware and firmware version numbers, read from a value
 * set or a map and written back as a three-element value set. Missing input falls back to _UNKNOWN
 * and 0.
 */
package de.cyteria.sharewizardapi.yoxxi.types;

import biz.wellenex.quarterback.util.FieldsToString;
import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram.RawValueSet;

import java.util.Map;
import java.util.Optional;

public class YComponentData
  implements Mappable.ReflectiveMappable, FieldsToString
{
  public final YoboxComponent id;
  public final int hardwareVersion, firmwareVersion;

  public YComponentData( final YoboxComponent id, final int hardwareVersion,
                         final int firmwareVersion )
  {
    this.id = id;
    this.hardwareVersion = hardwareVersion;
    this.firmwareVersion = firmwareVersion;
  }

  /** Creates a new instance parsing the given RawValueSet.
   * The RawValueSet must not be null. Missing or empty
   * elements are allowed. */
  public YComponentData( final RawValueSet params )
  {
    // A name that is absent or not registered in YoboxComponent maps to _UNKNOWN.
    this.id = params.get( 0 ).flatMap( YoboxComponent::byProtocolName )
                   .orElse( YoboxComponent._UNKNOWN );
    // A missing version becomes 0, but a non-numeric element makes Integer.parseInt throw
    // NumberFormatException.
    this.hardwareVersion = params.get( 1 ).map( Integer::parseInt ).orElse( 0 );
    this.firmwareVersion = params.get( 2 ).map( Integer::parseInt ).orElse( 0 );
  }

  public YComponentData( final Map<String,Object> map )
  {
    this.id = Mappable.enumFromMap( map.get("id"), YoboxComponent._UNKNOWN );
    // If intFromMap yields null, the version becomes 0, matching the value-set constructor.
    this.hardwareVersion = Optional.ofNullable( Mappable.intFromMap( map.get("hardwareVersion") ) )
                                   .orElse( 0 );
    this.firmwareVersion = Optional.ofNullable( Mappable.intFromMap( map.get("firmwareVersion") ) )
                                   .orElse( 0 );
  }

  public RawValueSet toValueSet()
  {
    // Writes the protocol name and decimal versions, e.g. Core, 2, 17 becomes CORE, 2, 17.
    // _UNKNOWN writes its own name "_", which parses back to _UNKNOWN.
    return new RawValueSet( this.id.protocolName,
                            Integer.toString(this.hardwareVersion), 
                            Integer.toString(this.firmwareVersion) );
  }

  @Override
  public final String toString()
  {
    return toStringImpl();
  }
}
