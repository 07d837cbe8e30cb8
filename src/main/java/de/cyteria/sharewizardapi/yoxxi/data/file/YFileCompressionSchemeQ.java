/*
 * Query that carries no parameters, so addYoxxiData returns baseYD unchanged. Its answerGenerator
 * hands back YFileCompressionSchemeA's datagram constructor, so a reply datagram is parsed into
 * that answer type.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.function.BiFunction;

public class YFileCompressionSchemeQ extends YoxxiQuery<YFileCompressionSchemeA> {

    public YFileCompressionSchemeQ() {
        // leer
    }


    public YFileCompressionSchemeQ(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
    }


    public YFileCompressionSchemeQ(final Map<String, Object> properties) {
        super(properties);
    }


    @Override
    protected YoxxiData addYoxxiData(final YoxxiData baseYD) {
        return baseYD;
    }


    @Override
    public BiFunction<YHeader, RawDatagram, YFileCompressionSchemeA> answerGenerator() {
        // The constructor reference matches BiFunction<YHeader, RawDatagram, ...> through the
        // (YHeader, RawDatagram) constructor.
        return YFileCompressionSchemeA::new;
    }

}
