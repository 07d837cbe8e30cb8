/*
 * Query setting an immobilizer block flag, carried as boolean parameter PA and answered by
 * YForceImmobilizerBlockA.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YForceImmobilizerBlockQ extends YoxxiQuery<YForceImmobilizerBlockA> {

    public final boolean blocked;

    public YForceImmobilizerBlockQ(final boolean blocked) {
        this.blocked = blocked;
    }

    public YForceImmobilizerBlockQ(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
        // A datagram without PA parses as blocked = false, so a missing parameter and an explicit
        // false give the same query.
        this.blocked = rawData.get("PA").map(Yoxxi::paramToBoolean).orElse(false);
    }

    public YForceImmobilizerBlockQ(final Map<String, Object> data) {
        super(data);
        this.blocked = Mappable.booleanFromMap(data.get("blocked"));
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData yd) {
        // The flag is always written, so a query parsed from a datagram without PA is serialized
        // with an explicit false in PA.
        return yd.addKeyValue("PA", Yoxxi.booleanToParam(this.blocked));
    }

    @Override
    public BiFunction<YHeader, RawDatagram, YForceImmobilizerBlockA> answerGenerator() {
        return YForceImmobilizerBlockA::new;
    }
}
