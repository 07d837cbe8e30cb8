/*
 * Answer to the GPS track generation query with no fields of its own; the constructors only
 * forward the query and result, the header and datagram, or the map to YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YGPSGenerateTrackA extends YoxxiAnswer {

    public YGPSGenerateTrackA(final YGPSGenerateTrackQ query, final YoxxiResult result) {
        super(query, result);
    }

    public YGPSGenerateTrackA(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
    }

    public YGPSGenerateTrackA(final Map<String, Object> data) {
        super(data);
    }
}
