/*
 * Opens a binary transfer under a handle, naming the target path, the block size and the total
 * file size. All three are required. The datagram constructor reads them with getOrException from
 * "PB", "PC" and "PD", and addYoxxiData writes them under the same keys in the same order, after
 * the parent's data. Block size and file size are plain ints, so neither can be absent once the
 * object is built.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YFileToYoboxBinaryQ extends AbstractYFileHandleQ<YFileToYoboxBinaryA> {

    public final String pathname;
    /**
     * Stored as given; this class does not check that it is positive or related to filesize.
     */
    public final int blocksize;
    /**
     * As an int it is limited to the signed 32-bit range, so a size above 2147483647 cannot be
     * expressed here.
     */
    public final int filesize;

    public YFileToYoboxBinaryQ( final String handle, final String pathname, final int blocksize, final int filesize ) {
        super( handle );
        this.pathname = pathname;
        this.blocksize = blocksize;
        this.filesize = filesize;
    }

    public YFileToYoboxBinaryQ( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
        this.pathname = Yoxxi.paramToString( datagram.getOrException( "PB" ) );
        this.blocksize = Yoxxi.paramToInt( datagram.getOrException( "PC" ) );
        this.filesize = Yoxxi.paramToInt( datagram.getOrException( "PD" ) );
    }

    public YFileToYoboxBinaryQ( final Map<String, Object> initValues ) {
        super( initValues );
        this.pathname = Mappable.stringFromMap( initValues.get( "pathname" ) );
        this.blocksize = Mappable.intFromMap( initValues.get( "blocksize" ) );
        this.filesize = Mappable.intFromMap( initValues.get( "filesize" ) );
    }

    @Override
    protected YoxxiData addYoxxiData( YoxxiData yd ) {
        return super.addYoxxiData( yd )
                .addKeyValue( "PB", Yoxxi.stringToParam( pathname ) )
                .addKeyValue( "PC", Yoxxi.intToParam( blocksize ) )
                .addKeyValue( "PD", Yoxxi.intToParam( filesize ) );
    }
}
