/*
 * Assignment frame that passes one fixed set of server command codes to the shared cross-usage
 * assignment frame.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.util.TalkingMap;

public class CrossUsageCostTypeFrame extends CrossUsageTypeAssignmentFrame {

    public CrossUsageCostTypeFrame(TalkingMap<String, Object> tm) {
        super(tm, 77350, 90020, 77360, 77370, 77380);
    }

}
