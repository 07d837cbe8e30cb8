/*
 * Shows a table of credit-card export batches loaded from the server in a burst, and offers
 * context-menu actions that open, close, reopen or re-comment a batch, start payment generation
 * and run the EBuSFrameDatevExporter export. Each server call runs on AsyncEventDispatcher, and
 * the table is then updated on the Swing event thread. Server rows pass through handleExportMap,
 * which adds the P_ display keys and clears opennewallowed for any open batch. The constructor
 * leaves the frame disabled; continueInitDialog fills the sender list and enables it.
 * ExportListRetriever disables the frame again while a load runs.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.FileSelectionField;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.OrgCapabilities;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public final class CreditCardExportFrame extends AdminConnectionFrame {

     /**
      * Builds the layout and all actions, then disables the frame until continueInitDialog runs.
      */
     public CreditCardExportFrame(TalkingMap<String, Object> mcmodel) {
	  super(mcmodel);
	  orgcaps = (OrgCapabilities) ((Map) mcmodel.get("ADMINDATA")).get("ORGCAPABILITIES");
	  // With capability 2000 the table has 11 columns, adding ACCOUNTEDCOUNT and PAYMENTCOUNT,
	  // instead of 9; the same array feeds the header configuration model below.
	  String[] stxcolnames = orgcaps.hasCap(orgnr, 2000) ? new String[]{"NRINORG", "INVOICEBANKACCOUNTNAME",
	      "P_OPENED", "P_CLOSED", "P_GENERATED",
	      "COMMENT", "GENERATORNAME",
	      "BILLCOUNT", "ACCOUNTEDCOUNT",
	      "PAYMENTCOUNT", "P_VALUE"
	  } : new String[]{"NRINORG", "INVOICEBANKACCOUNTNAME",
	      "P_OPENED", "P_CLOSED", "P_GENERATED",
	      "COMMENT", "GENERATORNAME", "BILLCOUNT", "P_VALUE"
	  };
	  exportmodel = new MapListTableModel(rb, "BX_", stxcolnames);
	  Box selectionbox = Box.createHorizontalBox();
	  selectionbox.add(Box.createHorizontalGlue());
	  selectionbox.add(searchbutt = TOM.makeJButton(rb, "search.butt"));
	  selectionbox.add(stopsearchbutt = TOM.makeJButton(rb, "stopsearch.butt"));
	  selectionbox.add(Box.createHorizontalGlue());
	  JPanel configpanel = new JPanel(GBC.gbl);
	  QSwingUtilities.addLabelAndElementToPanel(configpanel, rb, "exportdir.label",
		  exportdir = new FileSelectionField(50, true, null, null),
		  GBC.elemC, GBC.rhorizelemC);
	  JScrollPane jsp;
	  ((JPanel) getContentPane()).add("North", selectionbox);
	  ((JPanel) getContentPane()).add("Center", jsp = new JScrollPane(exporttable = new JTable(exportmodel)));
	  ((JPanel) getContentPane()).add("South", configpanel);
	  TableHeaderConfigurator.addTo(exporttable, headerconfigmodel
		  = new TableHeaderConfigurationModel(stxcolnames));
	  headerconfigmodel.addPropertyChangeListener(this);
	  TableCellSizeAdjustor.adjustorForTable(exporttable, 7);
	  MapListTableSorter.addTo(exporttable);
	  // Single selection; the close, reopen and payment actions also return unless exactly one row
	  // is selected.
	  exporttable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  Hotkeys hotkeys = (Hotkeys) mcmodel.get("HOTKEYMANAGER");
	  if (hotkeys != null) {
	       HotkeyMaker.forContainer(this, hotkeys, "BillExportFrame", null, null);
	  }
	  // A new load starts only when no retriever is active; anyFinish resets bxt to null, so
	  // clicks during a load are ignored.
	  searchbutt.addActionListener((ActionEvent ae) -> {
	       if (bxt == null) {
		    sc.attachSyncBurstReceiver(bxt = new ExportListRetriever());
	       }
	  });
	  // When no load is running, bxt is null and the resulting NullPointerException is swallowed.
	  stopsearchbutt.addActionListener((ActionEvent ae) -> {
	       stopsearchbutt.setEnabled(false);
	       try {
		    bxt.stopHandleBurstPart();
	       } catch (NullPointerException npe) {
	       }
	  });
	  opena = TOM.makeAction(rb, "open.action", new AbstractAction() {

	       @Override
	       public void actionPerformed(ActionEvent ae) {
		    doOpen();
	       }
	  });
	  closea = TOM.makeAction(rb, "close.action", new AbstractAction() {

	       @Override
	       public void actionPerformed(ActionEvent ae) {
		    // The selected row's _NR is read on the event thread; query 79750 then runs on the
		    // dispatcher, and the reply is applied back on the event thread.
		    int selectedExportNR = exporttable.getSelectedRow();
		    if (selectedExportNR < 0 || exporttable.getSelectedRowCount() != 1) {
			 return;
		    }
		    final Object closenr = exportmodel.getData().get(selectedExportNR).get("_NR");
		    AsyncEventDispatcher.invokeLater(() -> {
			 ServerReply sr = sc.queryNE(79750, closenr);
			 SwingUtilities.invokeLater(() -> {
			      if (sr.getReplyType() == 20) {
				   Map<String, Object> exportmap = handleExportMap((Map<String, Object>) sr.getResult());
				   List<Map<String, Object>> exportrows = exportmodel.getData();
				   // Set after handleExportMap has run, so its result is overwritten; the loop
				   // then clears the flag if any other row still lacks P_CLOSED. Example: closing
				   // open row A while row B is closed leaves it true.
				   opennewallowed = true;
				   boolean doadd = true;
				   for (int i = 0; i < exportrows.size(); i++) {
					Map<String, Object> row = exportrows.get(i);
					Integer billexrownr = (Integer) row.get("_NR");
					// Rows without _NR are skipped here, unlike in the reopen and comment loops.
					if (billexrownr != null
					    && billexrownr.equals(exportmap.get("_NR"))) {
					     exportmodel.set(i, exportmap);
					     doadd = false;
					} else if (row.get("P_CLOSED") == null) {
					     opennewallowed = false;
					}
				   }
				   // If no row carries the reply's _NR, the reply is appended as a new row.
				   if (doadd) {
					exportmodel.add(exportmap);
				   }
			      } else {
				   footer.setText(ServerMessages.generateMessage(sr.getResult()));
			      }
			 });
		    });
	       }
	  });
	  reopena = TOM.makeAction(rb, "reopen.action", new AbstractAction() {

	       @Override
	       public void actionPerformed(ActionEvent ae) {
		    // Same flow as close, with query 79720; it stops at the first matching row and changes
		    // opennewallowed only through handleExportMap.
		    int selectedExportNR = exporttable.getSelectedRow();
		    if (selectedExportNR < 0 || exporttable.getSelectedRowCount() != 1) {
			 return;
		    }
		    final Object reopennr = exportmodel.getData().get(selectedExportNR).get("_NR");
		    AsyncEventDispatcher.invokeLater(() -> {
			 ServerReply sr = sc.queryNE(79720, reopennr);
			 SwingUtilities.invokeLater(() -> {
			      if (sr.getReplyType() == 20) {
				   Map<String, Object> exportmap = handleExportMap((Map<String, Object>) sr.getResult());
				   List<Map<String, Object>> exportrows = exportmodel.getData();
				   boolean doadd = true;
				   for (int i = 0; i < exportrows.size(); i++) {
					Map<String, Object> row = exportrows.get(i);
					Integer billexrownr = (Integer) row.get("_NR");
					if (billexrownr.equals(exportmap.get("_NR"))) {
					     exportmodel.set(i, exportmap);
					     doadd = false;
					     break;
					}
				   }
				   if (doadd) {
					exportmodel.add(exportmap);
				   }
			      } else {
				   footer.setText(ServerMessages.generateMessage(sr.getResult()));
			      }
			 });
		    });
	       }
	  });
	  runpr = TOM.makeAction(rb, "runpayment.action", new AbstractAction() {

	       @Override
	       public void actionPerformed(ActionEvent ae) {
		    int selectedExportNR = exporttable.getSelectedRow();
		    if (selectedExportNR < 0 || exporttable.getSelectedRowCount() != 1) {
			 return;
		    }
		    // The row map from the model is handed to the payment frame together with three fixed
		    // query numbers.
		    Map<String, Object> exportmap = exportmodel.getData().get(selectedExportNR);
		    PaymentGenerationFrame pgf = new CCPaymentGenerationFrame(CreditCardExportFrame.this.mcmodel, exportmap, CreditCardExportFrame.this, 93320, 93330, 93340);
		    pgf.initDialog();
		    pgf.attachToDesktop();
	       }
	  });
	  getdateva = TOM.makeAction(rb, "getdatev.action", new AbstractAction() {

	       @Override
	       public void actionPerformed(ActionEvent ae) {
		    // Uses the current selection without checking it; the menu enables this action only
		    // for rows whose GENERATECOUNT is above 0.
		    Map exportmap = (Map) exportmodel.getData().get(exporttable.getSelectedRow());
		    Integer inorgnr = (Integer) exportmap.get("NRINORG");
		    String exportdirname = exportdir.getFilename();
		    File exportdirfo = new File(exportdirname);
		    // The export is refused before any server call unless the chosen path is an existing
		    // directory.
		    if (!exportdirfo.isDirectory()) {
			 footer.setText(RB.getString(rb, "savepathnotfound.msg"));
			 return;
		    }
		    // One exporter is created on first use and reused; its confirmExport is overridden to
		    // do nothing.
		    if (efde == null) {
			 efde = new EBuSFrameDatevExporter(CreditCardExportFrame.this, getProviderProperties(),
			     myproperties,
			     true) {

							    @Override
							    protected void confirmExport() {
							    }
						       };
		    }
		    Map withvaluedatematching = efde.showOptionDialog();
		    // A null result from showOptionDialog means nothing is exported; otherwise the frame
		    // is disabled, and the query and export run off the event thread.
		    if (withvaluedatematching != null) {
			 setEnabled(false);
			 AsyncEventDispatcher.invokeLater(() -> {
			      footer.setText(MF.format(RB.getString(rb, "getaccount.msg.tmpl"), inorgnr));
			      ServerReply initdata = sc.queryNE(79760, inorgnr,
				  withvaluedatematching.get("DATEVEXPORTPARTS"),
				  withvaluedatematching.get("BOOKINGDATE"));
			      efde.doExport(initdata, inorgnr, exportdirname);
			 });
		    }
	       }
	  });
	  editcommenta = TOM.makeAction(rb, "editcomment.action", new AbstractAction() {

	       @Override
	       public void actionPerformed(ActionEvent ae) {
		    int selectedExportNR = exporttable.getSelectedRow();
		    if (selectedExportNR < 0) {
			 return;
		    }
		    Map<String, Object> exportmap = exportmodel.getData().get(selectedExportNR);
		    // The sender defaults to -1 when SENDER is absent, and COMMENT is pre-filled only if
		    // it is a String.
		    Object[] envals = initParams(editcommenta,
			exportmap.containsKey("SENDER") ? ((Integer) exportmap.get("SENDER")) : -1,
			exportmap.get("COMMENT") instanceof String ? (String) exportmap.get("COMMENT") : null);
		    if (envals == null) {
			 return;
		    }
		    Integer exportnr = (Integer) exportmap.get("_NR");
		    AsyncEventDispatcher.invokeLater(() -> {
			 // Only the comment, envals[1], is sent; initParams disables the sender box for this
			 // action.
			 ServerReply sr = sc.queryNE(79730, exportnr, envals[1]);
			 SwingUtilities.invokeLater(() -> {
			      if (sr.getReplyType() == 20) {
				   Map<String, Object> replymap = handleExportMap((Map<String, Object>) sr.getResult());
				   List<Map<String, Object>> exportrows = exportmodel.getData();
				   boolean doadd = true;
				   for (int i = 0; i < exportrows.size(); i++) {
					Map<String, Object> row = exportrows.get(i);
					Integer billexrownr = (Integer) row.get("_NR");
					if (billexrownr.equals(replymap.get("_NR"))) {
					     exportmodel.set(i, replymap);
					     doadd = false;
					     break;
					}
				   }
				   if (doadd) {
					exportmodel.add(replymap);
				   }
			      } else {
				   footer.setText(ServerMessages.generateMessage(sr.getResult()));
			      }
			 });
		    });
	       }
	  });
	  tablecontextmenu = new JPopupMenu(RB.getString(rb, "tablecontextmenu.label"));
	  tablecontextmenu.add(opena);
	  tablecontextmenu.add(closea);
	  tablecontextmenu.add(reopena);
	  tablecontextmenu.add(editcommenta);
	  tablecontextmenu.addSeparator();
	  tablecontextmenu.add(runpr);
	  tablecontextmenu.add(getdateva);
	  // The popup check runs on press, click and release, because which of these is the popup
	  // trigger differs by platform.
	  MouseAdapter ma = new MouseAdapter() {
	       @Override
	       public void mousePressed(MouseEvent e) {
		    checkPopup(e);
	       }

	       @Override
	       public void mouseClicked(MouseEvent e) {
		    checkPopup(e);
	       }

	       @Override
	       public void mouseReleased(MouseEvent e) {
		    checkPopup(e);
	       }

	       private void checkPopup(MouseEvent event) {
		    // While the frame is disabled, for example during a load, no menu appears.
		    if (!isEnabled()) {
			 return;
		    }
		    if (event.isPopupTrigger()) {
			 // Right-clicking a row that is not selected selects it first; a point below the last
			 // row gives -1, and no menu is shown.
			 int row = exporttable.rowAtPoint(event.getPoint());
			 if (!exporttable.isRowSelected(row)) {
			      exporttable.getSelectionModel().setSelectionInterval(row, row);
			 }
			 Map<String, Object> exportmap = null;
			 if (row > -1) {
			      exportmap = exportmodel.getData().get(row);
			 }
			 if (exportmap == null) {
			      return;
			 }
			 opena.setEnabled(opennewallowed);
			 // Reopen needs a closed batch with GENERATECOUNT either absent or 0.
			 reopena.setEnabled(exportmap.get("P_CLOSED") != null && (!exportmap.containsKey("GENERATECOUNT")
			     || exportmap.containsKey("GENERATECOUNT") && ((Integer) exportmap.get("GENERATECOUNT")) == 0));
			 closea.setEnabled(exportmap.get("P_CLOSED") == null);

			 // Payment needs a closed batch that is not yet generated or still has unpaid bills.
			 // Example: BILLCOUNT 10 and PAYMENTCOUNT 7 enable it; 10 and 10 do not.
			 runpr.setEnabled(
			     exportmap.get("P_CLOSED") != null
			     && (exportmap.get("P_GENERATED") == null || (Integer) exportmap.get("PAYMENTCOUNT") < (Integer) exportmap.get("BILLCOUNT"))
			 );
			 getdateva.setEnabled(exportmap.containsKey("GENERATECOUNT") && (Integer) exportmap.get("GENERATECOUNT") > 0);
			 tablecontextmenu.show(exporttable, event.getX(), event.getY());
		    }
	       }
	  };
	  exporttable.addMouseListener(ma);
	  // The scroll pane gets the listener too, so clicks outside the table rows are also checked.
	  jsp.addMouseListener(ma);
	  // This panel is reused by every initParams dialog.
	  asksenderpanel = new JPanel(GBC.gbl);
	  QSwingUtilities.addLabelAndElementToPanel(asksenderpanel, rb, "label.asksender",
	      sendercb = new JComboBox(sendercbm = new NumberedStringComboBoxModel()),
	      GBC.elemC, GBC.relemC);
	  QSwingUtilities.addLabelAndElementToPanel(asksenderpanel, rb, "label.comment",
	      commentfield = new JTextField(),
	      GBC.elemC, GBC.rhorizelemC);
	  setEnabled(false);
	  stopsearchbutt.setEnabled(false);
     }

     /**
      * Shared by all instances and used only in handleExportMap on the event thread; it always
      * gives two decimals, so 12.5 becomes 12.50.
      */
     private final static NumberFormat priceformatter = NumberFormat.getInstance();

     static {
	  priceformatter.setMinimumFractionDigits(2);
	  priceformatter.setMaximumFractionDigits(2);
     }
     private final JButton searchbutt, stopsearchbutt;
     private final Action opena, closea, reopena, runpr, getdateva, editcommenta;
     private final MapListTableModel exportmodel;
     private final JTable exporttable;
     private final JPopupMenu tablecontextmenu;
     private final FileSelectionField exportdir;

     /**
      * Drives one list load. The constructor clears the table and disables the frame, initBurst
      * starts the burst, and each chunk arrives in handleBurstPart. One finished method ends the
      * load through anyFinish.
      */
     private class ExportListRetriever extends SyncBurstReceiver<Map<String, Object>> {

	  public ExportListRetriever() {
	       exportmodel.clear();
	       setEnabled(false);
	       stopsearchbutt.setEnabled(true);
	       // Reset to true here; handleExportMap clears it for each loaded row without CLOSED.
	       opennewallowed = true;
	       footer.setText(RB.getString(rb, "loadingstart.msg"));
	  }

	  public ServerReply initBurst() {
	       // The replies to the first two queries are discarded; only the reply to 79700 goes back
	       // to SyncBurstReceiver.
	       sc.queryNE(235, 15);
	       sc.queryNE(260);
	       return sc.queryNE(79700);
	  }

	  public void handleBurstPart(final List<Map<String, Object>> data) {
	       // Rows are formatted and added on the event thread; the footer shows the running row
	       // count.
	       SwingUtilities.invokeLater(() -> {
		    for (Map<String, Object> m : data) {
			 handleExportMap(m);
		    }
		    exportmodel.add(data);
		    footer.setText(MF.format(RB.getString(rb, "loading.msg.tmpl"), exportmodel.getRowCount()));
	       });
	  }

	  private void anyFinish(final String msg) {
	       SwingUtilities.invokeLater(() -> {
		    // A null msg means success. The footer then picks msg.row for exactly 1 row and
		    // msg.rows otherwise, for example 0 or 2.
		    if (msg != null) {
			 JOptionPane.showMessageDialog(CreditCardExportFrame.this,
			     MF.format(RB.getString(rb, "errmsg.text.tmpl"), msg),
			     RB.getString(rb, "errmsg.title"),
			     JOptionPane.ERROR_MESSAGE);
		    } else {
			 footer.setText(MF.format(RB.getString(rb, "loaded.msg.tmpl"),
			     exportmodel.getRowCount(),
			     RB.getString(rb, "msg.row" + (exportmodel.getRowCount() != 1 ? "s" : ""))));
		    }
		    setEnabled(true);
		    stopsearchbutt.setEnabled(false);
		    bxt = null;
	       });
	  }

	  public void finishedCorrectly() {
	       anyFinish(null);
	       // Queued after anyFinish's task, so it runs once the frame is enabled again; an empty
	       // list with no open batch prompts at once for a new one.
	       SwingUtilities.invokeLater(() -> {
		    if ((exportmodel.getData() == null) || (exportmodel.getData().isEmpty())) {
			 if (opennewallowed) {
			      doOpen();
			 }
		    }
	       });
	  }

	  public void finishedByInterrupt() {
	       anyFinish(RB.getString(rb, "errmsg.haltedonclient"));
	  }

	  public void finishedWithError(ServerReply srep) {
	       anyFinish(ServerMessages.generateMessage(srep.getResult()));
	  }

	  public void finishedWithThrowable(Throwable thr) {
	       anyFinish(thr.toString());
	  }
     }
     /**
      * Non-null only while a load is running.
      */
     private ExportListRetriever bxt;
     private final NumberedStringComboBoxModel sendercbm;
     private final JTextField commentfield;
     private final JComboBox<String> sendercb;

     private void doOpen() {
	  exporttable.clearSelection();
	  // The dialog starts with sender -1 and an empty comment; query 79710 is sent with the chosen
	  // sender number and the comment.
	  Object[] envala = initParams(opena, -1, null);
	  if (envala == null) {
	       return;
	  }
	  AsyncEventDispatcher.invokeLater(() -> {
	       ServerReply sr = sc.queryNE(79710, envala[0], envala[1]);
	       SwingUtilities.invokeLater(() -> {
		    if (sr.getReplyType() == 20) {
			 // The new batch is inserted at row 0; if it lacks CLOSED, handleExportMap clears
			 // opennewallowed.
			 exportmodel.add(0, handleExportMap((Map<String, Object>) sr.getResult()));
		    } else {
			 footer.setText(ServerMessages.generateMessage(sr.getResult()));
		    }
	       });
	  });
     }
     /**
      * Controls whether the open action is enabled in the context menu.
      */
     private boolean opennewallowed = false;
     private final JPanel asksenderpanel;
     private final boolean enablepayment = true;
     private final OrgCapabilities orgcaps;

     @Override
     public void setEnabled(boolean ena) {
	  searchbutt.setEnabled(ena);
	  exportdir.setEnabled(ena);
	  exporttable.setEnabled(ena);
	  super.setEnabled(ena);
     }

     @Override
     protected void storeProperties() {
	  super.storeProperties();
	  // Stored under exportdir and under the class name plus .tableheaderconfig; loadProperties
	  // reads the same keys.
	  myproperties.setProperty("exportdir",
	      exportdir.getFilename());
	  myproperties.setProperty(this.getClass().getName() + ".tableheaderconfig", headerconfigmodel.getConfiguration());
     }

     private void loadFilenameProperty(String propertyname, FileSelectionField ff) {
	  String fn = myproperties.getProperty(propertyname);
	  // A missing property becomes an empty filename.
	  ff.setFilename(fn == null ? "" : fn);
     }

     @Override
     protected void loadProperties() {
	  super.loadProperties();
	  loadFilenameProperty("exportdir", exportdir);
	  // Without a stored value, the current header configuration is kept.
	  headerconfigmodel.putConfiguration(
	      myproperties.getProperty(this.getClass().getName() + ".tableheaderconfig",
		  headerconfigmodel.getConfiguration()));
     }

     @Override
     public void continueInitDialog() {
	  // The sender list is queried on the calling thread; the combo model is filled on the event
	  // thread.
	  ServerReply sr = sc.queryNE(79640);
	  SwingUtilities.invokeLater(() -> {
	       if (sr.getReplyType() == 20) {
		    for (Map sm : (List<Map>) sr.getResult()) {
			 sendercbm.add(new NumberedString((Integer) sm.get("NRINORG"), sm.get("NAME").toString()));
		    }
	       }
	       if (sendercbm.getSize() == 0) {
		    // The placeholder is numbered -1, the same number initParams gets as the no-sender
		    // default.
		    sendercbm.add(new NumberedString(-1, RB.getString(rb, "sender.notavailablet")));
	       }
	       setEnabled(true);
	  });
     }

     /**
      * Shows the shared panel in a modal OK/Cancel dialog. The sender box is editable only for
      * opena, and the comment field for opena and editcommenta. OK returns the sender number and
      * the comment text, for example {5, "abc"}; cancel or closing returns null.
      */
     private Object[] initParams(Action iniaction, int sendernr, String comment) {
	  sendercb.setSelectedIndex(sendercbm.NS2GUIIdx(sendernr));
	  sendercb.setEnabled(opena.equals(iniaction));
	  commentfield.setEnabled(opena.equals(iniaction) || editcommenta.equals(iniaction));
	  String title = "";
	  if (opena.equals(iniaction)) {
	       title = RB.getString(rb, "opennew.title");
	  } else if (editcommenta.equals(iniaction)) {
	       title = RB.getString(rb, "editcomment.title");
	  }
	  if (comment != null) {
	       commentfield.setText(comment);
	  } else {
	       commentfield.setText("");
	  }
	  switch (JOptionPane.showOptionDialog(QSwingUtilities.getOutermostFrameOf(CreditCardExportFrame.this),
	      asksenderpanel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null)) {
	       case JOptionPane.OK_OPTION:
		    return new Object[]{sendercbm.GUI2NSIdx(sendercb.getSelectedIndex()), commentfield.getText()};
	       default:
		    return null;
	  }
     }

     /**
      * Changes the given map in place and returns it. OPENED must be present, because it is cast
      * without a check.
      */
     private Map<String, Object> handleExportMap(Map<String, Object> exrow) {
	  exrow.put("P_OPENED", ((XDate) exrow.get("OPENED")).getI18NDate(false));
	  // Any open batch seen here clears opennewallowed; the flag is never set back to true here.
	  if (!exrow.containsKey("CLOSED")) {
	       opennewallowed = false;
	  }
	  if (exrow.containsKey("VALUE")) {
	       // VALUE is formatted with two decimals and put with CURRENCY into the price.tmpl
	       // template.
	       exrow.put("P_VALUE", MF.format(RB.getString(rb, "price.tmpl"), priceformatter.format(((Double) exrow.get("VALUE")).doubleValue()), (exrow.get("CURRENCY"))));
	  } else {
	       exrow.remove("P_VALUE");
	  }
	  // P_ keys whose source date is absent are removed, so a refreshed row keeps no stale text.
	  for (String dk : new String[]{"CLOSED", "GENERATED", "PAYMENTRUN"}) {
	       if (exrow.containsKey(dk)) {
		    exrow.put("P_" + dk, ((XDate) exrow.get(dk)).getI18NDate(false));
	       } else {
		    exrow.remove("P_" + dk);
	       }
	  }
	  return exrow;
     }
     /**
      * Created on the first export and reused afterwards.
      */
     private EBuSFrameDatevExporter efde;
     private final TableHeaderConfigurationModel headerconfigmodel;
}
