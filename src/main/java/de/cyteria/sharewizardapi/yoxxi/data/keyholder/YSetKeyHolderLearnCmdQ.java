/*
 * Request that turns keyholder learning on or off, answered by YSetKeyHolderLearnCmdA. The single
 * flag is sent under PA, and because it is a primitive it is always written.
 */
package de.cyteria.sharewizardapi.yoxxi.data.keyholder;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YSetKeyHolderLearnCmdQ extends YoxxiQuery<YSetKeyHolderLearnCmdA> {

    public final boolean enable;

    public YSetKeyHolderLearnCmdQ(final boolean enable) {
        this.enable = enable;
    }

    public YSetKeyHolderLearnCmdQ(YHeader header, RawDatagram datagram) {
        super(header, datagram);
        // PA is mandatory here: getOrException is used instead of an Optional lookup, so a
        // datagram without PA fails construction.
        this.enable = Yoxxi.paramToBoolean(datagram.getOrException("PA"));
    }

    public YSetKeyHolderLearnCmdQ(final Map<String, Object> asMap) {
        super(asMap);
        this.enable = Mappable.booleanFromMap(asMap.get("enable"));
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData yd) {
        // Uses addKeyValue rather than an IfExists variant, because the flag always has a value.
        return yd.addKeyValue("PA", Yoxxi.booleanToParam(enable));
    }
}
