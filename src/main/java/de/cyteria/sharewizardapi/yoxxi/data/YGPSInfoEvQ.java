/*
 * GPS info event carrying one geo coordinate, stored under PA as a value set and answered by
 * YGPSInfoEvA.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YGeo;

import java.util.Map;

public class YGPSInfoEvQ extends YoxxiQuery<YGPSInfoEvA> {

    public final YGeo geoCoordinate;

    public YGPSInfoEvQ(final YGeo geoCoordinate) {
        this.geoCoordinate = geoCoordinate;
    }

    public YGPSInfoEvQ(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
        // PA holds a set of values; only the first element the stream yields is turned into a
        // YGeo, and a missing or empty set leaves the field null.
        this.geoCoordinate = rawData.getValueSet("PA")
                .flatMap(values -> values.stream().findFirst())
                .map(YGeo::new).orElse(null);
    }

    public YGPSInfoEvQ(final Map<String, Object> data) {
        super(data);
        this.geoCoordinate = Mappable.mappableFromMap(data.get("geoCoordinate"), YGeo::new);
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData data) {
        // YGeo::toValueSet converts the coordinate back into the value-set form that the parsing
        // constructor reads.
        return data.addKeyValue("PA", geoCoordinate, YGeo::toValueSet);
    }
}
