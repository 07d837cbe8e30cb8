/*
 * Builds an internal frame that lays out message flag choser rows over four tabs and links every
 * row into one chain starting at firstmfc. initDialog opens a session whose callback runs a load
 * query and, back on the Swing event thread, passes each returned RuleChangeEvent to firstmfc.
 * Pressing OK collects the contents of the whole chain, hands the save query to
 * AsyncEventDispatcher, and returns to the event thread to close the frame or show the reply in
 * the footer. The constructor builds the complete chain, and both loading and saving walk it
 * afterwards.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.SessionedInternalFrame;
import de.wellenex.ebus.guiclient.swing.MessageFlagsChoser;
import de.wellenex.ebus.util.RuleChangeEvent;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class GlobalMessageFlagsFrame extends SessionedInternalFrame {

	/**
	 * Every row uses this one layout constant, so changing it restyles all rows on all tabs at
	 * once.
	 */
	private static final MessageFlagsChoser.Layout MFCLAYOUT = MessageFlagsChoser.Layout.MIXEDWIDE;

	private final JButton okbutt;
	/**
	 * Head of the chain: loading and saving both go through this reference, so it must stay the
	 * first element.
	 */
	private final MessageFlagsChoser firstmfc;

	public GlobalMessageFlagsFrame(final TalkingMap<String, Object> model) {

		super(model);

		final JTabbedPane tp = new JTabbedPane();

		JPanel panel;

		panel = new JPanel(GBC.gbl);

		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.serverboot",
				firstmfc = new MessageFlagsChoser(MFCLAYOUT, false, 10, -1, -1, true),
				GBC.elemC, GBC.relemC);

		// each choser is appended to the previously added one
		MessageFlagsChoser mfc = firstmfc;

		// Whatever setNext returns is placed in the panel under this label and also becomes the
		// tail that the next row is appended to.
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.coreexception",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 12, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.fatalcoreexception",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 13, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.impossiblizerexception",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 180, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.accsysimmediate",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 50, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.accsysproblem",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 20, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.rolanderror",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 260, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.smssendingerror",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 270, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.creditcardmessage",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 4000, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.taskerror",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 280, -1, -1, true)),
				GBC.elemC, GBC.relemC);

		// Each tab gets its own scrolled panel, but mfc carries over, so the chain spans all tabs
		// and getAllContents covers every one of them.
		TOM.addTabbedPane(rb, tp, new JScrollPane(panel), "tab.general");

		// The panel variable is reused for the next tab, and the tab just added keeps its
		// reference to the old panel.
		panel = new JPanel(GBC.gbl);

		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.cisimmediate",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, true, 60, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.cisproblem",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, true, 30, -1, -1, true)),
				GBC.elemC, GBC.relemC);

		TOM.addTabbedPane(rb, tp, new JScrollPane(panel), "tab.cisdis");

		panel = new JPanel(GBC.gbl);

		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.conniimmediate",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, true, 72, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.conniproblem",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, true, 42, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.connithreadexception",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 160, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.fatalconnithreadexception",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 170, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.connithreadstarted",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 230, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.connithreadended",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 240, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.connithreadblocked",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 210, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.connithreadrestored",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, false, 220, -1, -1, true)),
				GBC.elemC, GBC.relemC);

		TOM.addTabbedPane(rb, tp, new JScrollPane(panel), "tab.conni");

		panel = new JPanel(GBC.gbl);

		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.gacsiimmediate",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, true, 74, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.gacsiproblem",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, true, 44, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.gacsicucmallmissing",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, true, 1000, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.gacsicoordinatefixerfailing",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, true, 1055, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.gacsicucmallstillmissing",
				mfc = mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, true, 1020, -1, -1, true)),
				GBC.elemC, GBC.relemC);
		// The result is not assigned back to mfc because no row follows; a row added after this
		// one needs the assignment restored, or it would attach to the previous tail.
		QSwingUtilities.addLabelAndElementToPanel(panel, rb, "label.gacsicucmsomemissing",
				mfc.setNext(new MessageFlagsChoser(MFCLAYOUT, true, 1040, -1, -1, true)),
				GBC.elemC, GBC.relemC);

		TOM.addTabbedPane(rb, tp, new JScrollPane(panel), "tab.gacsi");

		final JPanel contentPane = (JPanel) getContentPane();

		contentPane.add(BorderLayout.CENTER, tp);

		final Box buttpane = Box.createHorizontalBox();

		// Glue on both sides of the OK button keeps it centred as the frame widens.
		buttpane.add(Box.createHorizontalGlue());
		buttpane.add(okbutt = TOM.makeJButton(rb, "button.ok"));
		buttpane.add(Box.createHorizontalGlue());

		contentPane.add(BorderLayout.SOUTH, buttpane);

		okbutt.addActionListener(e -> {
			// Contents are read from the components here on the event thread, before the query
			// leaves it.
			final List<RuleChangeEvent> allev = firstmfc.getAllContents();
			AsyncEventDispatcher.invokeLater(() -> {
				// The list captured above is sent as it was at click time; edits made while the
				// query runs are not included.
				final ServerReply sr = sc.queryNE(83420, allev);
				SwingUtilities.invokeLater(() -> {
					// A reply type of 20 closes the frame; any other type leaves it open with the
					// result text in the footer, so the user can press OK again.
					if (sr.getReplyType() == 20) {
						dispose();
					} else {
						footer.setText(sr.getResult().toString());
					}
				});
			});
		});
	}

	@Override
	public void initDialog() {
		setTitle(RB.getString(rb, "dialog.title"));
		// The callback passed to openSession runs the load query, and the chosers are only touched
		// inside the SwingUtilities.invokeLater block.
		openSession(83400, false, () -> {
			final ServerReply sr = sc.queryNE(83410);
			SwingUtilities.invokeLater(() -> {
				if (sr.getReplyType() == 20) {
					// Each event goes to the head choser rather than to a particular row; for any
					// reply type other than 20, the rows keep the state they were built with and
					// nothing is reported.
					for (final RuleChangeEvent rce : (List<RuleChangeEvent>) sr.getResult()) {
						firstmfc.setContent(rce);
					}
				}
			});
		});
	}

}
