/*
 * Answer type for the GPS info event that carries no fields; its constructors pass the query and
 * result, the header and datagram, or the map straight to YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YGPSInfoEvA extends YoxxiAnswer {

    public YGPSInfoEvA(final YGPSInfoEvQ query, final YoxxiResult result) {
        super(query, result);
    }

    public YGPSInfoEvA(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
    }

    public YGPSInfoEvA(final Map<String, Object> data) {
        super(data);
    }
}
