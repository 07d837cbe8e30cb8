/*
 * Answer to a vehicle-access event query that adds no fields of its own. Each of its three
 * constructors passes its input straight to YoxxiAnswer, whether it starts from the query plus a
 * result, from a raw datagram, or from a property map.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YVehicleAccessEvA extends YoxxiAnswer {

    public YVehicleAccessEvA(final YVehicleAccessEvQ request, final YoxxiResult result) {
        super(request, result);
    }

    public YVehicleAccessEvA(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
    }

    public YVehicleAccessEvA(final Map<String, Object> properties) {
        super(properties);
    }

}
