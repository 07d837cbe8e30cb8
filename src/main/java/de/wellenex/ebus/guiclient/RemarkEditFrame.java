/*
 * Builds an admin window split into an item picker on the left and a remark editor on the right;
 * the picker loads items of a chosen table type over the session and the editor shows and edits
 * remarks for the chosen item. The picker reports changes through the property events TABLE, ITEM
 * and ITEMSLOADED, which the frame forwards to the editor. The editor's EDITED event sets the
 * frame's unsaved flag and locks the picker while edits are pending. Both panels get the session
 * connector only in continueInitDialog, so no items are queried before that call.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

public final class RemarkEditFrame extends AdminConnectionFrame {

    /**
     * TABLE serves three roles: the property event name, the card name for the item list, and the
     * client-property key holding each button's table type.
     */
    private final static String TABLE = "TABLE",
	    BLANK = "BLANK";
    private final RemarkItemSelectPanel risp;
    private final RemarkEditPanel rep;
    private final JSplitPane mainpanel;

    public RemarkEditFrame(TalkingMap<String, Object> mcmodel) {

	super(mcmodel);

	risp
		= new RemarkItemSelectPanel(rb, orgnr, (RightHandler) admindata.
			get("ADMINRIGHTS"));
	// The default severity is read from the provider properties as an int, with 100 when the key
	// is absent.
	rep = new RemarkEditPanel(Integer.parseInt(getProviderProperties().
		getProperty("basedataremark.defaultseverity", "100")));
	mainpanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, risp, rep);

	this.add(mainpanel);

	risp.addPropertyChangeListener((PropertyChangeEvent pce) -> {

	    if (TABLE.equals(pce.getPropertyName())) {
		handleTableChange();
	    } else if ("ITEM".equals(pce.getPropertyName())) {

		handleItemSelected();
	    } else if ("ITEMSLOADED".equals(pce.
		    getPropertyName())) {

		handleItemsLoaded();
	    }
	});

	rep.addPropertyChangeListener("EDITED",
		(PropertyChangeEvent pce) -> {

		    // While the editor reports unsaved edits, the picker is disabled, so neither table nor
		    // item can change until the edit state clears.
		    setUnsaved((Boolean) pce.getNewValue());
		    risp.setEnabled(!((Boolean) pce.getNewValue()));
		});

	mainpanel.setVisible(true);
	mainpanel.setDividerLocation(0.25d);
	rep.setFooter(footer);
	rep.setPDFViewCall(((Properties) this.mcmodel.get("SYSPROPS")
	).getProperty("ebus.client.showpdf"));
	rep.setOuterOrgNr(orgouternr);
	// The editor starts empty and shows nothing until a table button is pressed.
	rep.clear();
    }

    @Override
    protected void storeProperties() {

	super.storeProperties();
	rep.storeProperties(myproperties);
	// The divider is stored in pixels under split1, which loadProperties reads back.
	myproperties.setProperty("split1", Integer.toString(mainpanel.
		getDividerLocation()));
    }

    @Override
    protected void loadProperties() {

	// Any failure here, including a missing split1 (parseInt of null throws
	// NumberFormatException), leaves the divider at 30% instead of the constructor's 25%.
	try {
	    super.loadProperties();
	    rep.loadProperties(myproperties);
	    mainpanel.setDividerLocation(Integer.parseInt(myproperties.
		    getProperty("split1")));
	} catch (Exception _e) {
	    mainpanel.setDividerLocation(0.3d);
	}
    }

    @Override
    public void continueInitDialog() {

	// Until this runs, the picker's connector is null, and loadItems only switches cards without
	// sending a query.
	risp.setSessionConnector(sc);
	rep.setSessionConnector(sc);
    }

    private void handleTableChange() {

	// This is -1 until the first table button is pressed.
	int tab = risp.getSelectedTableType();

	rep.setCurrentTable(tab);

	// Type 1330 has no item list; instead the editor gets an organisation-wide base object and
	// loads its remarks at once. Every other type disables the editor until an item is picked.
	if (tab == 1330) {

	    Map<String, Object> o = new HashMap<>();

	    o.put("ORGANISATION", Boolean.TRUE);

	    rep.setEnabled(true);
	    rep.setBaseDataObject(o);
	    rep.loadRemarks();
	} else {
	    rep.clear();
	    rep.setEnabled(false);
	}
    }

    private void handleItemsLoaded() {

	// A newly loaded list starts with no row selected, so for list-based types the editor's base
	// object is cleared to match.
	if (risp.getSelectedTableType() != 1330) {

	    rep.setBaseDataObject(null);
	}
    }

    private void handleItemSelected() {

	// Type 1330 is skipped because its base object was already set in handleTableChange.
	if (risp.getSelectedTableType() != 1330) {

	    // If no row is selected, getSelectedItem returns null, and that null is passed to the
	    // editor.
	    rep.setBaseDataObject(risp.getSelectedItem());
	    rep.loadRemarks();
	}
    }

    private static class RemarkItemSelectPanel extends JPanel {

	/**
	 * These are the column keys for the item table per type; borbheader is used for both 1030 and
	 * 1150.
	 */
	private final static String[] borbheader
		= {"NRINORG", "NAME", "BOOKEEPRODUCTNAME", "BOOKEETYPENAME"},
		bookeeproductheader
		= {"NRINORG", "NAME"},
		placeheader
		= {"NRINORG", "NAME", "DISTRICTNAME", "CITYNAME"},
		polygonheader
		= {"NRINORG", "NAME", "SHOWTITLE", "INTERNALUSAGE"};

	private final JToggleButton tablebutton[];
	private final JPanel tablecardpanel;
	private final CardLayout tablecardlayout;
	private final JTable elementtable;
	private final MapListTableModel elementmodel;
	private final int orgnr;
	private SessionConnector sc;
	private int selectedtabletype = -1;

	public RemarkItemSelectPanel(ResourceBundle rb, int orgnr,
		RightHandler adminrights) {

	    super(new BorderLayout());
	    this.orgnr = orgnr;
	    // table 1330 is only offered with the organisation remark right
	    final int[] tableselectoption = adminrights.hasRight(orgnr,
		    RightSingle.ORGREMARKEDIT)
		    ? new int[]{1030,
			1150,
			1060,
			1330,
			1020,
			1680
		    }
		    : new int[]{1030, 1150, 1060, 1020, 1680};
	    tablebutton = new JToggleButton[tableselectoption.length];
	    {
		final ButtonGroup bg = new ButtonGroup();
		// GridLayout with two rows derives its column count from the component count, so five or
		// six buttons lay out as 2 rows of 3.
		final JPanel btnpanel = new JPanel(new GridLayout(2, 2, 2, 2));
		for (int i = 0; i < tablebutton.length; i++) {
		    tablebutton[i] = new JToggleButton(TableTypeHolder.
			    instance.numericToI18N(tableselectoption[i]));
		    // The action listener reads this value back, so each button always maps to its own
		    // table type.
		    tablebutton[i].putClientProperty(TABLE, tableselectoption[i]);
		    bg.add(tablebutton[i]);
		    btnpanel.add(tablebutton[i]);
		}
		if (tablebutton.length < 4) {
		    btnpanel.add(new JPanel());
		}
		btnpanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			RB.getString(rb, "title.tablebuttons")));
		this.add(BorderLayout.NORTH, btnpanel);
	    }
	    {
		this.tablecardpanel = new JPanel(tablecardlayout = new CardLayout());
		this.tablecardpanel.add(BLANK, new JPanel());
		this.elementtable = new JTable(
			elementmodel = new MapListTableModel(rb, "entrytable."));
		TableCellSizeAdjustor.adjustorForTable(this.elementtable, 7);
		MapListTableSorter.addTo(this.elementtable);
		this.elementtable.setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
		this.elementtable.setColumnSelectionAllowed(false);
		this.elementtable.setRowSelectionAllowed(true);
		final JScrollPane elementscrollpane = new JScrollPane(
			this.elementtable);
		elementscrollpane.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			RB.getString(rb, "title.elementstable")));
		this.tablecardpanel.add(TABLE, elementscrollpane);
		this.add("Center", this.tablecardpanel);
		this.elementtable.getSelectionModel().addListSelectionListener(
			(ListSelectionEvent lse) -> {

			    // Events during a drag are ignored, so ITEM fires once per settled selection.
			    if (lse.getValueIsAdjusting()) {
				return;
			    }
			    firePropertyChange("ITEM", null, null);
			});
	    }
	    {
		ActionListener buttonlisten;

		buttonlisten = (ActionEvent ae) -> {
		    // The type is recorded before TABLE fires because the frame's handler reads it through
		    // getSelectedTableType; loadItems then uses the same value.
		    selectedtabletype
			    = (Integer) ((JComponent) ae.getSource()).
				    getClientProperty(TABLE);
		    firePropertyChange(TABLE, null, null);
		    loadItems();
		};

		for (int i = 0; i < tablebutton.length; i++) {
		    tablebutton[i].addActionListener(buttonlisten);
		}
	    }
	    tablecardlayout.show(this.tablecardpanel, BLANK);
	}

	public void setSessionConnector(SessionConnector sc) {
	    this.sc = sc;
	}

	public Map<String, Object> getSelectedItem() {

	    final int row = elementtable.getSelectedRow();
	    return row == -1 ? null : elementmodel.getData().get(row);
	}

	public int getSelectedTableType() {

	    return selectedtabletype;
	}

	private void loadItems() {
	    final int tabletype = getSelectedTableType();
	    SyncBurstReceiver sbr = null;

	    // The list is cleared first, so switching to 1330, which loads nothing, still leaves the
	    // table empty.
	    elementmodel.clear();
	    switch (tabletype) {

		case 1020:
		    tablecardlayout.show(tablecardpanel, TABLE);
		    elementmodel.setHeader(bookeeproductheader);
		    sbr = new ItemsRetriever(44060);
		    break;
		case 1030:
		    tablecardlayout.show(tablecardpanel, TABLE);
		    elementmodel.setHeader(borbheader);
		    sbr = new ItemsRetriever(46090);
		    break;
		case 1060:
		    tablecardlayout.show(tablecardpanel, TABLE);
		    elementmodel.setHeader(placeheader);
		    sbr = new ItemsRetriever(42070);
		    break;
		case 1150:
		    tablecardlayout.show(tablecardpanel, TABLE);
		    elementmodel.setHeader(borbheader);
		    sbr = new ItemsRetriever(46140);
		    break;
		case 1330:
		    tablecardlayout.show(tablecardpanel, BLANK);
		    break;
		case 1680:
		    tablecardlayout.show(tablecardpanel, TABLE);
		    elementmodel.setHeader(polygonheader);
		    sbr = new ItemsRetriever(42210);
		    break;
	    }
	    // A query is attached only when a connector is set and the type needs items; for 1330, sbr
	    // stays null.
	    if (sc != null && sbr != null) {
		sc.attachSyncBurstReceiver(sbr);
	    }
	}

	/**
	 * Runs the item query for one table type and feeds each received part of the reply into the
	 * shared table model.
	 */
	private class ItemsRetriever extends
		SyncBurstReceiver<Map<String, Object>> {

	    private final int command;

	    public ItemsRetriever(int command) {
		this.command = command;
	    }

	    @Override
	    public ServerReply initBurst() {

		// Two preparatory queries are sent before the item command, and only the command's reply
		// is returned to the receiver.
		sc.queryNE(235, Integer.valueOf(15));
		sc.queryNE(260);
		return sc.queryNE(command);
	    }

	    @Override
	    public void handleBurstPart(final List<Map<String, Object>> part) {

		// Parts are appended on the event dispatch thread because the model backs a visible
		// JTable.
		SwingUtilities.invokeLater(() -> {
		    elementmodel.add(part);
		});
	    }

	    @Override
	    public void finishedCorrectly() {

		// Because invokeLater keeps order, ITEMSLOADED reaches the frame only after every queued
		// part has been added.
		SwingUtilities.
			invokeLater(() -> firePropertyChange("ITEMSLOADED", null,
				null));
	    }
	}

	@Override
	public void setEnabled(boolean on) {

	    // JPanel.setEnabled does not pass the state to children, so each button and the table are
	    // switched explicitly.
	    super.setEnabled(on);

	    for (JToggleButton o : tablebutton) {
		o.setEnabled(on);
	    }

	    elementtable.setEnabled(on);
	}

    }

}
