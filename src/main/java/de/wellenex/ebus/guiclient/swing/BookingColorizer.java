package de.wellenex.ebus.guiclient.swing;

import java.util.Map;

/**
 * Installed on the booking table models through setBookingColorizer, which hands it to the model
 * helper.
 */
public interface BookingColorizer
{

    /**
     * Set colors of booking.
     *
     * @param booking
     * @return the booking map
     */
    public Map<String, Object> insertBackgroundColor(Map<String, Object> booking);
}
