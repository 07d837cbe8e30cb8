/*
 * Answer to a position query, holding an optional geo coordinate on top of the parent answer data.
 * The coordinate is read from the value set under PA, or from the map. On serialization, it is
 * appended after the parent's parameters only when present.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YGeo;

import java.util.Map;
import java.util.Optional;

public class YGPSQueryPositionCmdA extends YoxxiAnswer {

    public final Optional<YGeo> geoCoordinate;

    public YGPSQueryPositionCmdA(final Map<String, Object> data) {
        super(data);
        this.geoCoordinate = Optional.ofNullable(Mappable.mappableFromMap(data.get("geoCoordinate"), YGeo::new));
    }

    public YGPSQueryPositionCmdA(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
        // Only the first value in the PA set is used; an absent or empty set gives an empty
        // Optional instead of the null used by YGPSInfoEvQ.
        this.geoCoordinate = rawData.getValueSet("PA")
                .flatMap(values -> values.stream().findFirst())
                .map(YGeo::new);
    }

    public YGPSQueryPositionCmdA(final YoxxiQuery<? extends YoxxiAnswer> query, final YoxxiResult result, final YGeo geoCoordinate) {
        super(query, result);
        this.geoCoordinate = Optional.ofNullable(geoCoordinate);
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData data) {
        return super.addYoxxiData(data).addKeyValueIfExists("PA", geoCoordinate, YGeo::toValueSet);
    }
}
