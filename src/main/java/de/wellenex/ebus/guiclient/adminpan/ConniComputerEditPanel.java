/*
 * Edits conni-computer records through the generic base panel and adds one popup action that asks
 * the server for a computer's latest records. The action reads the selected row's NAME and _INR
 * and shows a modal option dialog offering all records or a chosen number of last ones. It turns
 * the answer into a record count and, after a yes/no confirmation, sends query 122100 with the
 * _INR and count from the async dispatch thread. The server reply is reported in the panel footer.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.CISDemandType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** EditPanel for the conni-computers
 *
 */
@SuppressWarnings({"serial", "UseOfObsoleteCollectionType"})
public class ConniComputerEditPanel extends GenericBaseDataEditPanel {

	// Kept as a field so the constructor can enable it after registering it as the popup action.
	private final Action dtdaction;
	// Count of the latest request, set on the Swing thread; reqcount copies it because the lambda
	// needs an effectively final value that a later click cannot overwrite.
	private int count;

	public ConniComputerEditPanel() {
		final Action[] popact = {dtdaction = TOM.makeAction(rb, "action.dtd", new AbstractAction() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final Map<String, Object> selected = getSelectedMap();
				if (selected != null) {
					final String cniname = (String) selected.get("NAME");
					final Integer inr = (Integer) selected.get("_INR");
					final Map<String, Object> taskmap = DTDTaskOptionDialog.showOptionDialog(QSwingUtilities.getOutermostFrameOf(ConniComputerEditPanel.this), cniname, rb);
					// A null taskmap means the dialog was aborted or closed; a row without _INR is
					// skipped as well.
					if (inr != null && taskmap != null) {
						// Count rules: default 1, LISTSIZE from the list choice overrides it, and
						// type 1000 forces 60. Example: choosing the last 10 gives 10; the all
						// choice gives 60.
						count = 1;
						if (taskmap.containsKey("LISTSIZE")) {
							count = (Integer) taskmap.get("LISTSIZE");
						}
						if ((Integer) taskmap.get("CISDTDTYPE") == 1000) {
							count = 60;
						}
						if (JOptionPane.showConfirmDialog(ConniComputerEditPanel.this, "Wirklich die letzten " + count + " Fahrtdatensätze abrufen für " + cniname + "?", "Fahrtdaten abrufen", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							final int reqcount = count;
							AsyncEventDispatcher.invokeLater(() -> {
								final ServerReply sr = sc.queryNE(122100, inr, reqcount);
								// Any reply type other than 20 puts the server's message in the
								// footer; 20 shows the localized requested notice.
								if (sr.getReplyType() != 20) {
									footer.setText(ServerMessages.generateMessage(sr.getResult()));
								} else {
									footer.setText(RB.getString(rb, "info.dtdrequested"));
								}
							});
						}
					}
				}
			}
		})};

		setPopupMenuActions(popact);

		this.dtdaction.setEnabled(true);
	}

	@Override
	protected GenericDataModel getDataModel(final DataModelFactory factory) {
		return factory.getConniComputerDataModel();
	}

	@SuppressWarnings("serial")
	private static class DTDTaskOptionDialog extends JDialog {

		static final int DEFAULTLISTSIZE = 10;
		private final JPanel optionpanel;
		private final JRadioButton alloption;
		private final JRadioButton listoption;
		private final NumericTextField listsizefield;
		private final JButton submitbutt, abortbutt;
		private final ButtonGroup optionbuttgrp;
		/**
		 * Overwritten when doClick at the end of the constructor selects the all choice.
		 */
		private int dtdtype = 1010;
		/**
		 * Stays null unless submit is pressed, which is how callers detect an abort.
		 */
		private Map<String, Object> optionmap;

		private DTDTaskOptionDialog(final Frame par, final ResourceBundle maprb) {
			super(par);
			setModal(true);
			this.optionpanel = new JPanel(GBC.gbl);

			this.optionbuttgrp = new ButtonGroup();

			optionbuttgrp.add(this.alloption = new JRadioButton());
			optionbuttgrp.add(this.listoption = new JRadioButton());

			optionpanel.add(alloption, GBC.elemC);
			alloption.setActionCommand(CISDemandType.instance.numericToSymbol(1000));
			optionpanel.add(new JLabel(RB.getString(maprb, "label.alltrips")), GBC.relemC);
			optionpanel.add(listoption, GBC.elemC);
			listoption.setActionCommand(CISDemandType.instance.numericToSymbol(1020));

			final JPanel listsizepanel = new JPanel(GBC.gbl);
			listsizepanel.add(new JLabel(RB.getString(maprb, "label.lasttrips.first")), GBC.elemC);
			listsizepanel.add((listsizefield = new NumericTextField(2, false, false)), GBC.elemC);
			listsizepanel.add(new JLabel(RB.getString(maprb, "label.lasttrips.last")), GBC.relemC);

			optionpanel.add(listsizepanel, GBC.makeGBC(0, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, GridBagConstraints.NONE, 0));

			listsizefield.setInt(DEFAULTLISTSIZE);

			getContentPane().add(BorderLayout.CENTER, optionpanel);

			final Box actionpanel = Box.createHorizontalBox();
			actionpanel.add(Box.createHorizontalGlue());
			actionpanel.add(submitbutt = TOM.makeJButton(maprb, "confirm.button"));
			actionpanel.add(Box.createHorizontalStrut(1));
			actionpanel.add(abortbutt = TOM.makeJButton(maprb, "abort.button"));
			actionpanel.add(Box.createHorizontalGlue());

			getContentPane().add(BorderLayout.SOUTH, actionpanel);

			final ActionListener act = (final ActionEvent e) -> {

				if (e.getSource().equals(this.submitbutt)) {
					this.optionmap = new HashMap<>();
					this.optionmap.put("CISDTDTYPE", dtdtype);
					// LISTSIZE is put only for the list choice, so otherwise the caller keeps its
					// own count.
					if (dtdtype == 1020) {
						this.optionmap.put("LISTSIZE", listsizefield.getInteger());
					}
				}
				// Both buttons share this listener and both close the dialog.
				dispose();

			};

			submitbutt.addActionListener(act);

			abortbutt.addActionListener(act);

			for (final Enumeration<AbstractButton> en = optionbuttgrp.getElements(); en.hasMoreElements();) {
				final JRadioButton currentbutt = (JRadioButton) en.nextElement();
				currentbutt.addActionListener((ActionEvent e) -> {

					final JRadioButton curbutt = (JRadioButton) e.getSource();

					// Enabling depends on which button fired, so clicking the all choice disables
					// the field again.
					listsizefield.setEnabled(curbutt.equals(listoption) && curbutt.isSelected());

					if (!curbutt.isSelected()) return;

					this.dtdtype = CISDemandType.instance.symbolToNumeric(e.getActionCommand());
				});
			}

			pack();

			setSize(new Dimension(getWidth() + 200, getHeight() + 40));

			// Fires the listeners like a user click, so dtdtype and the disabled list size field
			// start out matching the all choice.
			alloption.doClick();
		}

		public Map<String, Object> getOptionMap() {
			return this.optionmap;
		}

		/**
		 * Because the dialog is modal, showing it blocks until dispose, so getOptionMap is read
		 * only after the user has closed it; it returns null on abort.
		 */
		static Map<String, Object> showOptionDialog(final Frame par, final String cniname, final ResourceBundle maprb) {

			final DTDTaskOptionDialog dlg = new DTDTaskOptionDialog(par, maprb);
			dlg.setTitle(MF.format(RB.getString(maprb, "getdtd.title"), cniname));
			QSwingUtilities.showWindow(dlg);
			return dlg.getOptionMap();

		}

	}
}
