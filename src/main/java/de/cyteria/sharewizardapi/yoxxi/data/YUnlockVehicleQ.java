/*
 * Query without parameters whose replies are decoded into YUnlockVehicleA via the constructor
 * reference that answerGenerator returns.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YUnlockVehicleQ extends YoxxiQuery<YUnlockVehicleA>
{
  public YUnlockVehicleQ()
  {
    super();
  }

  public YUnlockVehicleQ( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
  }

  public YUnlockVehicleQ( Map<String, Object> map )
  {
    super( map );
  }

  /**
   * Hands the data back unchanged, so this query writes no keys of its own.
   */
  @Override
  protected YoxxiData addYoxxiData( YoxxiData yd )
  {
    return yd;
  }

  @Override
  public BiFunction<YHeader, RawDatagram, YUnlockVehicleA> answerGenerator()
  {
    return YUnlockVehicleA::new;
  }

}
