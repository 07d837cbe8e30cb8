/*
 * Query carrying a single command string as parameter PA; its replies are decoded into
 * YCardReaderDirectCmdA, whose reply comes back in PB.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YCardReaderDirectCmdQ extends YoxxiQuery<YCardReaderDirectCmdA> {

    public final String command;

    public YCardReaderDirectCmdQ(final String command) {
        this.command = command;
    }

    public YCardReaderDirectCmdQ(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
        // Uses getOrException instead of the Optional-returning get, so PA is treated as required
        // here rather than given a default.
        this.command = Yoxxi.paramToString(rawData.getOrException("PA"));
    }

    public YCardReaderDirectCmdQ(final Map<String, Object> data) {
        super(data);
        this.command = Mappable.stringFromMap(data.get("command"));
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData data) {
        // The command is always written, converted with stringToParam, the counterpart of the
        // paramToString used when parsing.
        return data.addKeyValue("PA", Yoxxi.stringToParam(command));
    }

    @Override
    public BiFunction<YHeader, RawDatagram, YCardReaderDirectCmdA> answerGenerator() {
        return YCardReaderDirectCmdA::new;
    }
}
