/*
 * Price panel variant whose upper label adds the trip length and which issues no billing-data
 * query itself.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.util.MF;

import java.util.Map;

public class BookingPriceEstimationPanel extends AbstractBookingPriceInfoPanel {

    private int triplength;

    public BookingPriceEstimationPanel(int triplength, String cachekey) {

        super(false, true, true);

        this.triplength = triplength;
        this.cachekey = cachekey;
    }

    /**
     * Only stores the value; the label shows it the next time addToStuffToUpperLabel runs.
     */
    public void setTripLength(int length) {
        triplength = length;
    }

    @Override
    protected void addToStuffToUpperLabel(StringBuffer buf) {
        buf.append(MF.format(rb, "upperlabel.distance.tmpl", Integer.valueOf(triplength)));
    }

    /**
     * Empty body, so this panel never queries billing data.
     */
    @Override
    protected void startGetBillingData(Map<String, Object> model) {

    }

}
