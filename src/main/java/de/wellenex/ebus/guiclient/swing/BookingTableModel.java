package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.MapListTableModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

/**
 * Flat table of booking maps. Header schemes, map preparation and renderers are all delegated to a
 * BookingModelHelper, which may be passed in and shared.
 */
public class BookingTableModel
        extends MapListTableModel
{
    protected BookingModelHelper bmh;

    public BookingTableModel()
    {
        this(new BookingModelHelper());
    }

    /**
     * The helper's bundle is set on this model first, then the helper installs its current header
     * scheme here.
     */
    public BookingTableModel(BookingModelHelper bmh)
    {
        this.bmh = bmh;

        setResourceBundle(this.bmh.rb);

        this.bmh.setCurrentHeaderScheme(this);
    }

    public int getHeaderSchemeCount()
    {
        return bmh.getHeaderSchemeCount();
    }

    public String[] getHeaderSchemeNames()
    {
        return bmh.getHeaderSchemeNames();
    }

    public int getHeaderScheme()
    {
        return bmh.getHeaderScheme();
    }

    public void setHeaderScheme(int schemeindex)
    {
        bmh.setHeaderScheme(schemeindex,
                            BookingTableModel.this);
    }

    public String[] getCurrentHeaderSchemeContent()
    {
        return bmh.getCurrentHeaderSchemeContent();
    }

    public Map<String, Object> prepareBookingMap(Map<String, Object> booking)
    {
        return bmh.prepareBookingMap(booking);
    }

    /** Sets a booking colorizer.
     * @param colorizer the colorizer
     */
    public void setBookingColorizer(BookingColorizer colorizer)
    {
        bmh.setBookingColorizer(colorizer);
    }

    /** Returns a cell renderer that shows remark icons.
     * @return remark icon renderer
     * @see BookingModelHelper#getRemarkIconCellRenderer()
     */
    public TableCellRenderer getRemarkIconCellRenderer()
    {
        return bmh.getRemarkIconCellRenderer();
    }

    /** Returns a cell renderer that shows task icons.
     * @return task icon renderer
     * @see BookingModelHelper#getTaskIconCellRenderer()
     */
    public TableCellRenderer getTaskIconCellRenderer()
    {
        return bmh.getTaskIconCellRenderer();
    }

    /** Returns a cell renderer that shows damage icons.
     * @return damage icon renderer
     * @see BookingModelHelper#getDamageIconCellRenderer()
     */
    public TableCellRenderer getDamageIconCellRenderer()
    {
        return bmh.getDamageIconCellRenderer();
    }

    /**
     * Get the colorizing cell renderer.
     *
     * @return the colorizing cell renderer
     * @see BookingModelHelper#getColorizingCellRenderer()
     */
    public TableCellRenderer getColorizingCellRenderer()
    {
        return bmh.getColorizingCellRenderer();
    }

    /** Sets whether to shorten names.
     */
    public void setShortenName(final boolean shortenname)
    {
        bmh.setShortenName(shortenname);
    }

    /** Returns whether to shorten names.
     */
    public boolean isShortenName()
    {
        return bmh.isShortenName();
    }

    /** Prepares the bookings, strips their history and adds them to the table.
     * @param bookings
     */
    public void addBookings(List<Map<String, Object>> bookings)
    {
        // This flat model shows no child rows, so HISTORY is dropped from each prepared booking.
        for (Map booking : bookings)
        {
            booking = prepareBookingMap(booking);
            if (booking.containsKey("HISTORY"))
                booking.remove("HISTORY");
        }
        add(bookings);
    }

    /** Clears the model and then calls addBookings.
     *
     * @param bookings
     */
    public void setBookings(List<Map<String, Object>> bookings)
    {
        // Replaces all rows; an empty list leaves the table empty.
        clear();
        addBookings(bookings);
    }

// Update methods.
    /** Updates a booking in the table.
     *
     * @param booking
     * @param allowadd
     * @param updateremote if true bookings are matched by BOOKEEORGOUTERNR and SEQINORG; otherwise by BOOKEEORGOUTERNR and NRINORG
     */
    public void updateBooking(final Map<String, Object> booking,
                              final boolean allowadd,
                              final boolean updateremote)
    {
        updateBooking(booking,
                      allowadd,
                      updateremote,
                      null);
    }

    /** Updates a booking in the table. Less general: only the data keys in fields are changed.
     *
     * @param booking
     * @param allowadd
     * @param updateremote if true bookings are matched by BOOKEEORGOUTERNR and SEQINORG; otherwise by BOOKEEORGOUTERNR and NRINORG
     * @param fields names of fields that must be changed.
     */
    public void updateBooking(final Map<String, Object> booking,
                              final boolean allowadd,
                              final boolean updateremote,
                              final List<String> fields)
    {
        // Every row matching BOOKEEORGOUTERNR and the key is replaced, not only the first. With no
        // data list nothing is matched and nothing is checked. Otherwise a booking lacking either
        // number throws before any row changes.
        int i, size;

        List data = getData();
        Map check;
        Integer nr;
        String key;

        boolean found = false;
        if (data != null)
        {
            key = updateremote ? "SEQINORG" : "NRINORG";

            Integer orgnr = (Integer) booking.get("BOOKEEORGOUTERNR");
            nr = (Integer) booking.get(key);

            if (orgnr == null || nr == null)
                throw new IllegalStateException("BOOKEEORGOUTERNR or " + key +
                                                " not given!");

            for (i = 0; i < data.size(); i++)
            {
                check = (Map) data.get(i);
                if (orgnr.equals(check.get("BOOKEEORGOUTERNR")))
                    if (nr.equals(check.get(key)))
                    {
                        if (fields != null)
                        {
                            // A copy of the existing row gets only the listed fields, so the
                            // stored row map is not altered before set.
                            HashMap checkclone = new HashMap(check);
                            for (final String field : fields)
                            {
                                // A field absent from booking is written as null.
                                checkclone.put(field, booking.get(field));
                            }
                            set(i, prepareBookingMap(checkclone));
                        } else
                            set(i, prepareBookingMap(booking));
                        found = true;
                    }
            }
        }
        // Appends only when no row matched and adding is allowed.
        if (!found && allowadd)
            add(prepareBookingMap(booking));
    }

    /**
     * Wraps simple updateBooking(booking, allowadd, true).
     *
     * @param booking
     * @param allowadd
     */
    public void updateBooking(final Map<String, Object> booking,
                              final boolean allowadd)
    {
        // Matches by SEQINORG.
        updateBooking(booking,
                      allowadd,
                      true);
    }

    /** Wraps simple updateBooking(booking, true).
     *
     * @param booking
     */
    public void updateBooking(final Map<String, Object> booking)
    {
        // Unknown bookings are appended.
        updateBooking(booking,
                      true);
    }

    /** Wraps simple updateBooking.
     *
     * @param bookings
     * @param allowadd
     * @param updateremote
     */
    public void updateBookings(final List<Map<String, Object>> bookings,
                               final boolean allowadd,
                               final boolean updateremote)
    {
        // Each booking scans all rows: 10 bookings against 200 rows means 2000 comparisons.
        Iterator i = bookings.iterator();
        while (i.hasNext())
            updateBooking((Map) i.next(),
                          allowadd,
                          updateremote);
    }

    /** Wraps simple updateBookings.
     *
     * @param bookings
     * @param allowadd
     */
    public void updateBookings(final List<Map<String, Object>> bookings,
                               final boolean allowadd)
    {
        Iterator i = bookings.iterator();
        while (i.hasNext())
            updateBooking((Map) i.next(),
                          allowadd);
    }

    /** Wraps simple updateBookings.
     *
     * @param bookings
     */
    public void updateBookings(final List<Map<String, Object>> bookings)
    {
        for (final Iterator i = bookings.iterator(); i.hasNext(); )
        {
            updateBooking((Map) i.next());
        }
    }

}
