/*
 * Asks for the state of a transfer known by its handle, with YFileToYoboxStateA as the reply type.
 * It holds no fields of its own, and every constructor simply delegates to the parent.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YFileToYoboxStateQ extends AbstractYFileHandleQ<YFileToYoboxStateA> {

    public YFileToYoboxStateQ( final String handle ) {
        super( handle );
    }

    public YFileToYoboxStateQ( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
    }

    public YFileToYoboxStateQ( final Map<String, Object> initValues ) {
        super( initValues );
    }

}
