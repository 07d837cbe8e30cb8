/*
 * Answer to a vehicle-leave event query that adds no fields of its own. Each of its three
 * constructors passes its input straight to YoxxiAnswer, whether it starts from the query plus a
 * result, from a raw datagram, or from a property map.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YVehicleLeaveEvA extends YoxxiAnswer {

    public YVehicleLeaveEvA(final YVehicleLeaveEvQ request, final YoxxiResult result) {
        super(request, result);
    }

    public YVehicleLeaveEvA(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
    }

    public YVehicleLeaveEvA(final Map<String, Object> properties) {
        super(properties);
    }

}
