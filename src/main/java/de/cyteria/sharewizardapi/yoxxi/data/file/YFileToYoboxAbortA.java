/*
 * Answers an abort request and has no fields beyond what YoxxiAnswer keeps. It has two
 * question-based constructors, one taking a YFileToYoboxAbortQ and one taking a YFileToYoboxEndQ.
 * Both pass the question and result unchanged to the parent.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YFileToYoboxAbortA extends YoxxiAnswer {

    public YFileToYoboxAbortA( final YFileToYoboxEndQ question, final YoxxiResult result ) {
        super( question, result );
    }

    public YFileToYoboxAbortA( final YFileToYoboxAbortQ question, final YoxxiResult result ) {
        super( question, result );
    }

    public YFileToYoboxAbortA( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
    }

    public YFileToYoboxAbortA( final Map<String, Object> initValues ) {
        super( initValues );
    }

}
