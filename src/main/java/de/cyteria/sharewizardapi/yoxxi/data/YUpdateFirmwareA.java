/*
 * Answer to YUpdateFirmwareQ with no fields of its own. It is built from a query and result, from
 * a received header and datagram, or from a map.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YUpdateFirmwareA extends YoxxiAnswer
{

  public YUpdateFirmwareA( YUpdateFirmwareQ q, YoxxiResult yoxxiResult )
  {
    super( q, yoxxiResult );
  }

  public YUpdateFirmwareA( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
  }

  public YUpdateFirmwareA( Map<String, Object> map )
  {
    super( map );
  }

}
