/*
 * Answer to the GPS track preparation query that adds no fields; its three constructors only
 * forward the query and result, the header and datagram, or the map to YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YGPSPrepareTrackA extends YoxxiAnswer {

    public YGPSPrepareTrackA(final YGPSPrepareTrackQ query, final YoxxiResult result) {
        super(query, result);
    }

    public YGPSPrepareTrackA(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
    }

    public YGPSPrepareTrackA(final Map<String, Object> data) {
        super(data);
    }
}
