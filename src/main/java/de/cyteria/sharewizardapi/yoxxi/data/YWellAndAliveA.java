/*
 * Answer to YWellAndAliveQ carrying an optional instant, zone ID and labelfieldforce in PB, PC and
 * PD. The query-based constructor fixes the result to YoxxiResult.OK, and serialisation always
 * writes "S" into PA and a timestamp into PB.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Map;
import java.util.Optional;

public class YWellAndAliveA extends YoxxiAnswer
{
  public final Optional<Instant> now;
  public final Optional<ZoneId> zoneid;
  public final Optional<Integer> labelfieldforce;

  public YWellAndAliveA( YWellAndAliveQ q, Instant now, ZoneId zid,
                         Integer labelfieldforce )
  {
    super( q, YoxxiResult.OK );
    // Optional.of throws NullPointerException for a null now, unlike zid and labelfieldforce,
    // which may be null and become empty.
    this.now = Optional.of( now );
    this.zoneid = Optional.ofNullable( zid );
    this.labelfieldforce = Optional.ofNullable( labelfieldforce );
  }

  public YWellAndAliveA( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );

    // PA is not read back here. PB, PC and PD are each optional and leave their field empty when
    // absent.
    now = datagram.get( "PB" ).map( Yoxxi::paramToDateTime );
    zoneid = datagram.get( "PC" ).map( Yoxxi::paramToZoneId );
    labelfieldforce =
        datagram.get( "PD" ).map( Yoxxi::paramToInt );

  }

  public YWellAndAliveA( Map<String, Object> map )
  {
    super( map );

    now = Optional.ofNullable( Mappable.instantFromMap( map.get( "now" ) ) );
    // The zone is kept in the map as its string ID; ZoneId.of rebuilds it and throws on an unknown
    // ID, while a null string gives empty.
    zoneid = Optional.ofNullable( Mappable.stringFromMap( map.get( "zoneid" ) ) )
                 .map( ZoneId::of );
    labelfieldforce =
        Optional.ofNullable( Mappable.intFromMap( map.get( "labelfieldforce" ) ) );
  }

  @Override
  protected YoxxiData addYoxxiData( YoxxiData yd )
  {
    // PB is written even when now is empty: the current time is used at that moment. So an answer
    // parsed without PB gains a timestamp when serialised. PC and PD are added only when present.
    return super.addYoxxiData( yd )
               .addKeyValue( "PA", "S" )
               .addKeyValue( "PB", Yoxxi.dateTimeToParam( now.orElseGet(
                   Instant::now ) ) )
               .addKeyValueIfExists( "PC", zoneid.map(
                                         Yoxxi::zoneIdToParam ) )
               .addKeyValueIfExists( "PD",
                   labelfieldforce.map( Yoxxi::intToParam ) );
  }
}
