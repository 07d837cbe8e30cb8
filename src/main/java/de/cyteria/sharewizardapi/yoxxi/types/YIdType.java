/*
 * Lists identifier kinds, each with the code string used for it in value sets, and looks a kind up
 * by that code.
 */
package de.cyteria.sharewizardapi.yoxxi.types;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public enum YIdType
{
  UNKNOWN("0"), MOBILE("1"), HITAG16CARD("2"), HITAG32CARD("3"), MIFARECARD("4"), ASSETPUBLICKEY("5"),
  ICODE_ISO15693("6");
  
  private static Map<String,YIdType> yoxxiToType = new HashMap<>();
  
  static {
    // Runs after all constants exist and fills the code-to-type map; the codes are distinct, so no
    // entry is overwritten.
    Stream.of( YIdType.values() ).forEach( t->yoxxiToType.put(t.yoxxiId(), t) );
  }
  
  public static Optional<YIdType> ofYoxxiId( final String yoxxiid )
  {
    // An unregistered or null code gives an empty Optional rather than UNKNOWN.
    return Optional.ofNullable( yoxxiToType.get(yoxxiid) );
  }

  
  private String yoxxiid;

  YIdType( String yoxxiid )
  {
    this.yoxxiid = yoxxiid;
  }
  
  public String yoxxiId()
  {
    return this.yoxxiid;
  }
}
