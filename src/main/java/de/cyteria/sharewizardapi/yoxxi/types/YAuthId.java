package de.cyteria.sharewizardapi.yoxxi.types;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram.RawValueSet;

import java.util.Map;

/**
 * Wire layout is type code, id, auth. Positions 0 and 1 come from YId.
 */
public class YAuthId extends YId
{
  public final String auth;
  
  public YAuthId( final YIdType idType, final String id, final String auth )
  {
    super( idType, id );
    this.auth = auth;
  }

  /** Creates a new instance parsing the given RawValueSet.
   * The RawValueSet must not be null. Missing or empty
   * elements are allowed. */
  public YAuthId( final RawValueSet params )
  {
    super( params );

    // A missing auth becomes "".
    this.auth = params.get( 2 ).orElse( "" );
  }
  
  public YAuthId( final Map<String,Object> map )
  {
    super( map );

    this.auth = Mappable.stringFromMap( map.get("auth") );
  }
  
  @Override
  public RawValueSet toValueSet()
  {
    // Same three-element order the parsing constructor reads.
    return new RawValueSet( idType.yoxxiId(), id, auth );
  }
}
