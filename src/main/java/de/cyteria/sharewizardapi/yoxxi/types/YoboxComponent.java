/*
 * Names device components with the code each one uses in the protocol, and finds a component by
 * that code.
 */
package de.cyteria.sharewizardapi.yoxxi.types;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public enum YoboxComponent
{
  _UNKNOWN("_"),
  Core("CORE"),
  Bootloader("BOOT"),
  Cardreader("CARD"),
  Keyholder("KEY"),
  Bluetooth("BT");
  
  private static Map<String,YoboxComponent> componentsByProtocolName = new HashMap<>();

  static {
    // Filled once after all constants exist; byProtocolName reads it.
    Stream.of( YoboxComponent.values() )
          .forEach( c -> YoboxComponent.componentsByProtocolName.put( c.protocolName,
                                                                     c ) );
  }

  public final String protocolName;

  YoboxComponent( final String protocolName )
  {
    this.protocolName = protocolName;
  }

  public static Optional<YoboxComponent> byProtocolName( final String protocolName )
  {
    // An unknown code gives an empty Optional; _UNKNOWN has its own code "_", so it parses back to
    // itself.
    return Optional.ofNullable( YoboxComponent.componentsByProtocolName.get( protocolName ) );
  }
}
