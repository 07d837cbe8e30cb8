/*
 * Contract for panels that show bookings in a JTable, take booking data from a model map, and move
 * the selection forward or backward, optionally firing events.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.util.TalkingMap;

import java.util.Map;

import javax.swing.JTable;

public interface BookingTablePanel {

    public void updateBookingData(Map<String, Object> model);

    public TalkingMap<String, Object> getModel();

    public void enableNewBookingSelection(boolean selectfirst);

    public JTable getBookingsTable();

    public void incSelectedBooking(boolean fireevent);

    public void decSelectedBooking(boolean fireevent);
}
