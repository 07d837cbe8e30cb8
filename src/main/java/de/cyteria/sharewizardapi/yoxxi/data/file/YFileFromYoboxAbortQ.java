/*
 * Abort query that only carries the handle from AbstractYFileHandleQ. Each constructor forwards
 * its input unchanged, and the type parameter binds its replies to YFileFromYoboxAbortA.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YFileFromYoboxAbortQ extends AbstractYFileHandleQ<YFileFromYoboxAbortA> {

    public YFileFromYoboxAbortQ(final String handle) {
        super(handle);
    }


    public YFileFromYoboxAbortQ(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
    }


    public YFileFromYoboxAbortQ(final Map<String, Object> properties) {
        super(properties);
    }

}
