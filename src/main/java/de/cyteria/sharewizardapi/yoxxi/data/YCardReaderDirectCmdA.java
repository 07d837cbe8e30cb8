/*
 * Answer to a direct card reader command, carrying an optional reply text alongside the parent
 * answer data. The reply travels as parameter PB: it is read with paramToString when parsing and
 * appended after the parent's parameters when serializing.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.Optional;

public class YCardReaderDirectCmdA extends YoxxiAnswer {

    /**
     * Empty when the caller passes null or the datagram has no PB.
     */
    public final Optional<String> reply;

    public YCardReaderDirectCmdA(final YCardReaderDirectCmdQ query, final YoxxiResult result, final String reply) {
        super(query, result);
        this.reply = Optional.ofNullable(reply);
    }

    public YCardReaderDirectCmdA(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
        this.reply = rawData.get("PB").map(Yoxxi::paramToString);
    }

    public YCardReaderDirectCmdA(final Map<String, Object> data) {
        super(data);
        this.reply = Optional.ofNullable(Mappable.stringFromMap(data.get("reply")));
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData data) {
        return super.addYoxxiData(data).addKeyValueIfExists("PB", reply);
    }
}
