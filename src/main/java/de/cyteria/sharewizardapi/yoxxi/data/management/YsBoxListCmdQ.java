/*
 * Request for the list of boxes, answered by YsBoxListCmdA. It has no parameters, overrides
 * answerGenerator so that replies are decoded through the answer's header-and-datagram
 * constructor, and throws when asked to add its data.
 */
package de.cyteria.sharewizardapi.yoxxi.data.management;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YsBoxListCmdQ extends YoxxiQuery<YsBoxListCmdA> {

    public YsBoxListCmdQ() {
        super();
    }

    public YsBoxListCmdQ(final YHeader header, final RawDatagram datagram) {
        super(header, datagram);
    }

    public YsBoxListCmdQ(final Map<String, Object> asMap) {
        super(asMap);
    }

    @Override
    public BiFunction<YHeader, RawDatagram, YsBoxListCmdA> answerGenerator() {
        return YsBoxListCmdA::new;
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData yd) {
        throw new UnsupportedOperationException();
    }
}
