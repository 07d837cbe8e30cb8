package de.wellenex.ebus.guiclient;

import java.util.Map;

/**
 * Base class for additional panels for the booking details which display
 * additional data
 *
 */
public abstract class AdditionalBookingDataPanel extends EBuSPanel {

    /**
     * Called with the data map of the booking whose details are being shown.
     */
    public abstract void initBooking(Map<String, Object> params);

}
