package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.misc.MapListTreeTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

/** A tree table model for bookings with their history entries as children.
 *
 */
public class BookingTreeTableModel
        extends MapListTreeTableModel
{
    /**
     * Each tree model creates its own helper, unlike BookingTableModel, which can take a shared
     * one.
     */
    protected BookingModelHelper bmh;

    public BookingTreeTableModel()
    {
        bmh = new BookingModelHelper();

        setResourceBundle(bmh.rb);

        bmh.setCurrentHeaderScheme(this);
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
                            BookingTreeTableModel.this);
    }

    public String[] getCurrentHeaderSchemeContent()
    {
        return bmh.getCurrentHeaderSchemeContent();
    }

    public Map<String, Object> prepareBookingMap(Map<String, Object> booking)
    {
        return bmh.prepareBookingMap(booking);
    }

    /** Sets the local organisation number.
     * @param localorg
     */
    public void setLocalOrg(final int localorg)
    {
        bmh.setLocalOrg(localorg);
    }

    /** Sets a booking colorizer.
     * @param colorizer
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
     * @param shortenname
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

    /** Prepares the bookings and adds them as root nodes, their history entries as children.
     * @param bookings
     */
    public void addBookings(List<Map<String, Object>> bookings)
    {
        Iterator i = bookings.iterator();
        Map<String, Object> booking;
        List<Map<String, Object>> history;

        // Pairs of root booking and its history.
        List<Object> roothist =
                new ArrayList(2 * bookings.size());

        // First pass prepares roots and history entries. Bookings without HISTORY get no children.
        while (i.hasNext())
        {
            booking = prepareBookingMap((Map) i.next());

            if (booking.containsKey("HISTORY"))
            {
                history = (List<Map<String, Object>>) booking.get("HISTORY");
                // HISTORY is removed from the root map; its entries become child rows instead.
                booking.remove("HISTORY");

                // Prepare the history entries
                for (int j = 0; j < history.size(); j++)
                    prepareBookingMap((Map) history.get(j));

                roothist.add(booking);
                roothist.add(history);
            }
        }

        // Roots go in first so each booking is already in the tree when its history is attached
        // below.
        addRootChildren(bookings);

        // Entries alternate: even index is the booking, the next index is its history list.
        for (int j = 0; j < roothist.size(); j += 2)
            addChildren((Map) roothist.get(j),
                        (List) roothist.get(j + 1));
    }

// Public auxiliary methods.

    /** Creates a flat table model, the children of each booking stored under HISTORY.
     * @return the table model
     */
    public BookingTableModel toBookingTableModel()
    {
        // The new flat model shares this model's MapListModelHelper.
        BookingTableModel btm = new BookingTableModel();
        btm.setMapListModelHelper(getMapListModelHelper());

        List<Map<String, Object>> bookings = new ArrayList();

        Object root = getRoot();
        int max = getChildCount(root);

        for (int i = 0; i < max; i++)
        {
            Map booking = (Map) getChild(root, i);
            Map<String, Object> row = getChildMap(root, i);
            int histsize = getChildCount(booking);
            // Bookings without children get no HISTORY key. Those with children get it written
            // into a copy of the booking map.
            if (histsize > 0)
            {
                List<Map<String, Object>> history =
                        new ArrayList();
                for (int j = 0; j < histsize; j++)
                    history.add(getChildMap(booking, j));
                row = new HashMap(row);
                row.put("HISTORY", history);
            }

            bookings.add(row);
        }

        // init is used rather than setBookings, so HISTORY is kept in each row instead of being
        // stripped.
        btm.init(bookings);

        return btm;
    }
}
