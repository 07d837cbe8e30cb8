/*
 * Holds a file entry with a name, a size and an optional checksum, and converts it to and from a
 * map in which the checksum is Base64 text under "chk".
 */
package de.cyteria.sharewizardapi.jsontypes;

import biz.wellenex.quarterback.util.FieldsToString;
import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.quarterback.core.Maps;
import de.cyteria.quarterback.crypt.B64;

import java.util.Map;
import java.util.Optional;

public class ShareWizardFile implements Mappable, FieldsToString
{
  public final String name;
  public final int size;
  public final Optional<byte[]> chk;
  public ShareWizardFile( String name, int size, byte[] chk )
  {
    this.name = name;
    this.size = size;
    // A null checksum becomes Optional.empty(), so chk itself is never null.
    this.chk = Optional.ofNullable( chk );
  }

  public ShareWizardFile( Map<String, Object> json )
  {
    // "size" must be an Integer: a Long throws ClassCastException and a missing key throws
    // NullPointerException. An absent "chk" gives null and then an empty Optional.
    this( (String)json.get( "name" ),
          (int)json.get( "size" ),
          Optional.ofNullable( (String)json.get( "chk" )).map(B64.dec()::decode ).orElse(null));
  }

  @Override
  public Map<String, Object> toMap()
  {
    return Maps.sOBuilder().put( "name", name ).put( "size", size )
               .putIfPresent( "chk", chk.map( B64.enc()::encodeToString ))
               .build();
  }

  @Override
  public String toString()
  {
    return toStringImpl();
  }
}
