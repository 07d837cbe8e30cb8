/*
 * Computes a voucher end date from a start date, day and month offsets and an optional upper
 * limit.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.FDateBuilder;
import biz.wellenex.quarterback.util.XDate;

public class VoucherUtilities {

    public static XDate computeValidTo(XDate cymd, int addday,
            int addmonths, XDate to_date) {
        if (cymd == null
                || addday < 1 && addmonths < 1 && to_date == null) {
            return null;
        }
        FDateBuilder fdb = new FDateBuilder(cymd);
        if (addday > 0) {
            fdb.incDay(true, addday);
        }
        if (addmonths > 0) {
            fdb.incMonth(true, addmonths);
        }
        XDate new_voucher_cymd_to = fdb.build();
        // The limit wins when the computed date passes it, or when the result still equals the
        // start because no positive offset was added.
        if (to_date != null && (new_voucher_cymd_to.laterThan(to_date) || new_voucher_cymd_to.equalsXDate(cymd))) {
            return to_date;
        } else {
            return new_voucher_cymd_to;
        }
    }
}
