/*
 * Answers a transfer-end request and carries only what YoxxiAnswer keeps. Each of its three
 * constructors delegates unchanged, and the question-based one accepts only a YFileToYoboxEndQ.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YFileToYoboxEndA extends YoxxiAnswer {

    public YFileToYoboxEndA( final YFileToYoboxEndQ question, final YoxxiResult result ) {
        super( question, result );
    }

    public YFileToYoboxEndA( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
    }

    public YFileToYoboxEndA( final Map<String, Object> initValues ) {
        super( initValues );
    }

}
