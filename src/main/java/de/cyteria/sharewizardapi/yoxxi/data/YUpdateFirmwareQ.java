/*
 * Query carrying a component, a path name, a checksum byte array and a flash flag. These are
 * written to parameters PA, PB, PC and PD and read back from the same keys. A copy constructor
 * lets the checksum be replaced while every other field is kept.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YoboxComponent;

import java.util.Map;

public class YUpdateFirmwareQ extends YoxxiQuery<YUpdateFirmwareA>
{
  public final YoboxComponent component;
  public final String pathname;
  /**
   * The array reference is stored as given in every constructor, so later changes by whoever holds
   * it show up in what addYoxxiData sends.
   */
  public final byte[] filecrc32;
  public final boolean performFlash;

  public YUpdateFirmwareQ( YoboxComponent component, String pathname,
                           byte[] filecrc32, boolean performFlash )
  {
    this.component = component;
    this.pathname = pathname;
    this.filecrc32 = filecrc32;
    this.performFlash = performFlash;
  }

  public YUpdateFirmwareQ( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
    // All four parameters are required, since each is read with getOrException. An unrecognised
    // component name still falls back to _UNKNOWN rather than throwing.
    component =
        YoboxComponent.byProtocolName( Yoxxi.paramToString( datagram
                                           .getOrException( "PA" ) ) )
            .orElse( YoboxComponent._UNKNOWN );
    pathname =
        Yoxxi.paramToString( datagram.getOrException( "PB" ) );
    filecrc32 =
        Yoxxi.paramToBinary( datagram.getOrException( "PC" ) );
    performFlash =
        Yoxxi.paramToBoolean( datagram
                                  .getOrException( "PD" ) );
  }

  public YUpdateFirmwareQ( Map<String, Object> map )
  {
    super( map );
    // _UNKNOWN is passed as the fallback for the stored component; the other three fields come
    // straight from their map entries.
    component = Mappable.enumFromMap( map.get( "component" ), YoboxComponent._UNKNOWN );
    pathname = Mappable.stringFromMap( map.get( "pathname" ) );
    filecrc32 = Mappable.byteArrayFromMap( map.get( "filecrc32" ) );
    performFlash = Mappable.booleanFromMap( map.get( "performFlash" ) );
  }

  /**
   * Takes component, pathname and performFlash from old and only replaces the checksum. old is
   * also passed to the base copy constructor.
   */
  public YUpdateFirmwareQ( YUpdateFirmwareQ old, byte[] filecrc32 )
  {
    super( old );
    this.component = old.component;
    this.pathname = old.pathname;
    this.filecrc32 = filecrc32;
    this.performFlash = old.performFlash;
  }

  @Override
  protected YoxxiData addYoxxiData( YoxxiData yd )
  {
    // The keys mirror the datagram constructor, so a query written here and parsed back gives the
    // same values, except that an unknown component is re-sent under _UNKNOWN's protocol name.
    return yd.addKeyValue( "PA",
        Yoxxi.stringToParam( component.protocolName ) )
               .addKeyValue( "PB",
                   Yoxxi.stringToParam( pathname ) )
               .addKeyValue( "PC",
                   Yoxxi.binaryToParam( filecrc32 ) )
               .addKeyValue( "PD",
                   Yoxxi.booleanToParam( performFlash ) );

  }
}
