/*
 * Record pairing a charge percentage with its date, where -1 marks a missing value.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.XDate;

public record BatteryChargeInfo(int charge, XDate dateOfCharge) {

    public static BatteryChargeInfo INVALID = new BatteryChargeInfo(-1, XDate.immediately);

    public BatteryChargeInfo(final int charge, final XDate dateOfCharge) {
        this.charge = charge;

        // -1 is let through as the INVALID marker; any other value outside 0..100, such as 101,
        // throws.
        if (this.charge != -1 && !isValid()) {
            throw new IllegalArgumentException("error.chargeinvalid|" + charge);
        }

        this.dateOfCharge = dateOfCharge;
    }

    public boolean isValid() {
        return charge >= 0 && charge <= 100;
    }
}
