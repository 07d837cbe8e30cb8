/*
 * Answer to YUnlockDoorTemporarilyQ carrying hasBeenOpened in PB and an optional isLocked in PC.
 * Both are appended after whatever the base answer writes, and UnlockDoorResult can be derived
 * from the whole answer.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.UnlockDoorResult;

import java.util.Map;
import java.util.Optional;

public class YUnlockDoorTemporarilyA extends YoxxiAnswer
{
  public final boolean hasBeenOpened;
  public final Optional<Boolean> isLocked;

  public YUnlockDoorTemporarilyA( YUnlockDoorTemporarilyQ q,
                                  YoxxiResult yoxxiResult, boolean hasBeenOpened,
                                  Boolean isLocked )
  {
    super( q, yoxxiResult );
    this.hasBeenOpened = hasBeenOpened;
    // A null isLocked becomes empty, so PC is then omitted when the answer is serialised.
    this.isLocked = Optional.ofNullable( isLocked );
  }

  public YUnlockDoorTemporarilyA( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
    // Only an exact "Y" counts as true. A missing PB defaults to "N", and any other string also
    // gives false.
    hasBeenOpened =
        "Y".equals( datagram.get( "PB" ).map( Yoxxi::paramToString ).orElse( "N" ) );
    // PC is optional, so isLocked stays empty when the datagram carries no lock state.
    isLocked =
        datagram.get( "PC" ).map( Yoxxi::paramToBoolean );
  }

  public YUnlockDoorTemporarilyA( Map<String, Object> map )
  {
    super( map );
    hasBeenOpened = Mappable.booleanFromMap( map.get( "hasBeenOpened" ) );
    isLocked = Optional.ofNullable( Mappable.booleanFromMap( map.get( "isLocked" ) ) );
  }

  /**
   * Delegates to UnlockDoorResult.of, which receives this whole answer.
   */
  public UnlockDoorResult unlockDoorResult()
  {
    return UnlockDoorResult.of( this );
  }

  @Override
  protected YoxxiData addYoxxiData( YoxxiData yd )
  {
    // Calls super first so the base answer's keys are kept. PB is written as a plain Y/N string,
    // matching the string comparison in the datagram constructor, while PC goes through
    // booleanToParam.
    return super.addYoxxiData( yd )
               .addKeyValue( "PB",
                   hasBeenOpened ? "Y" : "N" )
               .addKeyValueIfExists( "PC", isLocked.map(
                                         Yoxxi::booleanToParam ) );
  }
}
