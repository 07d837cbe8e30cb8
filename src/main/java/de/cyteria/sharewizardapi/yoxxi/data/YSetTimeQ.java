/*
 * Query carrying an instant in required parameter PA and an optional zone ID in PB. It is built
 * directly, from a received datagram or from a map, and replies decode into YSetTimeA.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

public class YSetTimeQ extends YoxxiQuery<YSetTimeA>
{
  public final Instant now;
  public final Optional<ZoneId> zoneid;

  public YSetTimeQ( Instant time, ZoneId zid )
  {
    super();
    now = time;
    // A null zone becomes an empty Optional, so addYoxxiData then leaves PB out of the datagram
    // entirely.
    zoneid = Optional.ofNullable( zid );
  }

  public YSetTimeQ( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
    now = Yoxxi.paramToDateTime( datagram.getOrException( "PA" ) );
    // Only PA is read with getOrException. PB may be absent, and zoneid is then empty.
    zoneid = datagram.get( "PB" ).map( Yoxxi::paramToZoneId );
  }

  public YSetTimeQ( Map<String, Object> map )
  {
    super( map );
    now = Mappable.instantFromMap( map.get( "now" ) );
    // The zone is stored in the map as its string ID and rebuilt with ZoneId.of, which throws on
    // an unknown ID. If stringFromMap yields null, the result is an empty Optional.
    zoneid = Optional.ofNullable( Mappable.stringFromMap( map.get( "zoneid" ) ) )
        .map( ZoneId::of );
  }

  @Override
  protected YoxxiData addYoxxiData( YoxxiData yd )
  {
    // PA is always written from now, while addKeyValueIfExists adds PB only when a zone is
    // present.
    return yd.addKeyValue( "PA", Yoxxi.dateTimeToParam( now ) )
        .addKeyValueIfExists( "PB", zoneid.map(
                                                        Yoxxi::zoneIdToParam ) );
  }

  @Override
  public BiFunction<YHeader, RawDatagram, YSetTimeA> answerGenerator()
  {
    return YSetTimeA::new;
  }
}
