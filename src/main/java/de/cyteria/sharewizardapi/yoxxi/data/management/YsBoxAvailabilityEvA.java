/*
 * Answer to the box availability event that can carry a box name. Only the query-based and map
 * constructors can set that name, and this answer cannot be written back into datagram data.
 */
package de.cyteria.sharewizardapi.yoxxi.data.management;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.Optional;

public class YsBoxAvailabilityEvA extends YoxxiAnswer {

    public final Optional<String> yoboxName;

    public YsBoxAvailabilityEvA(final YsBoxAvailabilityEvQ origQuery, final YoxxiResult yr, final String yoboxName) {
        super(origQuery, yr);
        this.yoboxName = Optional.ofNullable(yoboxName);
    }

    public YsBoxAvailabilityEvA(final YHeader incomingHeader, final RawDatagram datagram) {
        super(incomingHeader, datagram);
        // The datagram is not searched for a name, so this path always leaves it empty.
        this.yoboxName = Optional.empty();
    }

    public YsBoxAvailabilityEvA(final Map<String, Object> asMap) {
        super(asMap);
        this.yoboxName = Optional.ofNullable(Mappable.stringFromMap(asMap.get("yoboxName")));
    }

    @Override
    protected YoxxiData addYoxxiData(YoxxiData yd) {
        // Serializing this answer always throws, so code that builds outgoing data must not be
        // given it.
        throw new UnsupportedOperationException();
    }
}
