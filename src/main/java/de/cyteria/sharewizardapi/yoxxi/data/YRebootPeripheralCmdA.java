/*
 * Answer to YRebootPeripheralCmdQ with no extra fields. Its constructors build it from a query and
 * result, from a received header and datagram, or from a stored map.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YRebootPeripheralCmdA extends YoxxiAnswer
{

  public YRebootPeripheralCmdA( YRebootPeripheralCmdQ q, YoxxiResult yoxxiResult )
  {
    super( q, yoxxiResult );
  }

  public YRebootPeripheralCmdA( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
  }

  public YRebootPeripheralCmdA( Map<String, Object> map )
  {
    super( map );
  }

}
