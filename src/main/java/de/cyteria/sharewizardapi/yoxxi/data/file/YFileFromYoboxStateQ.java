/*
 * Requests the progress of a transfer known by its handle, with YFileFromYoboxStateA as the reply
 * type. It adds no fields of its own, and each constructor only delegates to the parent.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YFileFromYoboxStateQ extends AbstractYFileHandleQ<YFileFromYoboxStateA> {

    public YFileFromYoboxStateQ( final String handle ) {
        super( handle );
    }

    public YFileFromYoboxStateQ( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
    }

    public YFileFromYoboxStateQ( final Map<String, Object> initValues ) {
        super( initValues );
    }

}
