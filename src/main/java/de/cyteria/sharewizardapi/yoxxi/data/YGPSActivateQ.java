/*
 * Query selecting a target GPS mode, carried as enum parameter PA and answered by YGPSActivateA.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YoboxGPSMode;

import java.util.Map;
import java.util.function.BiFunction;

public class YGPSActivateQ extends YoxxiQuery<YGPSActivateA> {

    public final YoboxGPSMode targetgpsmode;

    public YGPSActivateQ(final YoboxGPSMode targetgpsmode) {
        this.targetgpsmode = targetgpsmode;
    }

    public YGPSActivateQ(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
        // paramToEnum yields an Optional, hence the flatMap; whenever PA is missing or paramToEnum
        // returns empty, the mode falls back to YoboxGPSMode._UNKNOWN.
        this.targetgpsmode = rawData.get("PA").flatMap(v -> Yoxxi.paramToEnum(YoboxGPSMode.class, v)).orElse(YoboxGPSMode._UNKNOWN);
    }

    public YGPSActivateQ(final Map<String, Object> data) {
        super(data);
        // The map form passes _UNKNOWN to enumFromMap as its second argument, matching the
        // datagram default.
        this.targetgpsmode = Mappable.enumFromMap(data.get("targetgpsmode"), YoboxGPSMode._UNKNOWN);
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData data) {
        // Always written, including _UNKNOWN when that was the parse fallback.
        return data.addKeyValue("PA",
                Yoxxi.enumToParam(this.targetgpsmode));
    }

    @Override
    public BiFunction<YHeader, RawDatagram, YGPSActivateA> answerGenerator() {
        return YGPSActivateA::new;
    }
}
