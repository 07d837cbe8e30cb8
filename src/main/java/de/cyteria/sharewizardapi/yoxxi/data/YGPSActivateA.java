/*
 * Answer to the GPS activation query that adds no fields; every constructor simply forwards its
 * arguments to YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YGPSActivateA extends YoxxiAnswer {

    public YGPSActivateA(final YGPSActivateQ query, final YoxxiResult result) {
        super(query, result);
    }

    public YGPSActivateA(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
    }

    public YGPSActivateA(final Map<String, Object> data) {
        super(data);
    }
}
