/*
 * Answer to YUnlockDoorPermanentlyQ with no fields of its own. It is constructed from a query and
 * result, from a received header and datagram, or from a map.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YUnlockDoorPermanentlyA extends YoxxiAnswer
{

  public YUnlockDoorPermanentlyA( YUnlockDoorPermanentlyQ q,
                                  YoxxiResult yoxxiResult )
  {
    super( q, yoxxiResult );
  }

  public YUnlockDoorPermanentlyA( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
  }

  public YUnlockDoorPermanentlyA( Map<String, Object> map )
  {
    super( map );
  }

}
