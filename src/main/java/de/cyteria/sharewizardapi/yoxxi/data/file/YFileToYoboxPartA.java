/*
 * Acknowledges one block sent in a transfer and holds only the header and result that YoxxiAnswer
 * keeps. All three constructors delegate unchanged, and the question-based one takes a
 * YFileToYoboxPartQ.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YFileToYoboxPartA extends YoxxiAnswer {

    public YFileToYoboxPartA( final YFileToYoboxPartQ question, final YoxxiResult result ) {
        super( question, result );
    }

    public YFileToYoboxPartA( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
    }

    public YFileToYoboxPartA( final Map<String, Object> initValues ) {
        super( initValues );
    }

}
