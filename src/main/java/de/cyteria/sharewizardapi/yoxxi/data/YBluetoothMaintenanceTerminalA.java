/*
 * Answer with no fields of its own; each constructor only forwards to YoxxiAnswer, so its content
 * is whatever the parent takes from the query and result, the header and raw datagram, or the map.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YBluetoothMaintenanceTerminalA extends YoxxiAnswer {

    public YBluetoothMaintenanceTerminalA(final YBluetoothMaintenanceTerminalQ query, final YoxxiResult result) {
        super(query, result);
    }

    public YBluetoothMaintenanceTerminalA(final YHeader header, final RawDatagram rawData) {
        super(header, rawData);
    }

    public YBluetoothMaintenanceTerminalA(final Map<String, Object> data) {
        super(data);
    }
}
