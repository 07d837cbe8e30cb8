/*
 * Query switching GPS track preparation on or off with an interval, carried as parameters PA and
 * PB and answered by YGPSPrepareTrackA.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YGPSPrepareTrackQ extends YoxxiQuery<YGPSPrepareTrackA> {

    public final boolean enable;
    public final int interval;

    public YGPSPrepareTrackQ(final boolean enable, final int interval) {
        this.enable = enable;
        this.interval = interval;
    }

    public YGPSPrepareTrackQ(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
        this.enable = rawData.get("PA").map(Yoxxi::paramToBoolean).orElse(false);
        // Defaults for a sparse datagram: a missing PA gives enable = false and a missing PB gives
        // interval = 10. Both are always written back, so a datagram with neither parameter
        // serializes with PA as false and PB as 10.
        this.interval = rawData.get("PB").map(Yoxxi::paramToInt).orElse(10);
    }

    public YGPSPrepareTrackQ(final Map<String, Object> data) {
        super(data);
        this.enable = Mappable.booleanFromMap(data.get("enable"));
        // No default of 10 is applied here, unlike the datagram form.
        this.interval = Mappable.intFromMap(data.get("interval"));
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData yd) {
        return yd.addKeyValue("PA", Yoxxi.booleanToParam(this.enable))
                .addKeyValue("PB", Yoxxi.intToParam(this.interval));
    }

    @Override
    public BiFunction<YHeader, RawDatagram, YGPSPrepareTrackA> answerGenerator() {
        return YGPSPrepareTrackA::new;
    }
}
