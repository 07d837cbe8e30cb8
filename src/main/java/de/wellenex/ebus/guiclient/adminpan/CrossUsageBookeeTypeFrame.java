/*
 * Supplies CrossUsageTypeAssignmentFrame with five fixed query numbers and adds no behavior of its
 * own.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.util.TalkingMap;

public class CrossUsageBookeeTypeFrame extends CrossUsageTypeAssignmentFrame {

     public CrossUsageBookeeTypeFrame(TalkingMap<String, Object> mcmodel) {
	  super(mcmodel,
	      77390,
	      77164,
	      77400,
	      77410,
	      77420
	  );
     }
}
