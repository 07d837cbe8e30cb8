/*
 * Query with no parameters of its own. Its replies are decoded into YUnlockDoorPermanentlyA
 * through the constructor reference from answerGenerator.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YUnlockDoorPermanentlyQ extends
    YoxxiQuery<YUnlockDoorPermanentlyA>
{
  public YUnlockDoorPermanentlyQ()
  {
    super();
  }

  public YUnlockDoorPermanentlyQ( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
  }

  public YUnlockDoorPermanentlyQ( Map<String, Object> map )
  {
    super( map );
  }

  /**
   * Returns the data untouched, so no parameter keys are added for this query.
   */
  @Override
  protected YoxxiData addYoxxiData( YoxxiData yd )
  {
    return yd;
  }

  @Override
  public BiFunction<YHeader, RawDatagram, YUnlockDoorPermanentlyA> answerGenerator()
  {
    return YUnlockDoorPermanentlyA::new;
  }

}
