/*
 * Answers a remove request and carries only the header and result that YoxxiAnswer keeps; every
 * constructor passes its arguments straight through. The question-based constructor accepts any
 * YoxxiQuery, not only YFileRemoveQ.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YFileRemoveA extends YoxxiAnswer {

    public YFileRemoveA( final Map<String, Object> initValues ) {
        super( initValues );
    }

    public YFileRemoveA( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
    }

    public YFileRemoveA( YoxxiQuery<? extends YoxxiAnswer> question, YoxxiResult ts ) {
        super( question, ts );
    }

}
