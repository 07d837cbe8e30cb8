/*
 * End query that only carries the handle from AbstractYFileHandleQ. Each constructor forwards its
 * input unchanged, and the type parameter binds its replies to YFileFromYoboxEndA.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YFileFromYoboxEndQ extends AbstractYFileHandleQ<YFileFromYoboxEndA> {

    public YFileFromYoboxEndQ(final String handle) {
        super(handle);
    }


    public YFileFromYoboxEndQ(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
    }


    public YFileFromYoboxEndQ(final Map<String, Object> properties) {
        super(properties);
    }

}
