/*
 * Frame for choosing the default script of three script types, each edited in its own panel with
 * its own OK button. Each panel loads the available scripts and the current default through two
 * server queries. It saves its choice independently with a third query. The frame's unsaved flag
 * is the OR of all panels' flags and is recomputed whenever any panel's selection or saved default
 * changes.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.JythonScriptTypes;

import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class DefaultScriptSetupFrame extends AdminConnectionFrame {

    private final List<DefaultScriptPanel> subpanels;

    public DefaultScriptSetupFrame(TalkingMap<String, Object> tm) {
	super(tm);

	JPanel pane = (JPanel) getContentPane();
	pane.setLayout(GBC.gbl);
	subpanels = new LinkedList<>();

	int types[] = {10, 30, 120};

	for (int i = 0; i < types.length; i++) {
	    if (i > 0) {
		pane.add(new JSeparator(), GBC.separatorHC);
	    }

	    DefaultScriptPanel adsp = new DefaultScriptPanel(types[i]);
	    subpanels.add(adsp);
	    pane.add(adsp, GBC.rhorizelemcenteredC);

	    // Hotkeys are only set up when a hotkey manager is present in the model.
	    Hotkeys hk = (Hotkeys) mcmodel.get("HOTKEYMANAGER");
	    if (hk != null) {
		HotkeyMaker.forContainer(this, hk, "DefaultScriptSetupFrame", null, null);
	    }
	}
    }

    /**
     * Called by the panels after every selection change and after every successful save.
     */
    public void checkUnsaved() {
	for (DefaultScriptPanel panel : subpanels) {
	    if (panel.isUnsaved()) {
		setUnsaved(true);
		return;
	    }
	}
	setUnsaved(false);
    }

    @Override
    public void continueInitDialog() {

	// Already on the dispatcher thread, so the panels' queries do not block the event thread.
	for (DefaultScriptPanel panel : subpanels) {
	    panel.continueInitDialog();
	}
    }

    /**
     * Editor for a single script type: a label shows the saved default, and a combo box offers a
     * new one.
     */
    private class DefaultScriptPanel extends JPanel {

	private final Integer scripttype;
	private final JLabel titlelabel;
	private final JLabel olddefaultscriptname;
	/**
	 * Number of the saved default script; -1 means no script. It is the baseline that `isUnsaved`
	 * compares against.
	 */
	private int olddefaultscriptnr;
	private final NumberedStringComboBoxModel newscriptcbm;
	private final JComboBox<String> newscriptcb;
	private final JButton okbutton;

	public DefaultScriptPanel(int type) {
	    this.scripttype = type;

	    setLayout(GBC.gbl);
	    add(titlelabel = new JLabel(JythonScriptTypes.instance.numericToI18N(type)), GBC.rhorizelemC);
	    titlelabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
	    QSwingUtilities.addLabelAndElementToPanel(this, rb, "label.olddefaultscript",
		    olddefaultscriptname = new JLabel(), GBC.elemC, GBC.rhorizelemC, false);
	    QSwingUtilities.addLabelAndElementToPanel(this, rb, "label.newdefaultscript",
		    newscriptcb = new JComboBox(newscriptcbm = new NumberedStringComboBoxModel()), GBC.elemC, GBC.horizelemC);
	    add(okbutton = TOM.makeJButton(rb, "button.ok"), GBC.relemC);

	    // The OK button is enabled exactly while the selection differs from the saved default.
	    newscriptcb.addActionListener(ae -> {
		okbutton.setEnabled(isUnsaved());
		checkUnsaved();
	    });

	    okbutton.addActionListener(ae -> {
		int newsn = newscriptcbm.GUI2NSIdx(newscriptcb.getSelectedIndex());

		// Choosing the already-saved script sends nothing.
		if (newsn == olddefaultscriptnr) {
		    return;
		}
		// The name is read on the event thread before the asynchronous call, so the label later
		// shows the name of the script that was sent.
		String newname = newscriptcb.getSelectedItem().toString();

		AsyncEventDispatcher.invokeLater(() -> {
		    // The request carries the script type and the chosen script number, with -1 for no
		    // script. On success the baseline moves to the new number on the event thread, which
		    // disables the button again.
		    ServerReply reply = sc.queryNE(57100, scripttype, newsn);

		    if (reply.getReplyType() != 20) {
			SwingUtilities.invokeLater(() -> footer.setText(ServerMessages.generateMessage(reply.getResult())));
			return;

		    } else {
			SwingUtilities.invokeLater(() -> {
			    // The label shows the script that was saved, even if the combo box changed
			    // meanwhile.
			    olddefaultscriptname.setText(newname);
			    olddefaultscriptnr = newsn;
			    okbutton.setEnabled(isUnsaved());
			    checkUnsaved();
			});
		    }
		}
		);
	    });
	}

	public boolean isUnsaved() {
	    return newscriptcbm.GUI2NSIdx(newscriptcb.getSelectedIndex()) != olddefaultscriptnr;
	}

	/**
	 * Runs off the event thread; it queries the script list and the current default, then fills
	 * the widgets on the event thread. A failed query yields null, which leaves only the "no
	 * script" entry or a default of -1.
	 */
	public void continueInitDialog() {
	    ServerReply getscripts = sc.queryNE(57080, scripttype);
	    List<NumberedString> lns = getscripts.getReplyType() == 20
		    ? (List<NumberedString>) getscripts.getResult() : null;

	    ServerReply getdefscript = sc.queryNE(57090,
		    scripttype);

	    NumberedString defsn = getdefscript.getReplyType() == 20
		    ? (NumberedString) getdefscript.getResult() : null;

	    SwingUtilities.invokeLater(() -> {
		// The -1 "no script" entry is added first, so a -1 default can always be found in the
		// model.
		newscriptcbm.add(new NumberedString(-1, RB.getString(rb, "label.noscript")));
		if (lns != null) {
		    newscriptcbm.addAll(lns);
		}

		if (defsn != null) {
		    olddefaultscriptnr = defsn.nr;
		    // A negative default number shows the "no script" text instead of the name from the
		    // server.
		    olddefaultscriptname
			    .setText(olddefaultscriptnr < 0 ? RB.getString(rb, "label.noscript") : defsn.getName());
		} else {
		    olddefaultscriptnr = -1;
		    olddefaultscriptname.setText(RB.getString(rb, "label.noscript"));
		}

		newscriptcb.setSelectedIndex(newscriptcbm.NS2GUIIdx(olddefaultscriptnr));

		// Starts disabled because the selection has just been set to the saved default.
		okbutton.setEnabled(false);
	    }
	    );
	}
    }
}
