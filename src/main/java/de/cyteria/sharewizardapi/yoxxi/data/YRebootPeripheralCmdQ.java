/*
 * Query carrying a single YoboxComponent, which travels in parameter PA as its protocol name. It
 * can be built directly, from a received datagram or from a map, and replies decode into
 * YRebootPeripheralCmdA.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YoboxComponent;

import java.util.Map;
import java.util.function.BiFunction;

public class YRebootPeripheralCmdQ extends YoxxiQuery<YRebootPeripheralCmdA>
{
  public final YoboxComponent component;

  public YRebootPeripheralCmdQ( YoboxComponent component )
  {
    this.component = component;
  }

  public YRebootPeripheralCmdQ( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
    // PA must be present because getOrException is used, but a name that matches no component
    // becomes _UNKNOWN instead of failing.
    component =
        YoboxComponent.byProtocolName( Yoxxi.paramToString( datagram
                                           .getOrException( "PA" ) ) )
            .orElse( YoboxComponent._UNKNOWN );
  }

  public YRebootPeripheralCmdQ( Map<String, Object> map )
  {
    super( map );
    // _UNKNOWN is passed to enumFromMap as the fallback for the stored component entry.
    component = Mappable.enumFromMap( map.get( "component" ), YoboxComponent._UNKNOWN );
  }

  @Override
  protected YoxxiData addYoxxiData( YoxxiData yd )
  {
    // Writes the protocol name back into PA, mirroring the datagram constructor, so a parsed query
    // re-sends the same component name.
    return yd.addKeyValue( "PA",
        Yoxxi.stringToParam( component.protocolName ) );
  }

  @Override
  public BiFunction<YHeader, RawDatagram, YRebootPeripheralCmdA> answerGenerator()
  {
    return YRebootPeripheralCmdA::new;
  }

}
