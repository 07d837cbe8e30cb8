/*
 * Query carrying an optional timeout in parameter PA, with replies decoded into
 * YUnlockDoorTemporarilyA. The direct and datagram constructors keep only positive durations, and
 * addYoxxiData filters again before sending.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.time.Duration;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;

public class YUnlockDoorTemporarilyQ extends
    YoxxiQuery<YUnlockDoorTemporarilyA>
{
  public final Optional<Duration> timeout;

  public YUnlockDoorTemporarilyQ( Duration timeout )
  {
    super();
    // Null, zero and negative durations all become empty here. For example, Duration.ofMillis(0)
    // gives Optional.empty().
    this.timeout = Optional.ofNullable( timeout )
                       .filter( t -> t.toMillis() > 0 );
  }

  public YUnlockDoorTemporarilyQ( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
    // PA is optional, and a decoded range of zero or fewer milliseconds is treated the same as a
    // missing PA.
    timeout = datagram.get( "PA" )
                  .map( Yoxxi::paramToTimeRange )
                  .filter( t -> t.toMillis() > 0 );
  }

  public YUnlockDoorTemporarilyQ( Map<String, Object> map )
  {
    super( map );
    // Long.MIN_VALUE marks that the map value was not a plain number. Objects.toString turns a
    // missing entry into "null", which fails parsing and also leads to the fallback.
    long timeoutl = Long.MIN_VALUE;
    try
      {
        timeoutl = Long.parseLong( Objects.toString( map.get( "timeout" ) ) );
      } catch ( Exception ex )
      {
        // not a plain millisecond value, fall back to duration parsing below
      }

    // A numeric entry such as 5000 becomes Duration.ofMillis(5000), five seconds. Otherwise
    // durationFromMap parses the entry. This path keeps zero or negative values, which is why
    // addYoxxiData filters again.
    timeout =
        timeoutl != Long.MIN_VALUE
            ? Optional.ofNullable( Duration.ofMillis( timeoutl ) )
            : Optional.ofNullable( Mappable.durationFromMap( map.get( "timeout" ) ) );
  }

  @Override
  protected YoxxiData addYoxxiData( YoxxiData yd )
  {
    // Omits PA for an empty or non-positive timeout, so in that case no timeout parameter is sent.
    return yd.addKeyValueIfExists( "PA", timeout.filter(
                                       t -> t.toMillis() > 0 ).map( Yoxxi::timeRangeToParam ) );
  }

  @Override
  public BiFunction<YHeader, RawDatagram, YUnlockDoorTemporarilyA> answerGenerator()
  {
    return YUnlockDoorTemporarilyA::new;
  }

}
