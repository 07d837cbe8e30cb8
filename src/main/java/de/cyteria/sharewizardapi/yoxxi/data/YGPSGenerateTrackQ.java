/*
 * Query asking for a GPS track over a time window: start and end instants plus a file name,
 * carried as parameters PA, PB and PC. Answers decode as YGPSGenerateTrackA. All three values are
 * always serialized, and parsing substitutes a default for any that is missing.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.time.Instant;
import java.util.Map;
import java.util.function.BiFunction;

public class YGPSGenerateTrackQ extends YoxxiQuery<YGPSGenerateTrackA> {

    public final Instant start;
    public final Instant end;
    public final String filename;

    public YGPSGenerateTrackQ(final Instant start, final Instant end, final String filename) {
        this.start = start;
        this.end = end;
        this.filename = filename;
    }

    public YGPSGenerateTrackQ(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
        // A missing PA or PB becomes the current time at parse. Instant.now() is called separately
        // for each, so two missing bounds differ only by the time between the calls, leaving an
        // empty or near-empty window.
        this.start = rawData.get("PA").map(Yoxxi::paramToDateTime).orElse(Instant.now());
        this.end = rawData.get("PB").map(Yoxxi::paramToDateTime).orElse(Instant.now());
        // A missing PC yields an empty file name rather than null.
        this.filename = rawData.get("PC").map(Yoxxi::paramToString).orElse("");
    }

    public YGPSGenerateTrackQ(final Map<String, Object> data) {
        super(data);
        this.start = Mappable.instantFromMap(data.get("start"));
        this.end = Mappable.instantFromMap(data.get("end"));
        this.filename = Mappable.stringFromMap(data.get("filename"));
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData data) {
        return data.addKeyValue("PA", Yoxxi.dateTimeToParam(this.start))
                .addKeyValue("PB", Yoxxi.dateTimeToParam(this.end))
                .addKeyValue("PC", Yoxxi.stringToParam(this.filename));
    }

    @Override
    public BiFunction<YHeader, RawDatagram, YGPSGenerateTrackA> answerGenerator() {
        return YGPSGenerateTrackA::new;
    }
}
