/*
 * Answer to a file abort query that adds no fields of its own. It can be built from the query plus
 * a result, from a raw datagram, or from a property map, and each constructor passes its input
 * straight to YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YFileFromYoboxAbortA extends YoxxiAnswer {

    /**
     * Also accepts a YFileToYoboxEndQ as its request, in addition to the abort query.
     */
    public YFileFromYoboxAbortA(final YFileToYoboxEndQ request, final YoxxiResult result) {
        super(request, result);
    }


    public YFileFromYoboxAbortA(final YFileFromYoboxAbortQ request, final YoxxiResult result) {
        super(request, result);
    }


    public YFileFromYoboxAbortA(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
    }


    public YFileFromYoboxAbortA(final Map<String, Object> properties) {
        super(properties);
    }

}
