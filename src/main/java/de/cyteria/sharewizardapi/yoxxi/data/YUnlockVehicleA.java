/*
 * Answer to YUnlockVehicleQ with no fields of its own, built from a query and result, from a
 * received datagram, or from a map.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YUnlockVehicleA extends YoxxiAnswer
{

  public YUnlockVehicleA( YUnlockVehicleQ q, YoxxiResult yoxxiResult )
  {
    super( q, yoxxiResult );
  }

  public YUnlockVehicleA( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
  }

  public YUnlockVehicleA( Map<String, Object> map )
  {
    super( map );
  }

}
