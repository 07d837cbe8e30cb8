/*
 * A Swing admin window that searches the server for orphaned trip records in an optional date
 * range, fills a sortable table with them, fetches detail text for a single selected row and can
 * export selected rows to CSV. Pressing search creates an OrphanedTripDataRetriever and attaches
 * it to sc. Its initBurst sends the queries, handleBurstPart converts each batch with
 * handleOrphanedTripDataMap and adds it on the event thread, and the finish callbacks re-enable
 * the controls. The oxt field is the shared state: while it is non-null, further search clicks are
 * ignored, and it is the object the stop button addresses. Controls start disabled until
 * continueInitDialog enables them.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NameUtilities;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.MemberObject;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public final class OrphanedTripDataFrame extends AdminConnectionFrame {

	/**
	 * Column keys for the table model, used with the "TB_" prefix. "_NR" is the row identifier
	 * that loadDetails sends to the server, and the P_ keys are filled in by
	 * handleOrphanedTripDataMap.
	 */
	private final static String[] orphanedtripdataheader = {
		"_NR",
		"P_MEMBERNR",
		"P_MEMBER",
		"P_PLACE",
		
		"BOOKEENAME",
		"REALBOOKEENAME",
		"P_USESTART",
		"P_USEEND",
		"STARTKM",
		"ENDKM",
		"DRIVENKM",
		"MESSAGE",

		"P_INSERTED"
	};
	
	/**
	 * Fixed to exactly two fraction digits, so 3.5 formats as 3.50 with the default locale's
	 * decimal separator.
	 */
	private final static NumberFormat priceformatter=NumberFormat.getInstance();
	
	static {
		priceformatter.setMinimumFractionDigits(2);
		priceformatter.setMaximumFractionDigits(2);
	}
	
    private final JButton searchbutt, stopsearchbutt;

    private final MapListTableModel orphanedtripdatamodel=new MapListTableModel(rb,"TB_",orphanedtripdataheader);

    private final TableHeaderConfigurationModel orphanedtripdataheadermodel;

    private final JTable orphanedtripdatatable;

    private final JPopupMenu tablepopupmenu;

    private final EBuSDateField fromdate, untildate;

    /**
     * Non-null only while a search is running; anyFinish sets it back to null on the event thread.
     */
    private OrphanedTripDataRetriever oxt;

    private final JTextArea detailsarea;
    
	public OrphanedTripDataFrame(TalkingMap<String,Object> map) {
		super(map);
		
		Box box=Box.createHorizontalBox();
		box.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		box.add(Box.createHorizontalGlue());
		QSwingUtilities.addLabelAndElementToPanel(box, rb, "label.from", fromdate=new EBuSDateField(), null, null);
		box.add(Box.createHorizontalStrut(4));
		QSwingUtilities.addLabelAndElementToPanel(box, rb, "label.until", untildate=new EBuSDateField(), null, null);
		box.add(Box.createHorizontalStrut(4));
		box.add(searchbutt=TOM.makeJButton(rb, "search.butt"));
		box.add(Box.createHorizontalStrut(10));
		box.add(stopsearchbutt=TOM.makeJButton(rb, "stopsearch.butt"));
		box.add(Box.createHorizontalGlue());
		
		detailsarea=new JTextArea(6,0);
		JScrollPane detailsscroller=new JScrollPane(detailsarea);
		detailsscroller.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), RB.getString(rb, "title.details")));
		detailsarea.setEditable(false);
		detailsarea.setLineWrap(true);
		detailsarea.setWrapStyleWord(true);
		
		Container contentpane=getContentPane();
		contentpane.add(BorderLayout.NORTH, box);
		contentpane.add(BorderLayout.CENTER, new JScrollPane(orphanedtripdatatable=new JTable(orphanedtripdatamodel)));
		TableHeaderConfigurator.addTo(orphanedtripdatatable, orphanedtripdataheadermodel=new TableHeaderConfigurationModel(orphanedtripdataheader));
		orphanedtripdataheadermodel.addPropertyChangeListener(this);
		MapListTableSorter.addTo(orphanedtripdatatable);
		TableCellSizeAdjustor.adjustorForTable(orphanedtripdatatable, 7);
		orphanedtripdatatable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		contentpane.add(BorderLayout.SOUTH, detailsscroller);
		
		
		// Hotkeys are optional; without a manager registered under this key, the frame simply gets
		// none.
		Hotkeys hotkeys=(Hotkeys) mcmodel.get("HOTKEYMANAGER");
		if (hotkeys != null)
			HotkeyMaker.forContainer(this, hotkeys, "OrphanedTripDataFrame", null, null);
		
		tablepopupmenu=new JPopupMenu();
		// Exports only the selected rows, in selection order, into a fresh model with the same
		// header, so the file matches the table's columns.
		tablepopupmenu.add(TOM.makeAction(rb, "action.csvexport", new AbstractAction() {
			public void actionPerformed(final ActionEvent ev) {
				JFileChooser chooser=new JFileChooser();
				try {
					if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
						String fschoosen = chooser.getSelectedFile().getAbsolutePath();
						MapListTableModel exportmodel = new MapListTableModel();
						List data=((MapListTableModel) orphanedtripdatatable.getModel()).getData(),
						     exportdata=new ArrayList();
						int[] rowstoexport = orphanedtripdatatable.getSelectedRows();
						for (int i = 0;i < rowstoexport.length;i++)
							exportdata.add(i,data.get(rowstoexport[i]));
						exportmodel.setHeader(orphanedtripdataheader);
						exportmodel.init(exportdata);
						exportmodel.saveAsFile(fschoosen);
						footer.setText(MF.format(RB.getString(rb, "msg.csvexport"), chooser.getSelectedFile()));
					}
				} catch (IOException e) {
					footer.setText(MF.format(RB.getString(rb, "errmsg.csvexport"), chooser.getSelectedFile()));
				}
			}
		}));
		orphanedtripdatatable.addMouseListener(new MouseAdapter() {
			
			public void mousePressed(MouseEvent e) {
				checkPopup(e);
			}
			
			public void mouseClicked(MouseEvent e) {
				checkPopup(e);
			}
			
			public void mouseReleased(MouseEvent e) {
				checkPopup(e);
			}
			
			private void checkPopup(MouseEvent e) {
				// Checked on press, click and release because Swing reports isPopupTrigger on
				// different events per platform; an empty table shows no menu.
				if (e.isPopupTrigger() && orphanedtripdatatable.getRowCount() > 0) {
					tablepopupmenu.show(orphanedtripdatatable, e.getX(), e.getY());
				}
			}
		});
		
		
		searchbutt.addActionListener(ev -> {
			// A second click while a retriever exists does nothing, so two searches never fill the
			// table at once.
			if (oxt==null) {
				detailsarea.setText("");
				sc.attachSyncBurstReceiver(oxt=new OrphanedTripDataRetriever());
			}
		});
		
		stopsearchbutt.addActionListener(ev -> {
			// The button is disabled at once so it cannot be pressed twice; if oxt is null, the
			// NullPointerException is caught and ignored.
			stopsearchbutt.setEnabled(false);
			try {
				oxt.stopHandleBurstPart();
			} catch (NullPointerException npe) {
			}
		});
		
		orphanedtripdatatable.getSelectionModel().addListSelectionListener(ev -> {
			// Intermediate events during a drag selection are skipped, so details are fetched only
			// once the selection settles.
			if (ev.getValueIsAdjusting())
				return;
			loadDetails();
		});
		
		fromdate.setDeleteable(true);
		untildate.setDeleteable(true);
		
		// Inputs stay disabled until continueInitDialog runs; the stop button is managed
		// separately by the search lifecycle.
		setEnabled(false);
		stopsearchbutt.setEnabled(false);
	}

	/**
	 * Toggles the date fields, the search button and the table together with the frame, but leaves
	 * the stop button alone.
	 */
	public void setEnabled(boolean inenable) {
		fromdate.setEnabled(inenable);
		untildate.setEnabled(inenable);
		searchbutt.setEnabled(inenable);
		orphanedtripdatatable.setEnabled(inenable);
		super.setEnabled(inenable);
	}

	/**
	 * A date is stored only when valid; otherwise its key is removed, so the next loadProperties
	 * falls into invaliDate for that field.
	 */
	protected void storeProperties() {
		super.storeProperties();
		if (fromdate.isValiDate())
			myproperties.setProperty("fromdate", fromdate.getDate().toString());
		else
			myproperties.remove("fromdate");
		if (untildate.isValiDate())
			myproperties.setProperty("untildate", untildate.getDate().toString());
		else
			myproperties.remove("untildate");
		myproperties.setProperty("tableheaderconfig", orphanedtripdataheadermodel.getConfiguration());
	}

	/**
	 * A missing or unparsable value makes XDate.create or setDate throw, which leaves the field
	 * invalid (empty). A broken header configuration is ignored and the default layout kept.
	 */
	protected void loadProperties() {
		super.loadProperties();
		try {
			fromdate.setDate(XDate.create(myproperties.getProperty("fromdate")));
		} catch (Exception e) {
			fromdate.invaliDate();
		}
		try {
			untildate.setDate(XDate.create(myproperties.getProperty("untildate")));
		} catch (Exception e) {
			untildate.invaliDate();
		}
		try {
			orphanedtripdataheadermodel.putConfiguration(myproperties.getProperty("tableheaderconfig"));
		} catch (Exception e) {
		}
	}	
	
	/**
	 * Enabling is posted to the event thread instead of being done directly on the calling thread.
	 */
	public void continueInitDialog() {
		SwingUtilities.invokeLater(()->setEnabled(true));
	}

	/**
	 * Runs only for exactly one selected row; no selection or several selected rows clear the
	 * details. The server query 70190 runs through AsyncEventDispatcher, away from the event
	 * thread, and the result is applied back on the event thread. Reply type 20 carries the detail
	 * text as a String; any other reply clears the area and shows the server message in the
	 * footer.
	 */
	private void loadDetails() {
		final int row=orphanedtripdatatable.getSelectedRow();
		if (row >= 0 && row < orphanedtripdatatable.getRowCount() && orphanedtripdatatable.getSelectedRowCount() <= 1) {
			final Object nr=((Map)orphanedtripdatamodel.getData().get(row)).get("_NR");
			AsyncEventDispatcher.invokeLater(()->{
				final ServerReply sr=sc.queryNE(70190, nr);
				EventQueue.invokeLater(()->{
					if (sr.getReplyType()==20) {
						detailsarea.setText((String)sr.getResult());
					} else {
						detailsarea.setText("");
						footer.setText(ServerMessages.generateMessage(sr.getResult()));
					}
				});
			});
		} else {
			detailsarea.setText("");
		}
	}

	/**
	 * Rewrites the map in place and returns it. Each P_ display key is derived from its raw key or
	 * removed, so no stale display value survives when the raw data is missing. For example,
	 * CITYABBREV "HH" and PLACENAME "Hafen" give P_PLACE "HH/Hafen"; a sub-member's P_MEMBER is
	 * prefixed with the superior person's name and "/".
	 */
	private Map<String,Object> handleOrphanedTripDataMap(final Map<String,Object> in) {
		if (in.containsKey("USESTART"))
			in.put("P_USESTART", ((XDate)in.get("USESTART")).getI18NDate(false));
		else
			in.remove("P_USESTART");
		if (in.containsKey("USEEND"))
			in.put("P_USEEND", ((XDate)in.get("USEEND")).getI18NDate(false));
		else
			in.remove("P_USEEND");
		if (in.containsKey("INSERTED"))
			in.put("P_INSERTED", ((XDate)in.get("INSERTED")).getI18NDate(false));
		else
			in.remove("P_INSERTED");
		if (in.containsKey("PLACENAME") && in.containsKey("CITYABBREV"))
			in.put("P_PLACE", in.get("CITYABBREV")+"/"+in.get("PLACENAME"));
		else
			in.remove("P_PLACE");
		if (in.containsKey("MEMBER")) {
			MemberObject mo=(MemberObject)(in.get("MEMBER"));
			in.put("P_MEMBERNR", mo.formatted(orgouternr));
			in.put("P_MEMBER", (mo.isSubMember()? NameUtilities.combineNameAndPrename(NameUtilities.Order.BYPRENAME, (String)in.get("SUPERPERSONNAME"), (String)in.get("SUPERPERSONPRENAME"))+"/" : "")+NameUtilities.combineNameAndPrename(NameUtilities.Order.BYPRENAME, (String)in.get("PERSONNAME"), (String)in.get("PERSONPRENAME")));
		} else {
			in.remove("P_MEMBERNR");
			in.remove("P_MEMBER");
		}
		return in;
	}
	
    /**
     * Created on the event thread by the search button. Its constructor clears the table, locks
     * the inputs, enables stop and captures the date range at that moment, so later edits to the
     * fields do not affect a running search.
     */
    private class OrphanedTripDataRetriever extends SyncBurstReceiver<Map<String,Object>> {

		private final Map<String,Object> params;
		
		public OrphanedTripDataRetriever() {
			orphanedtripdatamodel.clear();
			setEnabled(false);
			stopsearchbutt.setEnabled(true);
			footer.setText(RB.getString(rb, "loadingstart.msg"));

			params=new HashMap<String,Object>();
			
			// Each bound is sent only if valid; with both fields empty, params stays empty.
			if (fromdate.isValiDate())
				params.put("START", fromdate.getDate());
			if (untildate.isValiDate())
				params.put("END", untildate.getDate());
		}
		
		/**
		 * Sends two setup queries whose replies are not used, then returns the reply of query
		 * 70180 with the date parameters.
		 */
		public ServerReply initBurst() {
			sc.queryNE(235, Integer.valueOf(50));
			sc.queryNE(260);
            return sc.queryNE(70180, params);
		}

        /**
         * Conversion, model update and footer update all run on the event thread, since they touch
         * Swing components. The footer shows the running total after each batch.
         */
        public void handleBurstPart(final List<Map<String,Object>> datarecords) {
			SwingUtilities.invokeLater(()->{
				for (Map<String,Object> oneorphanedtripdataentry : datarecords)
					handleOrphanedTripDataMap(oneorphanedtripdataentry);
				orphanedtripdatamodel.add(datarecords);
				footer.setText(MF.format(RB.getString(rb, "loading.msg.tmpl"), Integer.valueOf(orphanedtripdatamodel.getRowCount())));
			});
		}
		
		/**
		 * A null error means success: the footer shows the row count with the key "msg.row" for 1
		 * and "msg.rows" otherwise, so 0 or 5 rows use "msg.rows". Any error is shown in a dialog
		 * instead. In both cases the controls are restored and oxt is cleared, which allows the
		 * next search.
		 */
		private void anyFinish(final String error) {
			SwingUtilities.invokeLater(()->{
				if (error != null)
					JOptionPane.showMessageDialog(OrphanedTripDataFrame.this, MF.format(RB.getString(rb, "errmsg.text.tmpl"), error), RB.getString(rb, "errmsg.title"), JOptionPane.ERROR_MESSAGE);
				else
					footer.setText(MF.format(RB.getString(rb, "loaded.msg.tmpl"), Integer.valueOf(orphanedtripdatamodel.getRowCount()), RB.getString(rb, "msg.row" + (orphanedtripdatamodel.getRowCount() != 1 ? "s" : ""))));
				setEnabled(true);
				stopsearchbutt.setEnabled(false);
				oxt=null;
			});
		}
		
		public void finishedCorrectly() {
			anyFinish(null);
		}

		/**
		 * Reports the search as halted on the client.
		 */
		public void finishedByInterrupt() {
			anyFinish(RB.getString(rb, "errmsg.haltedonclient"));
		}

		/**
		 * Shows the server's error result as readable text.
		 */
		public void finishedWithError(ServerReply sr) {
			anyFinish(ServerMessages.generateMessage(sr.getResult()));
		}

		/**
		 * The throwable's toString becomes the dialog text.
		 */
		public void finishedWithThrowable(Throwable t) {
			anyFinish(t.toString());
		}
	}
	
}
