/*
 * Query that adds no parameters of its own. Replies are decoded into YNOPA, and a success answer
 * can also be built locally from the query itself.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YNOPQ extends YoxxiQuery<YNOPA>
{
  public YNOPQ()
  {
    super();
  }

  public YNOPQ( YHeader header, RawDatagram datagram )
  {
    super( header, datagram );
  }

  public YNOPQ( Map<String, Object> map )
  {
    super( map );
  }

  @Override
  protected YoxxiData addYoxxiData( YoxxiData yd )
  {
    return yd;
  }

  @Override
  public BiFunction<YHeader, RawDatagram, YNOPA> answerGenerator()
  {
    return YNOPA::new;
  }

  /**
   * Builds the reply from this query alone through the single-argument YNOPA constructor, with no
   * header or datagram involved.
   */
  @Override
  public YNOPA successAnswer()
  {
    return new YNOPA( this );
  }

}
