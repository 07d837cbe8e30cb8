/*
 * Answers a state request with transfer progress: an optional percentage and an optional estimated
 * finish time. The direct and map constructors wrap their inputs with Optional.ofNullable, so a
 * null value becomes empty instead of failing. The datagram constructor reads neither value from
 * the datagram, so both stay empty there.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;

public class YFileFromYoboxStateA extends YoxxiAnswer {

    public final Optional<Integer> percent;
    public final Optional<Instant> estimatedFinish;

    /**
     * Either argument may be null; it is then stored as an empty Optional.
     */
    public YFileFromYoboxStateA( final YFileFromYoboxStateQ question, final YoxxiResult result, final Integer percent, final Instant estimatedFinish ) {
        super( question, result );
        this.percent = Optional.ofNullable( percent );
        this.estimatedFinish = Optional.ofNullable( estimatedFinish );
    }

    public YFileFromYoboxStateA( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
        this.percent = Optional.empty();
        this.estimatedFinish = Optional.empty();
    }

    public YFileFromYoboxStateA( final Map<String, Object> initValues ) {
        super( initValues );
        this.percent = Optional.ofNullable( Mappable.intFromMap( initValues.get( "percent" ) ) );
        this.estimatedFinish = Optional.ofNullable( Mappable.instantFromMap( initValues.get( "estimatedFinish" ) ) );
    }
}
