/*
 * Parameterless query whose replies are decoded as YAreDoorsClosedA.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YAreDoorsClosedQ extends YoxxiQuery<YAreDoorsClosedA> {

    public YAreDoorsClosedQ() {
    }

    public YAreDoorsClosedQ(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
    }

    public YAreDoorsClosedQ(final Map<String, Object> data) {
        super(data);
    }

    @Override
    public BiFunction<YHeader, RawDatagram, YAreDoorsClosedA> answerGenerator() {
        return YAreDoorsClosedA::new;
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData yd) {
        return yd;
    }
}
