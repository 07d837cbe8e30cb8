/*
 * Door-opened event carrying an optional booking id and a required timestamp. The id maps to
 * parameter PA and the timestamp to PB, both when parsing and when serializing. Answers are
 * decoded as YDoorOpenedEvA.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

public class YDoorOpenedEvQ extends YoxxiQuery<YDoorOpenedEvA> {

    public final Optional<String> bookingId;
    /**
     * Required: parsing reads PB with getOrException, and serialization always writes it.
     */
    public final Instant timestamp;

    public YDoorOpenedEvQ(final String bookingId, final Instant timestamp) {
        this.bookingId = Optional.ofNullable(bookingId);
        this.timestamp = timestamp;
    }

    public YDoorOpenedEvQ(final Map<String, Object> data) {
        super(data);
        this.bookingId = Optional.ofNullable(Mappable.stringFromMap(data.get("bookingId")));
        this.timestamp = Mappable.instantFromMap(data.get("timestamp"));
    }

    public YDoorOpenedEvQ(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
        this.bookingId = rawData.get("PA").map(Yoxxi::paramToString);
        // Unlike PA, a missing PB is not defaulted; getOrException is used in place of get.
        this.timestamp = Yoxxi.paramToDateTime(rawData.getOrException("PB"));
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData data) {
        // bookingId is added only when present and is passed as is, while the timestamp goes
        // through dateTimeToParam.
        return data.addKeyValueIfExists("PA", this.bookingId)
                .addKeyValue("PB", Yoxxi.dateTimeToParam(this.timestamp));
    }

    @Override
    public BiFunction<YHeader, RawDatagram, YDoorOpenedEvA> answerGenerator() {
        return YDoorOpenedEvA::new;
    }
}
