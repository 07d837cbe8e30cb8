/*
 * Represents a timestamped position fix with optional accuracy, altitude, speed and satellite
 * data. It is read from a positional value set or a map and written back as a value set, and value
 * equality covers every field. Value-set positions are fixed: 0 time, 1 latitude, 2 longitude, 3
 * hdop, 4 altitude, 5 speed, 6 satellite count.
 */
package de.cyteria.sharewizardapi.yoxxi.types;

import biz.wellenex.quarterback.util.FieldsToString;
import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.quarterback.util.geo.GeoCoordinate;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram.RawValueSet;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;

import java.time.Instant;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class YGeo
  implements Mappable.ReflectiveMappable, FieldsToString
{
  public final Instant datetime;
  public final GeoCoordinate coo;
  /**
   * Empty when the value was not supplied; the Optionals themselves take part in equals and
   * hashCode.
   */
  public final Optional<Float> hdop, alti, speedkmh;
  public final Optional<Integer> satcount;

  public YGeo( final Instant datetime, final GeoCoordinate coo, final Float hdop,
               final Float alti, final Float speedkmh, final Integer satcount )
  {
    this.datetime = datetime;
    this.coo = coo;
    // Null arguments become empty Optionals, so callers may pass null for any of the last four.
    this.hdop = Optional.ofNullable( hdop );
    this.alti = Optional.ofNullable( alti );
    this.speedkmh = Optional.ofNullable( speedkmh );
    this.satcount = Optional.ofNullable( satcount );
  }

  /** Creates a new instance parsing the given RawValueSet.
   * The RawValueSet must not be null. Date and coordinates
   * (the first three elements) are required, the other
   * elements may be missing. */
  public YGeo( final RawValueSet params )
  {
    // A missing time or coordinate makes this constructor throw IllegalStateException, while the
    // later elements simply stay empty.
    this.datetime = params.get( 0 ).map( Yoxxi::paramToDateTime )
                          .orElseThrow( IllegalStateException::new );
    this.coo = new GeoCoordinate( params.get( 1 ).map( Yoxxi::paramToDouble )
                                        .orElseThrow( IllegalStateException::new ),
                                  params.get( 2 ).map( Yoxxi::paramToDouble )
                                        .orElseThrow( IllegalStateException::new ) );
    this.hdop = params.get( 3 ).map( Yoxxi::paramToFloat );
    this.alti = params.get( 4 ).map( Yoxxi::paramToFloat );
    this.speedkmh = params.get( 5 ).map( Yoxxi::paramToFloat );
    this.satcount = params.get( 6 ).map( Yoxxi::paramToInt );
  }

  public YGeo( final Map<String,Object> map )
  {
    this.datetime = Mappable.instantFromMap( map.get("datetime") );
    this.coo = Mappable.mappableFromMap( map.get("coo"), GeoCoordinate::new );
    this.hdop = Optional.ofNullable( Mappable.floatFromMap( map.get("hdop") ) );
    this.alti = Optional.ofNullable( Mappable.floatFromMap( map.get("alti") ) );
    this.speedkmh = Optional.ofNullable( Mappable.floatFromMap( map.get("speedkmh") ) );
    this.satcount = Optional.ofNullable( Mappable.intFromMap( map.get("satcount") ) );
  }

  public RawValueSet toValueSet()
  {
    // Absent optionals are held as null so that each value keeps its fixed position.
    String[] rvsarray = new String[] {
        Yoxxi.dateTimeToParam( this.datetime),
        Yoxxi.doubleToParam( this.coo.latitude),
        Yoxxi.doubleToParam( this.coo.longitude),
        this.hdop.map( Yoxxi::floatToParam ).orElse( null ),
        this.alti.map( Yoxxi::floatToParam ).orElse( null ),
        this.speedkmh.map( Yoxxi::floatToParam ).orElse( null ),
        this.satcount.map( Yoxxi::intToParam ).orElse( null )
    };

    // trailing missing values are left out
    int filled = rvsarray.length;
    // Example: hdop 1.5 with no altitude, speed or satellites trims seven slots to four. A missing
    // hdop before a present altitude stays as an inner null, since only the tail is cut.
    while (filled > 0 && rvsarray[filled-1]==null) { filled--; }
    if (filled < rvsarray.length)
    {
      rvsarray = Arrays.copyOf( rvsarray, filled );
    }
    return new RawValueSet( rvsarray );
  }

  @Override
  public final String toString()
  {
    return toStringImpl();
  }

  @Override
  public int hashCode()
  {
    // Hashes the same fields that equals compares, so equal fixes share a hash; the constant only
    // seeds the result.
    return Objects.hash( 1471888937, this.datetime, this.coo, this.hdop, this.alti,
                         this.speedkmh, this.satcount );
  }

  @Override
  public boolean equals( final Object other )
  {
    if ( this == other )
    {
      return true;
    }
    // instanceof lets a subclass instance compare equal by these fields as well.
    if ( other instanceof YGeo )
    {
      final YGeo otherYGeo = (YGeo) other;

      return this.datetime.equals( otherYGeo.datetime )
             && this.coo.equals( otherYGeo.coo )
             && this.hdop.equals( otherYGeo.hdop )
             && this.alti.equals( otherYGeo.alti )
             && this.speedkmh.equals( otherYGeo.speedkmh )
             && this.satcount.equals( otherYGeo.satcount );
    }

    return false;
  }
}
