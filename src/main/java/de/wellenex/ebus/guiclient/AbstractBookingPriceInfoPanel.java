/*
 * Shows the implicit billing lines of one booking in a table, with a summary label above it and a
 * total-price label below it; fetching the lines is left to subclasses through
 * startGetBillingData. initBooking resets the table and log and builds the summary text. It then
 * fills the table from a list already present in the booking data under cachekey, or asks the
 * subclass to load the list when autoread is set. With test pricing, a log panel sits under the
 * table in a split pane. The close button always clears the table and can carry one extra
 * listener, which getDialog uses to hide its dialog.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.LogPanel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.datamodel.ImplicitBillingDM;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

public abstract class AbstractBookingPriceInfoPanel extends AdditionalBookingDataPanel implements Controller {

    /**
     * Shared by all instances and set in the static block to exactly two decimals, so 12.5 prints
     * as 12.50 with locale-dependent separators.
     */
    private static final NumberFormat priceformatter = NumberFormat.getInstance();

    static {
        priceformatter.setMinimumFractionDigits(2);
        priceformatter.setMaximumFractionDigits(2);
    }

    protected ImplicitBillingDM ibdm;
    private final JLabel bookinginfo, fullpriceinfo;
    protected LogPanel pricetestlogpane;
    private final JTable implicittable;
    private final JButton closebutt;
    protected int bookingrefnr;
    protected boolean hideonreaderror, autoread, caching, testpricing;
    protected String cachekey;

    protected AbstractBookingPriceInfoPanel(boolean par_autoread, boolean par_caching, boolean par_testpricing) {
        autoread = par_autoread;
        caching = par_caching;
        testpricing = par_testpricing;

        ibdm = new ImplicitBillingDM();

        setLayout(GBC.gbl);

        JPanel implicitarea = new JPanel(GBC.gbl);
        implicitarea.add(bookinginfo = new JLabel(" "), GBC.rhorizelemC);
        implicitarea.add(new JScrollPane(implicittable = new JTable(ibdm)), GBC.expandingtableC);
        implicitarea.add(fullpriceinfo = new JLabel(" "), GBC.horizelemC);
        implicitarea.add(closebutt = TOM.makeJButton(rb, "close.butt"), GBC.relemC);

        TableCellSizeAdjustor.adjustorForTable(implicittable, 7);
        implicittable.setPreferredScrollableViewportSize(new Dimension(300, 80));

        hideonreaderror = false;

        if (testpricing) {

            pricetestlogpane = new LogPanel();
            pricetestlogpane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), RB.getString(rb, "title.logpanel")));
            JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, implicitarea, pricetestlogpane);

            jsp.setDividerLocation(200);
            add(jsp, GBC.makeGBC(0, 1, 1, new Insets(0, 0, 0, 0), 10, 1, 1));
        } else {
            add(implicitarea, GBC.makeGBC(0, 1, 1, new Insets(0, 0, 0, 0), 10, 1, 1));
        }

        // This listener stays for the panel's whole lifetime, so every close also empties the
        // table, whatever listener enableCloseButton adds.
        closebutt.addActionListener((ActionEvent ae) -> {
            ibdm.clear();
        });

    }

    /**
     * Only the first row's CURRENCY is shown next to the sum of all rows; with no rows, the
     * not-available text is shown instead.
     */
    protected final void printFullPrice() {
        if (ibdm.getRowCount() > 0) {
            double fullprice = ibdm.getCompletePrice();
            String curr = ((Map) ibdm.getData().getFirst()).get("CURRENCY").toString();
            fullpriceinfo.setText(MF.format(RB.getString(rb, "fullprice.tmpl"), priceformatter.format(fullprice), curr));
        } else {
            fullpriceinfo.setText(RB.getString(rb, "fullprice.notavail"));
        }
    }

    private ActionListener closebuttal;

    public final void enableCloseButton(boolean enabled, ActionListener al) {
        closebutt.setVisible(enabled);
        // The old listener is removed before the new one is added, so at most one external
        // listener is attached; passing the current one again does nothing, and passing null just
        // removes it.
        if (al != closebuttal) {
            if (closebuttal != null) {
                closebutt.removeActionListener(closebuttal);
            }
            closebuttal = al;
            if (closebuttal != null) {
                closebutt.addActionListener(closebuttal);
            }
        }
    }

    public final void enableUpperLabel(boolean enabled) {
        bookinginfo.setVisible(enabled);
    }

    public final void clear() {
        bookinginfo.setText(" ");
        ibdm.clear();
        fullpriceinfo.setText(" ");
    }

    public final void setHideOnReadError(boolean par_hideonerror) {
        hideonreaderror = par_hideonerror;
    }

    /**
     * The table and log are emptied and the summary label is built before any new rows arrive, so
     * rows from a previous booking never mix with the new ones.
     */
    public final void initBooking(int bookingrefnr, Map<String, Object> bookingdata) {
        this.bookingrefnr = bookingrefnr;

        ibdm.clear();

        if (pricetestlogpane != null) {
            pricetestlogpane.clearLines();
        }

        if (hideonreaderror) {
            setVisible(true);
        }

        initUpperLabel(bookingdata);

        String innerusedkey = cachekey;
        // A list found under cachekey is shown as it is, and no loading is started even when
        // autoread is set.
        if (bookingdata.containsKey(innerusedkey)) { //caching enabled -> is the list in the bookingdata param?
            ibdm.addImplicitBillingData((List<Map<String, Object>>) bookingdata.get(innerusedkey));
            printFullPrice();
        } else {
            if (autoread) {
                startGetBillingData(bookingdata);
            } else {
                printFullPrice();
                if (pricetestlogpane != null) {
                    // Protocol lines are looked up under the cache key plus "_PROTOCOL", so
                    // "PRICES" becomes "PRICES_PROTOCOL"; each element's toString becomes one log
                    // line.
                    innerusedkey += "_PROTOCOL";
                    if (bookingdata.containsKey(innerusedkey)) {
                        List<?> lines = (List<?>) bookingdata.get(innerusedkey);
                        for (Object l : lines) {
                            pricetestlogpane.appendLine(l.toString());
                        }
                    }
                }
            }
        }

    }

    @Override
    public final void initBooking(Map<String, Object> bookingdata) {
        // Booking data without _IBOOKINGNR gets the reference number -1.
        Integer ibnr = (Integer) bookingdata.get("_IBOOKINGNR");

        initBooking(ibnr != null ? ibnr : -1, bookingdata);
    }

    /**
     * override to add stuff to the upper label message
     */
    protected void addToStuffToUpperLabel(StringBuffer sb) {
        //do nothing as default
    }

    protected abstract void startGetBillingData(Map<String, Object> bookingdata);

    private void initUpperLabel(Map<String, Object> bookingdata) {
        // When the label is hidden, nothing is built, so START and END are only required while it
        // is visible.
        if (bookinginfo.isVisible()) {
            StringBuffer sb = new StringBuffer();
            // The text has the form "start - end, real bookee, bookee, city/district/place" plus
            // whatever the subclass appends; the real bookee appears only when REALBOOKEENAME
            // exists, and the location only when CITY exists.
            sb.append(((XDate) bookingdata.get("START")).getI18NDate(true)).
                    append(" - ").
                    append(((XDate) bookingdata.get("END")).getI18NDate(true));
            if (bookingdata.containsKey("REALBOOKEENAME")) {
                sb.append(", ").append(bookingdata.get("REALBOOKEENAME"));
            }
            sb.append(", ").append(bookingdata.get("BOOKEENAME"));
            if (bookingdata.containsKey("CITY")) {
                sb.append(", ").append(bookingdata.get("CITY")).
                        append("/").append(bookingdata.get("DISTRICT")).
                        append("/").append(bookingdata.get("PLACE"));
            }

            addToStuffToUpperLabel(sb);

            bookinginfo.setText(sb.toString());
        }
    }

    protected String getDialogTitle() {
        return RB.getString(rb, "title.dialog");
    }

    /**
     * The panel becomes the dialog's content pane, and the close button's extra listener is
     * replaced by one that hides this dialog, so the button only hides the most recently created
     * dialog.
     */
    public final JDialog getDialog(Frame parent) {
        final JDialog retdia = new JDialog(parent, getDialogTitle());
        retdia.setContentPane(this);
        enableCloseButton(true,
                (ActionEvent ae) -> {
                    retdia.setVisible(false);
                }
        );
        return retdia;
    }

    public final ImplicitBillingDM getIbdm() {
        return ibdm;
    }

    public final void setIbdm(ImplicitBillingDM par_ibdm) {
        ibdm = par_ibdm;
    }

    public final boolean isCaching() {
        return caching;
    }

    public final void setCaching(boolean par_caching) {
        caching = par_caching;
    }

}
