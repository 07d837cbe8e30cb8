/*
 * Requests one numbered block of a file identified by a handle, adding the block number to the
 * parent's handle data. It can be built from direct values, from a received datagram or from a
 * map. addYoxxiData writes the number under the same "PB" key that the datagram constructor reads.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YFileFromYoboxPartQ extends AbstractYFileHandleQ<YFileFromYoboxPartA> {
    public final int blocknr;

    public YFileFromYoboxPartQ( String handle, final int blocknr ) {
        super( handle );
        this.blocknr = blocknr;
    }

    public YFileFromYoboxPartQ( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
        // "PB" is required, so getOrException fails the parse when the datagram lacks it instead
        // of falling back to a default block number.
        this.blocknr = Yoxxi.paramToInt( datagram.getOrException( "PB" ) );
    }

    public YFileFromYoboxPartQ( final Map<String, Object> initValues ) {
        super( initValues );
        this.blocknr = Mappable.intFromMap( initValues.get( "blocknr" ) );
    }

    @Override
    protected YoxxiData addYoxxiData( YoxxiData data ) {
        return super.addYoxxiData( data ).addKeyValue( "PB", Yoxxi.intToParam( blocknr ) );
    }
}
