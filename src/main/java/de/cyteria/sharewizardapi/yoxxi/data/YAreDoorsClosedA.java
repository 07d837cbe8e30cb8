/*
 * Answer carrying one door flag, built in three ways: from the query plus a result, from a parsed
 * header and raw datagram, or from a field map. When serialized, it appends the flag as parameter
 * PA after whatever the parent answer writes.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YAreDoorsClosedA extends YoxxiAnswer {

    public final boolean maindoor;

    public YAreDoorsClosedA(final YAreDoorsClosedQ query, final YoxxiResult result, final boolean maindoor) {
        super(query, result);
        this.maindoor = maindoor;
    }

    public YAreDoorsClosedA(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
        // A missing PA yields false, so an absent parameter cannot be told apart from an explicit
        // false.
        this.maindoor = rawData.get("PA").map(Yoxxi::paramToBoolean).orElse(false);
    }

    public YAreDoorsClosedA(final Map<String, Object> data) {
        super(data);
        this.maindoor = Mappable.booleanFromMap(data.get("maindoor"));
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData data) {
        return super.addYoxxiData(data)
                .addKeyValue("PA", Yoxxi.booleanToParam(maindoor));
    }
}
