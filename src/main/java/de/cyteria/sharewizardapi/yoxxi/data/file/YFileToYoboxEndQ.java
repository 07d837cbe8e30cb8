/*
 * Closes a transfer under a handle and carries a byte array named as a CRC-32 of the data. The
 * array is required under "PB". It is read through paramToBinary and written back through
 * binaryToParam, both under that same key.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YFileToYoboxEndQ extends AbstractYFileHandleQ<YFileToYoboxEndA> {

    /**
     * The array reference is stored as passed, with no check of its length.
     */
    public final byte[] datacrc32;

    public YFileToYoboxEndQ( final String handle, final byte[] datacrc32 ) {
        super( handle );
        this.datacrc32 = datacrc32;
    }

    public YFileToYoboxEndQ( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
        this.datacrc32 = Yoxxi.paramToBinary( datagram.getOrException( "PB" ) );
    }

    public YFileToYoboxEndQ( final Map<String, Object> initValues ) {
        super( initValues );
        this.datacrc32 = Mappable.byteArrayFromMap( initValues.get( "datacrc32" ) );
    }

    @Override
    protected YoxxiData addYoxxiData( YoxxiData yd ) {
        return super.addYoxxiData( yd ).addKeyValue( "PB", Yoxxi.binaryToParam( datacrc32 ) );
    }

}
