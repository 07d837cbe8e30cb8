/*
 * Shows the lines of one fuel charge invoice in a sortable table inside an admin frame, with
 * checkbox filters and a right-click menu of per-row actions. The constructor builds the table,
 * filters and menu handler, and leaves the frame disabled. continueInitDialog then runs loadData,
 * which builds the server filter, disables the frame and attaches a new InvoiceLineRetriever; that
 * receiver empties the model, appends each burst of rows on the event thread and re-enables the
 * frame when it ends. Menu actions read and rewrite the row maps held in the model. All enabling
 * and disabling goes through setEnabled(boolean, String), which hops onto the event thread,
 * toggles the wait glass pane and controls, and sets the footer text.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.MapListTableCellManager;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.logic.EqualsExpr;

import de.wellenex.ebus.guiclient.BrowserAction;
import de.wellenex.ebus.guiclient.TaskCreationAction;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.ExplicitBillingDataModel;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.ebus.guiclient.swing.DecimalRenderer;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.TaskCreationType;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLine;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class FuelChargeInvoiceLinePanel extends AdminConnectionFrame {

	/**
	 * Copied once from the invoice in the constructor; the line query passes all three, and the
	 * fuel charge creation query passes company and format with each row map.
	 */
	private final int invoicenr;
	private final String companyname;
	private final String formatname;

	/**
	 * A new instance is made for each load, and its constructor empties the table at once, so rows
	 * from a previous filter disappear before the new query starts.
	 */
	private class InvoiceLineRetriever extends SyncBurstReceiver<FuelChargeInvoiceLine> {

		private final Map<String, String> filtermap;
		/**
		 * Running total of lines received over all burst parts, shown in the footer when the burst
		 * ends normally.
		 */
		private int counter;

		public InvoiceLineRetriever(Map<String, String> filtermap) {
			super();
			this.filtermap = filtermap;

			model.clear();
			counter = 0;
		}

		@Override
		public void handleBurstPart(List<FuelChargeInvoiceLine> data) {
			// The count grows on the receiving thread right away, while the rows themselves are
			// appended later on the event thread in arrival order.
			counter = counter + data.size();
			SwingUtilities.invokeLater(() -> {
				for (FuelChargeInvoiceLine fcil : data) {
					model.add(fcil.toObjectMap());
				}
			});
		}

		@Override
		public ServerReply initBurst() {
			// Two preparatory queries are sent and their replies ignored; only the reply of the
			// last query, carrying invoice number, company, format and filter, starts the burst.
			sc.queryNE(235, 15);
			sc.queryNE(260);
			return sc.queryNE(72320, invoicenr, companyname, formatname, filtermap);
		}

		@Override
		public void finishedCorrectly() {
			// For example, parts of 100, 100 and 42 lines give a footer built from the
			// "state.numberoflines" template with 242.
			setEnabled(true,
					MessageFormat.format(RB.getString(rb, "state.numberoflines"), Integer.valueOf(counter)));
		}

		@Override
		public void finishedByInterrupt() {
			displayErrorMessage();
		}

		@Override
		public void finishedWithError(ServerReply psr) {
			displayErrorMessage();
		}

		@Override
		public void finishedWithThrowable(Throwable thrown) {
			displayErrorMessage();
		}

		/**
		 * Shared by the interrupt, error and throwable endings: shows the same dialog and
		 * re-enables the frame with a blank footer, and rows that arrived before the failure stay
		 * in the table.
		 */
		private void displayErrorMessage() {
			displayErrorMsg("error.burstfailed.msg", "error.burstfailed.title");
			setEnabled(true, " ");
		}

	}

	private final JTable fciltable;
	/**
	 * Holds one Map per invoice line, keyed by the presentable column names of
	 * FuelChargeInvoiceLine, with headers taken from that class's resource bundle.
	 */
	private final MapListTableModel model;

	private final JScrollPane scrollPane;

	private final JCheckBox missingcard;
	private final JCheckBox missingbookee;
	private final JCheckBox missingbooking;
	private final JCheckBox missingfuelcharge;

	private final Action applyfilter;

	public FuelChargeInvoiceLinePanel(TalkingMap<String, Object> mcmodel, JInternalFrame onwhat,
			FuelChargeInvoice fci) {
		super(mcmodel, onwhat);
		invoicenr = fci.nr;
		companyname = fci.companyname;
		formatname = fci.formatname;
		setTitle(MessageFormat.format(RB.getString(rb, "frame.title"), fci.nrinorg));
		List<String> fcilcolumns = new FuelChargeInvoiceLine().getPresentableColumns();

		model = new MapListTableModel(RB.getBundle(FuelChargeInvoiceLine.class),
				fcilcolumns.toArray(new String[fcilcolumns.size()]));

		fciltable = new JTable(model);
		// Selection is always one contiguous range, which lets the fuel charge action restore it
		// afterwards as a single interval from first to last selected row.
		fciltable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		MapListTableCellManager mltcm = new MapListTableCellManager(fciltable);
		DecimalRenderer dr = new DecimalRenderer();
		mltcm.addRenderer("PRICE", dr);
		mltcm.addRenderer("AMOUNT", dr);

		// The glass pane covers the frame whenever it is disabled, see setEnabled.
		setGlassPane(new GlassPane());

		// The same handler runs on press, click and release because isPopupTrigger is true on
		// different mouse events depending on the platform.
		fciltable.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent me) {
				createPopup(me);
			}

			@Override
			public void mouseClicked(MouseEvent me) {
				createPopup(me);
			}

			@Override
			public void mouseReleased(MouseEvent me) {
				createPopup(me);
			}

			private void createPopup(MouseEvent me) {
				// No menu is offered while a load or an action is running.
				if (!FuelChargeInvoiceLinePanel.this.isEnabled()) {
					return;
				} else if (me.isPopupTrigger()) {
					int mrow = fciltable.rowAtPoint(me.getPoint());
					if (mrow < 0)
						return;
					// Right-clicking a selected row keeps the whole selection; right-clicking
					// another row replaces it. With rows 2 to 4 selected, a click on row 3 acts on
					// 2, 3 and 4, while a click on row 7 acts on row 7 alone.
					if (!fciltable.isRowSelected(mrow)) {
						fciltable.getSelectionModel().setSelectionInterval(mrow, mrow);
					}
					// Every action below uses this snapshot of row indices taken when the menu
					// opened, not the selection at the moment it is chosen.
					int[] selectedrows = fciltable.getSelectedRows();

					Action createfcaction = TOM.makeAction(rb, "action.createfuelcharge", new AbstractAction() {

						@Override
						public void actionPerformed(ActionEvent ae) {
							FuelChargeInvoiceLinePanel.this.setEnabled(false,
									RB.getString(rb, "state.createfuelcharge.running"));

							// The constraining comparator is cleared while rows are read and
							// rewritten, and put back only in the finally step, after the last row
							// update has been queued.
							Comparator originalordering = model.getConstrainingComparator();
							model.setConstrainingComparator(null);
							// Row maps are gathered on the event thread before the hand-off,
							// paired by position k with selectedrows.
							List<Map> selmaps = new ArrayList<>();
							for (int selrow : selectedrows) {
								selmaps.add((Map) model.getData().get(selrow));
							}

							// Server calls run on the dispatcher so the event thread stays free;
							// the frame stays disabled until the finally step re-enables it.
							AsyncEventDispatcher.invokeLater(() -> {
								try {
									for (int k = 0; k < selectedrows.length; k++) {
										int selrow = selectedrows[k];
										Map map = selmaps.get(k);
										// Rows already marked ISFUELCHARGECREATED are skipped; the
										// cast requires that key to hold a Boolean.
										if (((Boolean) map.get("ISFUELCHARGECREATED")).booleanValue() == false) {
											// Selecting the row being processed shows progress as
											// the loop advances.
											SwingUtilities.invokeLater(() -> {
												try {
													fciltable.getSelectionModel().setSelectionInterval(selrow,
															selrow);
												} catch (Exception edtexpt) {
												}
											});

											ServerReply psr = sc.query(72330, map, companyname, formatname);
											// Only a reply of type 20 replaces the row with the
											// returned map; any other reply leaves the row
											// unchanged and the loop moves to the next one.
											if (psr.getReplyType() == 20) {
												Map newmap = (Map) psr.getResult();
												SwingUtilities.invokeLater(() -> {
													try {
														model.set(selrow, newmap);
													} catch (Exception edtexpt) {
													}
												});
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// Queued after every row update from the loop, so the event
									// thread runs it last: reselect the original range, re-enable,
									// restore ordering.
									SwingUtilities.invokeLater(() -> {
										fciltable.getSelectionModel().setSelectionInterval(selectedrows[0],
												selectedrows[selectedrows.length - 1]);
										FuelChargeInvoiceLinePanel.this.setEnabled(true, " ");

										model.setConstrainingComparator(originalordering);
									});
								}
							});
						}
					});

					Action createtask = TOM.makeAction(rb, "action.createtask", new AbstractAction() {

						@Override
						public void actionPerformed(ActionEvent ae) {
							FuelChargeInvoiceLinePanel.this.setEnabled(false, "");

							Comparator originalordering = model.getConstrainingComparator();
							model.setConstrainingComparator(null);
							// Each selected row yields references for bookee, member, the line
							// itself, fuel charge and booking; -1 marks an absent value and is
							// skipped, while the line reference is always added. A row with BOOKEE
							// 5, MEMBER -1, _NR 900, FUELCHARGE -1 and BOOKING 44 gives three
							// references.
							List<EntityReference> ers = new ArrayList<>();
							for (int selrow : selectedrows) {
								Map map = (Map) model.getData().get(selrow);
								if (((Integer) map.get("BOOKEE")).intValue() != -1) {
									ers.add(new EntityReference(
											((Boolean) map.get("ISREALBOOKEE")).booleanValue() ? 1150 : 1030,
											((Integer) map.get("BOOKEE")).intValue()));
								}
								if (((Integer) map.get("MEMBER")).intValue() != -1) {
									ers.add(new EntityReference(1090,
											((Integer) map.get("MEMBER")).intValue()));
								}
								ers.add(new EntityReference(1630,
										((Integer) map.get("_NR")).intValue()));
								if (((Integer) map.get("FUELCHARGE")).intValue() != -1) {
									ers.add(new EntityReference(1570,
											((Integer) map.get("FUELCHARGE")).intValue()));
								}
								if (((Integer) map.get("BOOKING")).intValue() != -1) {
									ers.add(new EntityReference(6030,
											((Integer) map.get("BOOKING")).intValue()));
								}
							}

							new TaskCreationAction().fire(orgnr, FuelChargeInvoiceLinePanel.this, ers, TaskCreationType.FUELCHARGE, true);
							// Every selected row is then marked HASPLAYTASK and written back,
							// which enables the play task menu entry the next time the menu opens
							// for those rows.
							Arrays.stream(selectedrows).forEach(i -> {
								Map map = (Map) model.getData().get(i);
								map.put("HASPLAYTASK", true);
								model.set(i, map);
							});

							model.setConstrainingComparator(originalordering);
							FuelChargeInvoiceLinePanel.this.setEnabled(true, " ");
						}
					});

					Action displaytask = TOM.makeAction(rb, "action.displaytask", new AbstractAction() {

						@Override
						public void actionPerformed(ActionEvent ae) {
							// Line numbers are taken from the _NR of each selected row and passed
							// to the task frame with the same type code used for the line
							// reference in task creation.
							QuickIntArray selectedfciltnrs = new QuickIntArray(true, false);
							for (int selrow : selectedrows) {
								int fciltnr = ((Integer) ((Map) model.getData().get(selrow)).get("_NR")).intValue();
								selectedfciltnrs.insert(fciltnr);
							}

							TaskDisplayFrame taskpan = new TaskDisplayFrame(mcmodel, 1630,
									selectedfciltnrs);
							taskpan.attachToDesktop();
							taskpan.initDialog();
						}
					});

					Action displayplaytask = TOM.makeAction(rb, "action.displayplaytask", new AbstractAction() {
						@Override
						public void actionPerformed(ActionEvent ae) {
							AsyncEventDispatcher.invokeLater(() -> {
								EventQueue.invokeLater(() -> {
									Frame frame = QSwingUtilities.getOutermostFrameOf(FuelChargeInvoiceLinePanel.this);
									if (frame instanceof ManagementCenter) {
										new BrowserAction().fire((ManagementCenter) frame,
												"/nc/tasks/filter?"
														+ Arrays.stream(selectedrows).mapToObj(i -> ((Map) model.getData()
																.get(i)).get("_NR").toString())
																.map(s -> "fuelchargeinvoiceline=" + s)
																.collect(Collectors.joining("&")),
												orgnr);

									}
								});
							});
						}
					});

					Action showbillitems = TOM.makeAction(rb, "action.showbillitems", new AbstractAction() {
						@Override
						public void actionPerformed(ActionEvent ae) {
							// Requires exactly one row with both MEMBER and BOOKING present and
							// not -1, the same test that computes singlebillable below.
							if (selectedrows.length != 1) {
								return;
							}
							Map selmap = (Map) model.getData().get(selectedrows[0]);
							if (!selmap.containsKey("MEMBER") || ((Integer) selmap.get("MEMBER")).intValue() == -1
									|| !selmap.containsKey("BOOKING") || ((Integer) selmap.get("BOOKING")) == -1) {
								return;
							}

							// Limits the bill items shown to the row's member and to entries whose
							// BOOKING equals the row's booking.
							Map<String, Object> initialfilter = new HashMap<>();
							initialfilter.put("_IMEMNR", selmap.get("MEMBER"));
							initialfilter.put("LOGIC", new EqualsExpr("BOOKING", selmap.get("BOOKING")));
							ExplicitBillingDataEditPanel ebdep = new ExplicitBillingDataEditPanel(sc, ExplicitBillingDataModel.UNDEFINED);
							DataModelFactory factory = new DataModelFactory(orgnr,
									(OrgCapabilities) mcmodel.get("ORGCAPABILITIES"),
									(RightHandler) mcmodel.get("ADMINRIGHTS"), null, -1);
							factory.setSessionConnector(sc);
							ebdep.setDataModelFactory(factory);
							ebdep.loadingPropertySetter(initialfilter);
							// The dialog is modal, so setVisible blocks here until the user closes
							// it.
							JDialog modaldialog = new JDialog(QSwingUtilities.getOutermostFrameOf(
									FuelChargeInvoiceLinePanel.this),
									MF.format(
											RB.getString(rb, "showbillitems.dialog.title.template"),
											selmap.get("BOOKINGSEQINORG")),
									true);
							modaldialog.setContentPane(ebdep);
							modaldialog.pack();
							modaldialog.setVisible(true);
						}
					});

					// Each flag is true when at least one selected row meets its test; createtask
					// has no flag and is always enabled.
					boolean hasfciltsnofc = Arrays.stream(selectedrows).mapToObj(i -> (Map) model.getData().get(i))
							.anyMatch(m -> ((Integer) m.get("FUELCHARGE")).intValue() == -1);
					boolean hasfciltsnotasks = Arrays.stream(selectedrows).mapToObj(i -> (Map) model.getData().get(i)).anyMatch(
							m -> ((Boolean) (m.get("HASTASK"))).booleanValue());
					boolean hasplaytasks = Arrays.stream(selectedrows).mapToObj(i -> (Map) model.getData().get(i))
							.anyMatch(m -> ((Boolean) (m.get("HASPLAYTASK"))).booleanValue());
					boolean singlebillable = selectedrows.length == 1
							&& Arrays.stream(selectedrows).mapToObj(i -> (Map) model.getData().get(i)).anyMatch(m -> m
									.containsKey("MEMBER") && ((Integer) m.get("MEMBER")).intValue() != -1
									&& m.containsKey("BOOKING") && ((Integer) m.get("BOOKING")).intValue() != -1);
					createfcaction.setEnabled(hasfciltsnofc);
					displaytask.setEnabled(hasfciltsnotasks);
					displayplaytask.setEnabled(hasplaytasks);
					showbillitems.setEnabled(singlebillable);
					JPopupMenu jpm = new JPopupMenu();
					jpm.add(createfcaction);
					jpm.add(createtask);
					jpm.add(displaytask);
					jpm.add(displayplaytask);
					jpm.add(showbillitems);
					jpm.show(fciltable, me.getX(), me.getY());
				}
			}
		});

		scrollPane = new JScrollPane(fciltable);

		TableCellSizeAdjustor.adjustorForTable(fciltable);
		MapListTableSorter.addTo(fciltable);

		missingcard = TOM.makeJCheckBox(rb, "filter.missingcard");
		missingbookee = TOM.makeJCheckBox(rb, "filter.missingbookee");
		missingbooking = TOM.makeJCheckBox(rb, "filter.missingbooking");
		missingfuelcharge = TOM.makeJCheckBox(rb, "filter.missingfuelcharge");

		// Each checked box adds one key with value "-1" and an unchecked box adds nothing.
		// Checking missing card and missing fuel charge sends gasolinecard and fuelcharge as "-1"
		// alongside the invoice and line type keys added by loadData.
		applyfilter = TOM.makeAction(rb, "action.applyfilter", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				Map<String, String> filtermap = new HashMap<>();
				if (missingcard.isSelected()) {
					filtermap.put("gasolinecard", "-1");
				}
				if (missingbookee.isSelected()) {
					filtermap.put("bookee", "-1");
				}
				if (missingbooking.isSelected()) {
					filtermap.put("booking", "-1");
				}
				if (missingfuelcharge.isSelected()) {
					filtermap.put("fuelcharge", "-1");
				}
				loadData(filtermap);
			}
		});

		JPanel checkfilters = new JPanel();
		checkfilters.add(missingcard);
		checkfilters.add(missingbookee);
		checkfilters.add(missingbooking);
		checkfilters.add(missingfuelcharge);
		checkfilters.add(new JButton(applyfilter));

		JPanel allin = new JPanel(new BorderLayout());
		allin.add(scrollPane, BorderLayout.CENTER);
		allin.add(checkfilters, BorderLayout.NORTH);

		getContentPane().add(allin);

		setEnabled(false, " "); // make glass pane visible, must be last in CTOR
	}

	@Override
	public void continueInitDialog() {
		// The first load runs without checkbox filters.
		loadData(null);
	}

	private void loadData(Map<String, String> filtermap) {
		// Every load filters by this invoice and line type 20, both as strings; the optional
		// entries are added after them and would replace either key if they shared its name.
		Map filter = new HashMap();
		filter.put("fuelchargeinvoice", Integer.valueOf(invoicenr).toString());
		filter.put("linetype", Integer.valueOf(20).toString());
		if (filtermap != null) {
			filter.putAll(filtermap);
		}

		// Disabling before the receiver is attached keeps the filter button and menu from starting
		// a second load.
		FuelChargeInvoiceLinePanel.this.setEnabled(false, RB.getString(rb, "state.loading"));

		sc.attachSyncBurstReceiver(new InvoiceLineRetriever(filter));
	}

	/**
	 * Calls from other threads re-post themselves to the event thread and return at once, so the
	 * change happens later.
	 */
	public void setEnabled(boolean b, String s) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> {
				setEnabled(b, s);
			});
			return;
		}

		super.setEnabled(b);

		// The glass pane is shown exactly when the frame is disabled.
		getGlassPane().setVisible(!b);
		fciltable.setEnabled(b);
		missingcard.setEnabled(b);
		missingbookee.setEnabled(b);
		missingbooking.setEnabled(b);
		missingfuelcharge.setEnabled(b);
		applyfilter.setEnabled(b);

		footer.setText(s);
	}

	/**
	 * Both arguments are resource keys resolved from rb; the dialog is parented on the outermost
	 * frame.
	 */
	private void displayErrorMsg(String msg, String title) {
		JOptionPane.showMessageDialog(QSwingUtilities.getOutermostFrameOf(this), RB.getString(rb, msg),
				RB.getString(rb, title), JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * Shows the wait cursor over the whole frame while visible.
	 */
	private static class GlassPane extends JComponent {
		public GlassPane() {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			addMouseListener(new MouseAdapter() {
				// do nothing to avoid click passthrough
			});
			addMouseMotionListener(new MouseMotionAdapter() {
			});
		}
	}
}
