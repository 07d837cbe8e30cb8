/*
 * Answer to the forced immobilizer block query with no fields of its own; the three constructors
 * only forward the query and result, the header and raw datagram, or the map to YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YForceImmobilizerBlockA extends YoxxiAnswer {

    public YForceImmobilizerBlockA(final YForceImmobilizerBlockQ query, final YoxxiResult result) {
        super(query, result);
    }

    public YForceImmobilizerBlockA(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
    }

    public YForceImmobilizerBlockA(final Map<String, Object> data) {
        super(data);
    }
}
