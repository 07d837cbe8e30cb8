/*
 * An admin connection frame with no content of its own: it passes the model map on and
 * continueInitDialog does nothing.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

public final class FixcostItemTestFrame extends AdminConnectionFrame {

    public FixcostItemTestFrame(final TalkingMap<String, Object> mc) {
	super(mc);
    }

    @Override
    public void continueInitDialog() {
    }
}
