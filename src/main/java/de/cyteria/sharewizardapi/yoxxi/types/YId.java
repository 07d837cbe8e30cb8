/*
 * Pairs an identifier type with its identifier string and converts the pair between value sets,
 * maps and text. YAuthId extends it with an auth element at position 2.
 */
package de.cyteria.sharewizardapi.yoxxi.types;

import biz.wellenex.quarterback.util.FieldsToString;
import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram.RawValueSet;

import java.util.Map;

public class YId
  implements Mappable.ReflectiveMappable, FieldsToString
{
  public final YIdType idType;
  public final String id;
  
  public YId( final YIdType idType, final String id )
  {
    this.idType = idType;
    this.id = id;
  }

  /** Creates a new instance parsing the given RawValueSet.
   * The RawValueSet must not be null. Missing or empty
   * elements are allowed. */
  public YId( final RawValueSet params )
  {
    // An absent or unregistered type code becomes UNKNOWN, and an absent id becomes an empty
    // string.
    this.idType = params.get( 0 ).flatMap( YIdType::ofYoxxiId ).orElse( YIdType.UNKNOWN );
    this.id = params.get( 1 ).orElse( "" );
  }

  public YId( final Map<String,Object> map )
  {
    this.idType = Mappable.enumFromMap( map.get("idType"), YIdType.UNKNOWN );
    this.id = Mappable.stringFromMap( map.get("id") );
  }

  public RawValueSet toValueSet()
  {
    // Writes the type's code first, e.g. MOBILE with id x gives "1", "x".
    return new RawValueSet( this.idType.yoxxiId(), this.id );
  }

  @Override
  public final String toString()
  {
    return toStringImpl();
  }
}
