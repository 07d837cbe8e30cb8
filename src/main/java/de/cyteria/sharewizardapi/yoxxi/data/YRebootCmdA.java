/*
 * Answer to YRebootCmdQ with no fields of its own. It is built from a query and result, from a
 * received header and datagram, or from a map.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YRebootCmdA extends YoxxiAnswer
{

  public YRebootCmdA( YRebootCmdQ q, YoxxiResult yoxxiResult )
  {
    super( q, yoxxiResult );
  }

  public YRebootCmdA( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
  }

  public YRebootCmdA( Map<String, Object> map )
  {
    super( map );
  }

}
