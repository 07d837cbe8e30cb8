/*
 * Shows the editable lists of one CIS device as tabs in a single frame. The constructor titles the
 * frame from the table type name and NRINORG, and adds the lock list and cross-usage list panels,
 * plus a removed key list panel for table type 2700 with USEICS true. The panels receive the
 * server connection and model only in continueInitDialog. When the frame closes, every tab
 * component is removed as a free-floating receiver from the handler kept in mcmodel under
 * FREEFLOATINGHANDLER.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.Component;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class CISDeviceListsEditFrame extends AdminConnectionFrame {

    private final JTabbedPane tabpane;

    public CISDeviceListsEditFrame(TalkingMap<String, Object> mcmodel, JInternalFrame parent, Map<String, Object> content, int tableTypeId) {
	super(mcmodel, parent);

	setTitle(MF.format(RB.getString(rb, "frame.title"),
					 Arrays.asList(TableTypeHolder.instance.numericToI18N(tableTypeId),
						       content.get("NRINORG"))));

	((JPanel) getContentPane()).add("Center", tabpane = new JTabbedPane());

	TOM.addTabbedPane(rb, tabpane, new CISLockListEditPanel(content, tableTypeId), RB.getString(rb, "title.locklist"));

	TOM.addTabbedPane(rb, tabpane, new CISCrossUsageListEditPanel(content, tableTypeId), RB.getString(rb, "title.crossusagelist"));

	// The removed key list only exists for key managers using ICS
	if (tableTypeId == 2700 && content.containsKey("USEICS") && (Boolean) content.get("USEICS")) {

	    TOM.addTabbedPane(rb, tabpane, new CISRemovedKeyListEditPanel(content, tableTypeId), RB.getString(rb, "title.removedkeylist"));
	}

	this.addInternalFrameListener(new InternalFrameAdapter() {

	    @Override
	    public void internalFrameClosed(InternalFrameEvent ife) {

		// Every tab component is cast to FreeFloatingReceiver, so each panel added above must
		// implement it.
		for (Component c : java.util.Arrays.asList(tabpane.getComponents())) {

		    ((FreeFloatingHandler) CISDeviceListsEditFrame.this.mcmodel.get("FREEFLOATINGHANDLER")).removeFreeFloatingReceiver((FreeFloatingReceiver) c);
		}
	    }
	});
    }

    @Override
    public void continueInitDialog() {

	// Copying into an AbstractCISListsEditPanel array requires every tab component to be such a
	// panel.
	for (AbstractCISListsEditPanel p : java.util.Arrays.asList(tabpane.getComponents()).toArray(new AbstractCISListsEditPanel[]{})) {

	    p.setEnvironment(sc, mcmodel);
	}
    }
}
