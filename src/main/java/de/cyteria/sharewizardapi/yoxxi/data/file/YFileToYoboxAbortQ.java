/*
 * Requests the abort of a transfer known by its handle, with YFileToYoboxAbortA as the reply type.
 * It has no fields beyond what the parent keeps, and each constructor only delegates.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YFileToYoboxAbortQ extends AbstractYFileHandleQ<YFileToYoboxAbortA> {

    public YFileToYoboxAbortQ( final String handle ) {
        super( handle );
    }

    public YFileToYoboxAbortQ( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
    }

    public YFileToYoboxAbortQ( final Map<String, Object> initValues ) {
        super( initValues );
    }
}
