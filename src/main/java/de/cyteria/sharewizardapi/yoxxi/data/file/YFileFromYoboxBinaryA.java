/*
 * Answer to a binary file query that reports compressed size, block count and original size, plus
 * a percent value and an estimated finish time. In the datagram form only the three sizes travel,
 * under PA, PB and PC. The percent value and finish time are set only by the Java-value and
 * property-map constructors, and addYoxxiData never writes them.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;

public class YFileFromYoboxBinaryA extends YoxxiAnswer {

    public final Optional<Integer> compressedsize;
    public final Optional<Integer> blockcount;
    public final Optional<Integer> originalsize;
    public final Optional<Integer> percent;
    public final Optional<Instant> estimatedFinish;


    public YFileFromYoboxBinaryA(final YFileFromYoboxBinaryQ request, final YoxxiResult result,
            final Integer compressedsize, final Integer blockcount, final Integer originalsize, final Integer percent,
            final Instant estimatedFinish) {
        super(request, result);
        // Zero or negative sizes are treated as absent. For example, compressedsize 0 gives an
        // empty Optional, so PA is left out when the answer is written. percent is not filtered,
        // so 0 is kept.
        this.compressedsize = Optional.ofNullable(compressedsize).filter(i -> i > 0);
        this.blockcount = Optional.ofNullable(blockcount).filter(i -> i > 0);
        this.originalsize = Optional.ofNullable(originalsize).filter(i -> i > 0);
        this.percent = Optional.ofNullable(percent);
        this.estimatedFinish = Optional.ofNullable(estimatedFinish);
    }


    public YFileFromYoboxBinaryA(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
        // Unlike the other two constructors, no positivity filter is applied here, so a PA value
        // of 0 gives Optional.of(0).
        this.compressedsize = datagram.get("PA").map(Yoxxi::paramToInt);
        this.blockcount = datagram.get("PB").map(Yoxxi::paramToInt);
        this.originalsize = datagram.get("PC").map(Yoxxi::paramToInt);
        // The datagram carries no percent or finish-time key, so both are always empty after
        // parsing a datagram.
        this.percent = Optional.empty();
        this.estimatedFinish = Optional.empty();
    }


    public YFileFromYoboxBinaryA(final Map<String, Object> properties) {
        super(properties);
        this.compressedsize = Optional.ofNullable(Mappable.intFromMap(properties.get("compressedsize"))).filter(i -> i > 0);
        this.blockcount = Optional.ofNullable(Mappable.intFromMap(properties.get("blockcount"))).filter(i -> i > 0);
        this.originalsize = Optional.ofNullable(Mappable.intFromMap(properties.get("originalsize"))).filter(i -> i > 0);
        this.percent = Optional.ofNullable(Mappable.intFromMap(properties.get("percent")));
        this.estimatedFinish = Optional.ofNullable(Mappable.instantFromMap(properties.get("estimatedFinish")));
    }


    @Override
    protected YoxxiData addYoxxiData(final YoxxiData baseYD) {
        // Only the three sizes are written. Any percent or estimatedFinish held by this object
        // does not appear in the datagram.
        return super.addYoxxiData(baseYD)
                .addKeyValueIfExists("PA", compressedsize.map(Yoxxi::intToParam))
                .addKeyValueIfExists("PB", blockcount.map(Yoxxi::intToParam))
                .addKeyValueIfExists("PC", originalsize.map(Yoxxi::intToParam));
    }

}
