/*
 * Answer type for the door-opened event that adds no fields; its constructors forward the map, the
 * header and raw datagram, or any query with a result to YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YDoorOpenedEvA extends YoxxiAnswer {

    public YDoorOpenedEvA(final Map<String, Object> data) {
        super(data);
    }

    public YDoorOpenedEvA(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
    }

    public YDoorOpenedEvA(final YoxxiQuery<? extends YoxxiAnswer> query, final YoxxiResult result) {
        super(query, result);
    }
}
