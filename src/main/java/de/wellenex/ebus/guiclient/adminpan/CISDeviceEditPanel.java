/*
 * Lets an administrator act on one selected row of a device table: read its data, open editing
 * frames for it, or send requests about it to the server. The constructor builds the popup-menu
 * actions. Each action reads the selected row's map from getSelectedMap and then either opens a
 * frame for that row or calls sc.queryNE on the AsyncEventDispatcher, with a footer message for
 * errors or replies. checkActionEnabled recomputes which actions are usable each time the table
 * selection or model changes. Two nested modal dialogs collect the options for the DTD and DEV
 * requests and hand them back as a map, or null when aborted.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.ChatSymbolComboBox;
import biz.wellenex.quarterback.swing.DateField;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.CISCommunicationSystem;
import de.wellenex.ebus.util.CISDemandType;
import de.wellenex.ebus.util.CISEventType;
import de.wellenex.ebus.util.DataState;
import de.wellenex.ebus.util.RightSingle;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;

/**
 * Abstract panel shared by device tables; the constructor argument tabletype is passed to every
 * frame and server query it starts.
 */
public abstract class CISDeviceEditPanel extends GenericBaseDataEditPanel {

	/**
	 * Passed unchanged to the frames and to queries 70170 and 70175; deviceconfaction also
	 * switches on it (2700 and 2720).
	 */
	private final int tabletype;

	/**
	 * Kept in fields, not only in the popup array, so that checkActionEnabled can toggle each one
	 * after selection changes.
	 */
	private final Action dtdaction, devaction,gpsaction, texteditaction, gsmconfaction, ipconfaction, deviceconfaction,
			eventconfigaction, editlistaction, remoteaction, updateaction, fpconfaction, timeconfaction,
			sendCrossUseListAction;

	public CISDeviceEditPanel(int tabletype) {

		this.tabletype = tabletype;

		// Each field is assigned inside the array initializer, so one expression both registers
		// the Action with setPopupMenuActions and keeps a reference to it.
		setPopupMenuActions(new Action[] {
			dtdaction=TOM.makeAction(rb, "action.dtd", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					// A null map leaves this action silent; unlike gps, lists, remote and update,
					// it writes no footer text.
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						final String name = (String)selmap.get("NAME");
						// Both branches of the positive check assign orgnum, so numberofDTDs is
						// simply NRINORG and is null only when the row lacks that value.
						final Integer orgnum = (Integer)selmap.get("NRINORG");
						final Integer numberofDTDs;
						if (orgnum == null) {
							numberofDTDs =orgnum; // null
						} else {
							if (orgnum > 0) {
								numberofDTDs = orgnum;
							} else {
								numberofDTDs =orgnum;
							}
						}
						// Returns the dialog's option map, which stays null unless the confirm
						// button was pressed, so aborting and closing the window both end here.
						final Map optionmap = DTDTaskOptionDialog.showOptionDialog(QSwingUtilities.getOutermostFrameOf(CISDeviceEditPanel.this),
								name, rb);
						// A missing NRINORG and a cancelled dialog produce the same footer error.
						if (numberofDTDs == null || optionmap == null) {
							footer.setText(RB.getString(rb, "error.nodevicenumber"));
						} else {
							// The query runs through AsyncEventDispatcher rather than in this
							// click handler; the captured values are final locals, so later
							// selection changes do not affect it.
							AsyncEventDispatcher.invokeLater(() -> {
								// LISTSIZE is only put into the map for type 1020; for 1010 or
								// 1000, optionmap.get returns null and that null is sent as the
								// last argument.
								final ServerReply sr = sc.queryNE(70170, tabletype, numberofDTDs,
										optionmap.get("CISDTDTYPE"), optionmap.get("LISTSIZE"));
								// Any reply type other than 20 is turned into a footer text by
								// ServerMessages; 20 shows the info.dtdrequested text.
								if (sr.getReplyType() != 20) {
									footer.setText(ServerMessages.generateMessage(sr.getResult()));
								} else {
									footer.setText(RB.getString(rb, "info.dtdrequested"));
								}
							});
						}
					}
				}
			}),
			gpsaction=TOM.makeAction(rb, "action.gps", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						// Both the message and the title are formatted from the name.standalone
						// string and the row's NAME.
						final int doit = JOptionPane.showConfirmDialog(CISDeviceEditPanel.this,
								MF.format(RB.getString(rb, "sendgpsrequest.msg.tmpl"),
										RB.getString(rb, "name.standalone"), selmap.get("NAME")),

								MF.format(RB.getString(rb, "sendgpsrequest.title"),
										RB.getString(rb, "name.standalone"), selmap.get("NAME")),
								JOptionPane.YES_NO_OPTION);
						if (doit == JOptionPane.YES_OPTION) {
							// The value 2720 goes in as the query parameter here, not the panel's
							// tabletype, and the row NAME goes in as its argument.
							sendGPSRequest(2720, selmap.get("NAME"));
						}

					} else {
						footer.setText(RB.getString(rb, "error.nodevicenumber"));
					}

				}
			}),
			
			devaction=TOM.makeAction(rb, "action.dev", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						final String name = (String)selmap.get("NAME");
						// Same null-or-NRINORG derivation as the DTD action; only a missing
						// NRINORG makes numberofDEVs null.
						final Integer orgnum = (Integer)selmap.get("NRINORG");
						final Integer numberofDEVs;
						if (orgnum == null) {
							numberofDEVs =orgnum; // null
						} else {
							if (orgnum > 0) {
								numberofDEVs = orgnum;
							} else {
								numberofDEVs =orgnum;
							}
						}
						final Map optionmap = DEVTaskOptionDialog.showOptionDialog(QSwingUtilities.getOutermostFrameOf(CISDeviceEditPanel.this),
								name, rb);
						if (numberofDEVs == null || optionmap == null) {
							footer.setText(RB.getString(rb, "error.nodevicenumber"));
						} else {
							AsyncEventDispatcher.invokeLater(() -> {
								// Sends the demand type, the event symbol and START; START is null
								// unless the dialog's demand type was 1020.
								final ServerReply sr = sc.queryNE(70175, tabletype, numberofDEVs,
										optionmap.get("CISDEMANDTYPE"), optionmap.get("CISEVENT"),optionmap.get("START"));
								if (sr.getReplyType() != 20) {
									footer.setText(ServerMessages.generateMessage(sr.getResult()));
								} else {
									footer.setText(RB.getString(rb, "info.devrequested"));
								}
							});
						}
					}
				}
			}),
			
			
			texteditaction=TOM.makeAction(rb, "action.textedit", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						// The cast requires this panel to sit inside a JInternalFrame; initDialog
						// must run before attachToDesktop, and every frame-opening action below
						// follows that pattern.
						final CISDeviceDataEditFrame cdf = new CISDeviceTextEditFrame(mcmodel,
								(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), selmap,
								tabletype);
						cdf.initDialog();
						cdf.attachToDesktop();
					}
				}
			}),
			gsmconfaction=TOM.makeAction(rb, "action.gsmconfig", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						final CISDeviceDataEditFrame cdf = new CISDeviceGSMConfigFrame(mcmodel,
								(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), selmap,
								tabletype);
						cdf.initDialog();
						cdf.attachToDesktop();
					}
				}
			}),
			ipconfaction=TOM.makeAction(rb, "action.ipconfig", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						final CISDeviceDataEditFrame cdf = new CISDeviceIPConfigFrame(mcmodel,
								(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), selmap,
								tabletype);
						cdf.initDialog();
						cdf.attachToDesktop();
					}
				}
			}),
			deviceconfaction=TOM.makeAction(rb, "action.deviceconfig", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						AbstractCISDeviceDataFrame cdf = null;
						// Only tabletype 2700 and 2720 map to a config frame; any other value
						// leaves cdf null and nothing opens. The 2720 case is last, so it needs no
						// break.
						switch (tabletype) {
						case 2700:
							cdf = new CISKeyManagerConfigFrame(mcmodel,
									(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), selmap);
							break;
						case 2720:
							cdf = new CISBCSACarConfigFrame(mcmodel,
									(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), selmap);
						}
						if (cdf != null) {
							cdf.initDialog();
							cdf.attachToDesktop();
						}
					}
				}
			}),
			eventconfigaction=TOM.makeAction(rb, "action.eventconfig", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						final CISEventListEditPanel cdf = new CISEventListEditPanel(mcmodel,
								(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), selmap,
								tabletype);
						cdf.initDialog();
						cdf.attachToDesktop();
					}
				}
			}),
			editlistaction=TOM.makeAction(rb, "action.editlists", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						// Unlike the text, GSM and IP actions, this one and the next two report a
						// missing selection in the footer.
						final AdminConnectionFrame cdf = new CISDeviceListsEditFrame(mcmodel,
								(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), selmap,
								tabletype);
						cdf.initDialog();
						cdf.attachToDesktop();
					} else {
						footer.setText(RB.getString(rb, "error.nodevicenumber"));
					}
				}
			}),
			remoteaction=TOM.makeAction(rb, "action.remoterequest", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						final AdminConnectionFrame cdf = new CISDeviceRemoteDataFrame(mcmodel,
								(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), gdm, selmap,
								tabletype);
						cdf.initDialog();
						cdf.attachToDesktop();
					} else {
						footer.setText(RB.getString(rb, "error.nodevicenumber"));
					}
				}
			}),
			updateaction=TOM.makeAction(rb, "action.initupdate", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						// Reachable only when checkActionEnabled found COMMSYS matching the symbol
						// for 5000.
						final AdminConnectionFrame cdf = new CISDeviceInitUpdateFrame(mcmodel,
								(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), selmap,
								tabletype);
						cdf.initDialog();
						cdf.attachToDesktop();
					} else {
						footer.setText(RB.getString(rb, "error.nodevicenumber"));
					}
				}
			}),
			fpconfaction=TOM.makeAction(rb, "action.fpconfig", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						final CISDeviceDataEditFrame cdf = new CISFrameParameterConfigFrame(mcmodel,
								(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), selmap,
								tabletype);
						cdf.initDialog();
						cdf.attachToDesktop();
					}
				}
			}),
			timeconfaction=TOM.makeAction(rb, "action.timeconfig", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						final CISDeviceDataEditFrame cdf = new CISTimeParameterConfigFrame(mcmodel,
								(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), selmap,
								tabletype);
						cdf.initDialog();
						cdf.attachToDesktop();
					}
				}
			}),
			sendCrossUseListAction=TOM.makeAction(rb, "action.sendcrossuselist", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					final Map selmap = getSelectedMap();
					if (selmap != null) {
						final CISDeviceSendCrossUseListsFrame cdf = new CISDeviceSendCrossUseListsFrame(mcmodel,
								(JInternalFrame)QSwingUtilities.getFrameOf(CISDeviceEditPanel.this), selmap,
								tabletype);
						cdf.initDialog();
						cdf.attachToDesktop();
					}
				}
			})
		});

		// Selection and model listeners are attached when the ModelAssigned property fires, so
		// that getTable() and its model are the ones in use; each firing registers one more pair
		// of listeners.
		addPropertyChangeListener("ModelAssigned", (PropertyChangeEvent pce) -> {
			getTable().getSelectionModel().addListSelectionListener(
					(ListSelectionEvent lse) -> checkActionEnabled()
			);
			getTable().getModel().addTableModelListener(
					(TableModelEvent tme) -> checkActionEnabled()
			);
		});
	}

	/**
	 * Every flag starts false, so no selection, several selected rows, or a row not in state OK
	 * disables every action. The gps action also needs its own row flag.
	 */
	private void checkActionEnabled() {
		boolean setenabled = false;
		boolean canupdate = false;
		boolean isBCSAdevice = false;
        boolean hasgps=false;
		boolean canDTD = false;
        boolean canTASK=false;
		int[] selrows = getTable().getSelectedRows();
		final List data = ((GenericDataModel)getTable().getModel()).getData();
		// The index check keeps a selection that points past the current data list, for example
		// after rows were removed, from reaching get.
		if (selrows.length == 1 && (data != null) && (selrows[0] < data.size())) {
			final Map rowmap = (Map)((GenericDataModel)getTable().getModel()).getData().get(selrows[0]);
			// The check compares by identity with DataState.OK, so a row whose _CHNGSTATE is
			// anything else keeps all row actions off.
			if (rowmap != null && rowmap.get("_CHNGSTATE") == DataState.OK) {
				setenabled = true;
				// COMMSYS must be a String equal to the symbol CISCommunicationSystem gives for
				// 5000; a missing or non-String value yields false.
				canupdate = (rowmap.get("COMMSYS") instanceof String)
						&& ((String)rowmap.get("COMMSYS")).equals(CISCommunicationSystem.instance.numericToSymbol(5000));
				// Bit tests on ACCESSSYSTEMFEATUREFLAGS: a value of 0x180 sets isBCSAdevice and
				// hasgps, while 0x400 alone sets canTASK but still leaves fpconfaction off,
				// because that action also needs bit 0x80.
				isBCSAdevice = (rowmap.get("ACCESSSYSTEMFEATUREFLAGS") instanceof Integer)
						&& ((((Integer)rowmap.get("ACCESSSYSTEMFEATUREFLAGS")) & 0x80) != 0);
                        hasgps = (rowmap.get("ACCESSSYSTEMFEATUREFLAGS") instanceof Integer)
						&& ((((Integer)rowmap.get("ACCESSSYSTEMFEATUREFLAGS")) & 0x100) != 0);
				// Unboxed directly, so the row must carry a Boolean USEICS; a true value disables
				// the cross-use-list action.
				canDTD = !(Boolean)rowmap.get("USEICS");
                 canTASK = (rowmap.get("ACCESSSYSTEMFEATUREFLAGS") instanceof Integer)
						&& ((((Integer)rowmap.get("ACCESSSYSTEMFEATUREFLAGS")) & 0x400) != 0);
			}
		}

		dtdaction.setEnabled(setenabled);
		// devaction, eventconfigaction and timeconfaction depend only on bit 0x80, not on
		// setenabled, but that flag is itself computed only for an OK row.
		devaction.setEnabled(isBCSAdevice);
		texteditaction.setEnabled(setenabled);
		gsmconfaction.setEnabled(setenabled);
		ipconfaction.setEnabled(setenabled);
		editlistaction.setEnabled(setenabled);
		remoteaction.setEnabled(setenabled);
		updateaction.setEnabled(canupdate);
		deviceconfaction.setEnabled(setenabled);
		eventconfigaction.setEnabled(isBCSAdevice);
		fpconfaction.setEnabled(canTASK && isBCSAdevice);
		timeconfaction.setEnabled(isBCSAdevice);
		sendCrossUseListAction.setEnabled(canDTD);
		
		// GPS needs the 0x100 flag and a non-null dmf, plus either global admin or both capability
		// 1700 and the QUERYVEHICLEGPS right.
		gpsaction.setEnabled(hasgps && dmf != null
						&& (dmf.isGlobalAdmin() || (dmf.hasCap(1700)
										&& dmf.hasRight(RightSingle.QUERYVEHICLEGPS))));
	}


        /**
         * If called off the async dispatch thread, the method re-queues itself there and returns,
         * so the query always runs on that thread. Only a reply type other than 20 writes to the
         * footer; success leaves the footer unchanged.
         */
        private void sendGPSRequest(int query, Object param) {
		if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
			AsyncEventDispatcher.invokeLater(() -> sendGPSRequest(query, param));
			return;
		}

		ServerReply sr = sc.queryNE(70300,query,param);
		if (sr.getReplyType() != 20) {
			footer.setText(ServerMessages.generateMessage(sr.getResult()));
		}
	}
	
	/**
	 * Modal chooser for the DEV request: an event symbol, one of three demand types, and a start
	 * date used only for type 1020.
	 */
	private static class DEVTaskOptionDialog extends JDialog {

		private final JPanel optionpanel;

		private final JRadioButton newoption, alloption, listoption;

		private final ChatSymbolComboBox evtbox;

		private final DateField startdatefield;

		private final JButton submitbutt, abortbutt;

		private final ButtonGroup optionbuttgrp;

		/**
		 * Starts at 1010 to match newoption, which the constructor clicks last.
		 */
		private int demandtype = 1010;

		/**
		 * Null until the confirm button is pressed; an abort or a window close leaves it null.
		 */
		private Map<String, Object> optionmap;

		private DEVTaskOptionDialog(Frame frame, final ResourceBundle rb) {
			super(frame);
			setModal(true);

			optionpanel = new JPanel(GBC.gbl);
			optionbuttgrp = new ButtonGroup();
		optionpanel.add(new JLabel(RB.getString(rb, "label.event.select")), GBC.elemC);
			optionpanel.add(evtbox = new ChatSymbolComboBox(CISEventType.instance, true, -1, rb), GBC.relemC);
			optionbuttgrp.add(newoption = new JRadioButton());
			optionbuttgrp.add(alloption = new JRadioButton());
			optionbuttgrp.add(listoption = new JRadioButton());
			optionpanel.add(newoption, GBC.elemC);
			// Each radio button's action command is the CISDemandType symbol for its number; the
			// listener converts it back with symbolToNumeric, so selecting listoption sets
			// demandtype to 1020.
			newoption.setActionCommand(CISDemandType.instance.numericToSymbol(1010));
			optionpanel.add(new JLabel(RB.getString(rb, "label.newevent")), GBC.relemC);
			optionpanel.add(alloption, GBC.elemC);
			alloption.setActionCommand(CISDemandType.instance.numericToSymbol(1000));
			optionpanel.add(new JLabel(RB.getString(rb, "label.allevent")), GBC.relemC);
			optionpanel.add(listoption, GBC.elemC);
			listoption.setActionCommand(CISDemandType.instance.numericToSymbol(1020));

			final JPanel subpan = new JPanel(GBC.gbl);
			subpan.add(new JLabel(RB.getString(rb, "label.lastevents.first")), GBC.elemC);
			subpan.add(startdatefield = new DateField(), GBC.elemC);
			subpan.add(new JLabel(RB.getString(rb, "label.lastevents.last")), GBC.relemC);
			optionpanel.add(subpan, GBC.makeGBC(0, 1, 0, new Insets(0, 0, 0, 0), 
				GridBagConstraints.WEST, 0, 0));
			// Making the field deleteable lets the user clear it, which fires a date change with a
			// non-XDate value and disables submit.
			startdatefield.setDeleteable(true);

			getContentPane().add("Center", optionpanel);

			final Box buttonbar = Box.createHorizontalBox();
			buttonbar.add(Box.createHorizontalGlue());
			buttonbar.add(submitbutt = TOM.makeJButton(rb, "confirm.button"));
			buttonbar.add(Box.createHorizontalStrut(1));
			buttonbar.add(abortbutt = TOM.makeJButton(rb, "abort.button"));
			buttonbar.add(Box.createHorizontalGlue());
			getContentPane().add("South", buttonbar);

			// Submit is enabled only while the date field holds an XDate, so a cleared date blocks
			// a 1020 request.
			startdatefield.addPropertyChangeListener("date",
					(PropertyChangeEvent pce) -> submitbutt.setEnabled(pce.getNewValue() instanceof XDate)
			);
			// Both buttons share this listener: only submit builds the map, and both close the
			// dialog.
			final ActionListener al = (ActionEvent ae) -> {
				if (ae.getSource().equals(submitbutt)) {
					optionmap = new HashMap<>();
					optionmap.put("CISEVENT", evtbox.getSelectedSymbol());
					optionmap.put("CISDEMANDTYPE", demandtype);
					if (demandtype == 1020) {
						// START is included only for 1020; for other types the caller's
						// get("START") yields null.
						optionmap.put("START", startdatefield.getDate());
					}
				}
				dispose();
			};
			submitbutt.addActionListener(al);
			abortbutt.addActionListener(al);

			final Enumeration<AbstractButton> aben = optionbuttgrp.getElements();
			while (aben.hasMoreElements()) {
				// Deselection events also reach this listener; the date field is enabled only
				// while listoption is selected, and the early return keeps demandtype from
				// changing on deselection.
				aben.nextElement().addActionListener((ActionEvent ae) -> {
					final JRadioButton jrb = (JRadioButton)ae.getSource();
					startdatefield.setEnabled(jrb.equals(listoption) && jrb.isSelected());
					if (!jrb.isSelected()) {
						return;
					}
					demandtype = CISDemandType.instance.symbolToNumeric(ae.getActionCommand());

					// Switching to the list option disables submit until a date exists; the other
					// two options always enable it.
					submitbutt.setEnabled((listoption.isSelected()) ? startdatefield.getDate() != null : true);
				});
			}

			pack();
			// Widens the packed size by 200 and heightens it by 40 pixels.
			setSize(new Dimension(getWidth() + 200, getHeight() + 40));

			// Runs after all listeners exist, so the click sets demandtype to 1010, disables the
			// date field and enables submit before the dialog is shown.
			newoption.doClick();
		}

		public Map<String, Object> getOptionMap() {
			return optionmap;
		}

		/**
		 * Builds a fresh dialog each time, titles it with the device name, shows it and returns
		 * its map, which is null if the user did not submit.
		 */
		static Map<String, Object> showOptionDialog(Frame frame, final String name, final ResourceBundle rb) {
			final DEVTaskOptionDialog dialog = new DEVTaskOptionDialog(frame, rb);
			dialog.setTitle(MF.format(RB.getString(rb, "getdev.title"), name));
			QSwingUtilities.showWindow(dialog);
			return dialog.getOptionMap();
		}
	}

	/**
	 * Modal chooser for the DTD request: one of three demand types, plus a list size used only for
	 * type 1020.
	 */
	private static class DTDTaskOptionDialog extends JDialog {

		/**
		 * Preset into the list-size field; it is sent only when the list option is chosen.
		 */
		static final int DEFAULTLISTSIZE = 10;

		private final JPanel optionpanel;

		private final JRadioButton newoption, alloption, listoption;

		private final NumericTextField listsizefield;

		private final JButton submitbutt, abortbutt;

		private final ButtonGroup optionbuttgrp;

		/**
		 * Defaults to 1010, matching the initial doClick on newoption.
		 */
		private int dtdtype = 1010;

		private Map<String, Object> optionmap;

		private DTDTaskOptionDialog(Frame frame, final ResourceBundle rb) {
			super(frame);
			setModal(true);

			optionpanel = new JPanel(GBC.gbl);
			optionbuttgrp = new ButtonGroup();
			optionbuttgrp.add(newoption = new JRadioButton());
			optionbuttgrp.add(alloption = new JRadioButton());
			optionbuttgrp.add(listoption = new JRadioButton());
			optionpanel.add(newoption, GBC.elemC);
			newoption.setActionCommand(CISDemandType.instance.numericToSymbol(1010));
			optionpanel.add(new JLabel(RB.getString(rb, "label.newtrips")), GBC.relemC);
			optionpanel.add(alloption, GBC.elemC);
			alloption.setActionCommand(CISDemandType.instance.numericToSymbol(1000));
			optionpanel.add(new JLabel(RB.getString(rb, "label.alltrips")), GBC.relemC);
			optionpanel.add(listoption, GBC.elemC);
			listoption.setActionCommand(CISDemandType.instance.numericToSymbol(1020));

			final JPanel subpan = new JPanel(GBC.gbl);
			subpan.add(new JLabel(RB.getString(rb, "label.lasttrips.first")), GBC.elemC);
			subpan.add(listsizefield = new NumericTextField(2, false, false), GBC.elemC);
			subpan.add(new JLabel(RB.getString(rb, "label.lasttrips.last")), GBC.relemC);
			optionpanel.add(subpan, GBC.makeGBC(0, 1, 0, new Insets(0, 0, 0, 0), 
				GridBagConstraints.WEST, 0, 0));

			listsizefield.setInt(DEFAULTLISTSIZE);

			getContentPane().add("Center", optionpanel);

			final Box buttonbar = Box.createHorizontalBox();
			buttonbar.add(Box.createHorizontalGlue());
			buttonbar.add(submitbutt = TOM.makeJButton(rb, "confirm.button"));
			buttonbar.add(Box.createHorizontalStrut(1));
			buttonbar.add(abortbutt = TOM.makeJButton(rb, "abort.button"));
			buttonbar.add(Box.createHorizontalGlue());
			getContentPane().add("South", buttonbar);

			final ActionListener al = (ActionEvent ae) -> {
				if (ae.getSource().equals(submitbutt)) {
					optionmap = new HashMap<>();
					optionmap.put("CISDTDTYPE", dtdtype);
					if (dtdtype == 1020) {
						// LISTSIZE comes from the field as an Integer and is added only for 1020,
						// so the DTD query receives null for the other types.
						optionmap.put("LISTSIZE", listsizefield.getInteger());
					}
				}
				dispose();
			};
			submitbutt.addActionListener(al);
			abortbutt.addActionListener(al);

			final Enumeration<AbstractButton> aben = optionbuttgrp.getElements();
			while (aben.hasMoreElements()) {
				aben.nextElement().addActionListener((ActionEvent ae) -> {
					final JRadioButton jrb = (JRadioButton)ae.getSource();
					// The list-size field is enabled only while listoption is selected; unlike the
					// DEV dialog, this listener never disables submit.
					listsizefield.setEnabled(jrb.equals(listoption) && jrb.isSelected());
					if (!jrb.isSelected()) {
						return;
					}
					dtdtype = CISDemandType.instance.symbolToNumeric(ae.getActionCommand());
				});
			}

			pack();
			setSize(new Dimension(getWidth() + 200, getHeight() + 40));

			// Selects newoption after the listeners are attached, which sets dtdtype to 1010 and
			// disables the list-size field.
			newoption.doClick();
		}

		public Map<String, Object> getOptionMap() {
			return optionmap;
		}

		/**
		 * Same pattern as the DEV dialog: a new modal instance each time, titled with the name,
		 * returning null unless submitted.
		 */
		static Map<String, Object> showOptionDialog(Frame frame, final String name, final ResourceBundle rb) {
			final DTDTaskOptionDialog dialog = new DTDTaskOptionDialog(frame, rb);
			dialog.setTitle(MF.format(RB.getString(rb, "getdtd.title"), name));
			QSwingUtilities.showWindow(dialog);
			return dialog.getOptionMap();
		}
	}
}
