/*
 * Query with no parameters whose replies are decoded into YRebootCmdA through the constructor
 * reference returned by answerGenerator.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YRebootCmdQ extends YoxxiQuery<YRebootCmdA>
{
  public YRebootCmdQ()
  {
    super();
  }

  public YRebootCmdQ( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
  }

  public YRebootCmdQ( Map<String, Object> map )
  {
    super( map );
  }

  /**
   * Returns the data unchanged, so this query contributes no keys of its own.
   */
  @Override
  protected YoxxiData addYoxxiData( YoxxiData yd )
  {
    return yd;
  }

  @Override
  public BiFunction<YHeader, RawDatagram, YRebootCmdA> answerGenerator()
  {
    return YRebootCmdA::new;
  }
}
