/*
 * Base for file queries that name a transfer by a string handle, which is stored under datagram
 * key PA. Subclasses inherit the handle and append their own keys after it.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public abstract class AbstractYFileHandleQ<A extends YoxxiAnswer> extends YoxxiQuery<A> {

    public final String handle;


    public AbstractYFileHandleQ(final String handle) {
        super();
        this.handle = handle;
    }


    public AbstractYFileHandleQ(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);

        // PA is read with getOrException, so the handle is a required parameter in the wire form
        // rather than an Optional.
        this.handle = Yoxxi.paramToString(datagram.getOrException("PA"));
    }


    public AbstractYFileHandleQ(final Map<String, Object> properties) {
        super(properties);
        this.handle = Mappable.stringFromMap(properties.get("handle"));
    }


    @Override
    protected YoxxiData addYoxxiData(final YoxxiData baseYD) {
        // This starts from baseYD directly instead of calling super.addYoxxiData. Subclasses call
        // this method first and then add keys from PB onward, which keeps PA reserved for the
        // handle.
        return baseYD.addKeyValue("PA", Yoxxi.stringToParam(handle));
    }

}
