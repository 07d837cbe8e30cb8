/*
 * Describes a file by name and size and converts it between value sets, maps and text. A size of
 * -1 marks a size that was not supplied, which keeps it apart from a real 0.
 */
package de.cyteria.sharewizardapi.yoxxi.types;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.quarterback.core.Maps;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram.RawValueSet;

import java.util.Map;
import java.util.Optional;

public class YFileDescriptor implements Mappable
{
  public String name;
  public int size;
        
  public YFileDescriptor( final String name, final int size )
  {
    this.name = name;
    this.size = size;
  }

  /** Creates a new instance parsing the given RawValueSet.
   * The RawValueSet must not be null. Missing or empty
   * elements are allowed. */
  public YFileDescriptor( final RawValueSet params )
  {
    this.name = params.get( 0 ).orElse( "" );
    // A missing size gives -1; a non-numeric size throws NumberFormatException.
    this.size = params.get( 1 ).map( Integer::parseInt ).orElse( -1 );
  }
  
  public YFileDescriptor( final Map<String,Object> map )
  {
    this.name = Optional.ofNullable( map.get("name") ).map( Object::toString ).orElse("");
    // Accepts either a Number, truncated by intValue, or text parsed as an int.
    this.size = Optional.ofNullable( map.get("size") )
                        .map( o -> o instanceof Number ? ((Number) o).intValue() 
                                                       : Integer.parseInt( o.toString() ) )
                        .orElse( -1 );
  }

  public RawValueSet toValueSet()
  {
    // An unknown size is written as "-1", so it survives a round trip through the value-set
    // constructor.
    return new RawValueSet( this.name, Integer.toString(this.size) );
  }

  /**
   * Subclasses can override this to add fields inside the parentheses of toString.
   */
  protected String toStringPart()
  {
    return "name:"+this.name+",size:"+this.size;
  }
  
  @Override
  public final String toString()
  {
    final String name = getClass().getName();
    
    // Uses the simple class name, e.g. YFileDescriptor(name:a.txt,size:12), so a subclass shows
    // its own name.
    return name.substring(name.lastIndexOf('.')+1) + "(" + toStringPart() + ")";
  }

  @Override
  public Map<String,Object> toMap()
  {
    return Maps.sOBuilder()
    .put( "name", name )
    .put( "size", size )
    .build();
  }
}
