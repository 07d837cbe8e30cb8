/*
 * Sends one block of a transfer under a handle: the block number, a byte array named as the
 * block's CRC-32, and the block bytes. All three are required on the wire. They are read with
 * getOrException from "PB", "PC" and "PD", and addYoxxiData writes them under the same keys in
 * that order, after the parent's data. The map constructor reads them from the entries "blocknr",
 * "blockcrc32" and "blockdata".
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YFileToYoboxPartQ extends AbstractYFileHandleQ<YFileToYoboxPartA> {

    public final int blocknr;
    public final byte[] blockcrc32;
    /**
     * Both arrays are kept by reference as passed. This class neither compares the checksum with
     * the data nor checks the data length against any block size.
     */
    public final byte[] blockdata;

    public YFileToYoboxPartQ( final String handle, final int blocknr, final byte[] blockcrc32, final byte[] blockdata ) {
        super( handle );
        this.blocknr = blocknr;
        this.blockcrc32 = blockcrc32;
        this.blockdata = blockdata;
    }

    public YFileToYoboxPartQ( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
        this.blocknr = Yoxxi.paramToInt( datagram.getOrException( "PB" ) );
        this.blockcrc32 = Yoxxi.paramToBinary( datagram.getOrException( "PC" ) );
        this.blockdata = Yoxxi.paramToBinary( datagram.getOrException( "PD" ) );
    }

    public YFileToYoboxPartQ( final Map<String, Object> initValues ) {
        super( initValues );
        this.blocknr = Mappable.intFromMap( initValues.get( "blocknr" ) );
        this.blockcrc32 = Mappable.byteArrayFromMap( initValues.get( "blockcrc32" ) );
        this.blockdata = Mappable.byteArrayFromMap( initValues.get( "blockdata" ) );
    }

    @Override
    protected YoxxiData addYoxxiData( YoxxiData data ) {
        return super.addYoxxiData( data )
                .addKeyValue( "PB", Yoxxi.intToParam( blocknr ) )
                .addKeyValue( "PC", Yoxxi.binaryToParam( blockcrc32 ) )
                .addKeyValue( "PD", Yoxxi.binaryToParam( blockdata ) );
    }

}
