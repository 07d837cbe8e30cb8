/*
 * Lets an administrator assign a target to each source item, with one tab per source category and
 * one combo box per source. The constructor receives the server command codes, and
 * `continueInitDialog` loads targets, sources and existing pairs in one batch. It then builds
 * parallel arrays indexed by a single running counter across all tabs. Every selection change
 * compares the combo boxes against `origtargets` to set the unsaved flag. `save` sends only the
 * changed source/target pairs and, on success, either closes the frame or adopts the current
 * selections as the new baseline.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public abstract class CrossUsageTypeAssignmentFrame extends AdminConnectionFrame {

    private final JTabbedPane maintabbedpane;
    private final JButton okbutt;
    private final JButton okandclosebutt;

    /**
     * `targetcmb`, `targetcb`, `sources` and `origtargets` share one index per source row, counted
     * across all tabs in load order; they are null until `continueInitDialog` has filled them.
     */
    private NumberedStringComboBoxModel[] targetcmb;
    private JComboBox<String>[] targetcb;
    private QuickIntArray sources;
    /**
     * Target number each row had when last loaded or saved; -1 stands for the "not set" entry.
     */
    private int[] origtargets;

    private final ActionListener comboboxal;

    private final int getsourcescmd;
    private final int gettargetscmd;
    private final int getpairscmd;
    private final int setpairscmd;

    public CrossUsageTypeAssignmentFrame(TalkingMap<String, Object> tm, int getsourcescmd, int gettargetscmd, int getpairscmd, int getdistrictscmd, int setpairscmd) {
	super(tm);

	JPanel pane = (JPanel) getContentPane();
	pane.add("Center", maintabbedpane = new JTabbedPane());
	pane.add("South", QSwingUtilities.createDefaultHorizontalBox(3, 3, okbutt = TOM.makeJButton(rb, "button.ok"), okandclosebutt = TOM.makeJButton(rb, "button.okandclose")));
	this.getsourcescmd = getsourcescmd;
	this.gettargetscmd = gettargetscmd;
	this.getpairscmd = getpairscmd;
	this.setpairscmd = setpairscmd;

	// Shared by every combo box: any selection change re-evaluates the unsaved flag and clears an
	// earlier footer message.
	comboboxal = ae -> {
	    checkChanges();
	    footer.clearText();
	};

	okbutt.addActionListener(ae -> save(false));
	okandclosebutt.addActionListener(ae -> save(true));
    }

    /**
     * The frame counts as unsaved as soon as one row's selected target number differs from its
     * baseline; it returns early on the first difference.
     */
    private void checkChanges() {
	for (int i = 0; i < origtargets.length; i++) {
	    if (targetcmb[i].GUI2NSIdx(targetcb[i].getSelectedIndex()) != origtargets[i]) {
		setUnsaved(true);
		return;
	    }
	}

	setUnsaved(false);
    }

    /**
     * Called only after a successful save, so the next `checkChanges` compares against what the
     * server now holds.
     */
    private void finalizeChanges() {
	for (int i = 0; i < origtargets.length; i++) {
	    origtargets[i] = targetcmb[i].GUI2NSIdx(targetcb[i].getSelectedIndex());
	}

	setUnsaved(false);
    }

    /**
     * Builds a flat list of source/target number pairs for changed rows only; for example, row 2
     * with source 17 changed from -1 to 5 adds 17 and 5. With no changes, it only closes when
     * `andclose` is set, and otherwise does nothing.
     */
    private void save(boolean andclose) {
	QuickIntArray pairs = new QuickIntArray();

	for (int i = 0; i < origtargets.length; i++) {
	    int newtarget = targetcmb[i].GUI2NSIdx(targetcb[i].getSelectedIndex());
	    if (newtarget != origtargets[i]) {
		pairs.insert(sources.get(i));
		pairs.insert(newtarget);
	    }
	}

	if (pairs.length() > 0) {
	    AsyncEventDispatcher.invokeLater(() -> {
		// Sent on the dispatcher thread so the server round trip does not block the event thread.
		ServerReply reply = sc.queryNE(setpairscmd, pairs);

		// On any reply type other than 20, the server message is shown and the baseline stays
		// unchanged, so the rows remain marked unsaved.
		if (reply.getReplyType() != 20) {
		    footer.setText(ServerMessages.generateMessage(reply.result));
		    return;
		}

		footer.setText(MF.format(RB.getString(rb, "msg.saved"), reply.getResult()));
		// Closing or resetting the baseline touches Swing components, so it is moved back onto the
		// event thread.
		SwingUtilities.invokeLater(() -> {
		    if (andclose) {
			dispose();
		    } else {
			finalizeChanges();
		    }
		});
	    }
	    );
	} else if (andclose) {
	    dispose();
	}
    }

    @Override
    public void continueInitDialog() {
	// All three requests go out in one batch; Swing work then happens on the event thread.
	ServerReply reply[] = sc.queryNE(new ServerRequest[]{new ServerRequest(gettargetscmd), new ServerRequest(getsourcescmd), new ServerRequest(getpairscmd)});

	SwingUtilities.invokeLater(() -> {
	    if (reply.length < 3 || reply[0].getReplyType() != 20 || reply[1].getReplyType() != 20 || reply[2].getReplyType() != 20) {
		footer.setText(RB.getString(rb, "error.datatransmission"));
		return;
	    }

	    List<Map<String, Object>> datt = (List<Map<String, Object>>) reply[0].getResult();
	    List<NumberedString> targets = new ArrayList<>(datt.size() + 1);
	    // The "not set" entry is numbered -1, matching the -1 baseline used for unassigned
	    // sources.
	    targets.add(new NumberedString(-1, RB.getString(rb, "label.notset")));
	    for (Map<String, Object> map : datt) {
		targets.add(new NumberedString(((Integer) map.get("_NR")).intValue(), (String) map.get("NAME")));
	    }

	    // The source result alternates a category `NumberedString` and a list of its items. This
	    // first pass only counts the items so the arrays can be sized.
	    List<Object> inp = (List<Object>) reply[1].getResult();
	    int len = 0;
	    for (Iterator<Object> allit = inp.iterator(); allit.hasNext();) {
		allit.next();
		List<NumberedString> lns = (List<NumberedString>) allit.next();
		len += lns.size();
	    }

	    targetcmb = new NumberedStringComboBoxModel[len];
	    targetcb = new JComboBox[len];
	    sources = new QuickIntArray();
	    origtargets = new int[len];

	    int counter = 0;

	    for (Iterator<Object> allit = inp.iterator(); allit.hasNext();) {
		NumberedString cat = (NumberedString) allit.next();
		List<NumberedString> elems = (List<NumberedString>) allit.next();

		// Categories without items get no tab and use no array slots.
		if (elems.size() <= 0) {
		    continue;
		}

		JPanel apane = new JPanel(GBC.gbl);
		for (NumberedString pair : elems) {
		    sources.insert(pair.getNr());

		    targetcmb[counter] = new NumberedStringComboBoxModel(targets);
		    targetcb[counter] = new JComboBox(targetcmb[counter]);

		    QSwingUtilities.addLabelAndElementToPanel(apane, pair.getName(), targetcb[counter], GBC.elemC, GBC.relemC);

		    targetcb[counter].addActionListener(comboboxal);

		    counter++;
		}

		// An empty filler panel is added after the last row of each tab.
		apane.add(new JPanel(), GBC.expandingtableC);

		maintabbedpane.addTab(cat.getName(), new JScrollPane(apane));
	    }

	    // Baselines start at -1 so that sources without an existing pair show as not set.
	    for (int i = 0; i < origtargets.length; i++) {
		origtargets[i] = -1;
	    }

	    // Existing pairs arrive flat as source, target, source, target; pairs whose source is not
	    // among the loaded rows are skipped.
	    QuickIntArray usages = (QuickIntArray) reply[2].getResult();
	    for (int j = 0; j < usages.length(); j += 2) {
		int index = sources.indexOf(usages.get(j));
		if (index != -1) {
		    origtargets[index] = usages.get(j + 1);
		}
	    }

	    for (int i = 0; i < origtargets.length; i++) {
		// A stored target missing from the combo model is treated as not set and shown as the
		// first entry.
		int idx = targetcmb[i].NS2GUIIdx(origtargets[i]);
		if (idx < 0) {
		    origtargets[i] = -1;
		    idx = 0;
		}

		targetcb[i].setSelectedIndex(idx);
	    }
	}
	);
    }
}
