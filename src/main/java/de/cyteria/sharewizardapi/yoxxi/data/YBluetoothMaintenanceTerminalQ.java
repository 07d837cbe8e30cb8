/*
 * Query with two optional parameters, an enable flag and a timeout in milliseconds. Each is kept
 * as an Optional, so an unset value stays distinguishable from a set one. Values come from the
 * caller, from datagram parameters PA and PB, or from a map. On serialization, only present values
 * are written back under the same keys.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.Optional;

public class YBluetoothMaintenanceTerminalQ extends YoxxiQuery<YBluetoothMaintenanceTerminalA> {

    public final Optional<Boolean> enable;
    public final Optional<Integer> timeoutmillis;

    public YBluetoothMaintenanceTerminalQ(final Boolean enable, final Integer timeoutmillis) {
        this.enable = Optional.ofNullable(enable);
        this.timeoutmillis = Optional.ofNullable(timeoutmillis);
    }

    public YBluetoothMaintenanceTerminalQ(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
        this.enable = rawData.get("PA").map(Yoxxi::paramToBoolean);
        this.timeoutmillis = rawData.get("PB").map(Yoxxi::paramToInt);
    }

    public YBluetoothMaintenanceTerminalQ(final Map<String, Object> data) {
        super(data);
        this.enable = Optional.ofNullable(Mappable.booleanFromMap(data.get("enable")));
        this.timeoutmillis = Optional.ofNullable(Mappable.intFromMap(data.get("timeoutmillis")));
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData data) {
        return data.addKeyValueIfExists("PA", this.enable.map(Yoxxi::booleanToParam))
                .addKeyValueIfExists("PB", this.timeoutmillis.map(Yoxxi::intToParam));
    }
}
