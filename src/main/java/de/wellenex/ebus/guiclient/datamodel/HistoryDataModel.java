/*
 * Shows the change history of one record, or of one column of it, as a read-only table loaded from
 * the server, and highlights each value that differs from the row above. The constructor stores
 * the info map, and init2 builds the header and the LOADINFO request from it. loadImplHist then
 * streams reply parts into the model on the Swing thread. On success it merges rows that share an
 * INSERTED value, drops negative NRINORG values, derives display columns for table symbols 1110
 * and 6000, and runs the callback. The structure runnable assigns the two highlighting renderers
 * to every column except the last two.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class HistoryDataModel extends GenericDataModel {

    /**
     * Keys read from this map are RBX, SCX, DISTOBJECT, ROWINDEX, TABLESYMBOL, COLNAME and
     * TABLEHEADER; TABLESYMBOL must be an Integer because it is cast and unboxed.
     */
    protected Map<String, Object> info;
    protected boolean cellinfo;

    public HistoryDataModel(final Map<String, Object> info) {
	// No factory is passed; the session connector and resource bundle come from the info map in
	// init2 instead.
	super(null);
	this.info = info;
	if (this.info.containsKey("COLNAME")) {
	    cellinfo = true;
	}
	// init2 must run after info is assigned, because every step in it reads the map.
	init2();
    }

    @Override
    protected void load(Runnable onfinish) {
	loadImplHist(onfinish);
    }

    @Override
    protected void load() {
	loadImplHist(null);
    }

    @Override
    protected void init() {
	// This two-column header is a default; init2 replaces it with a header built from the info
	// map.
	tableheader = new String[2];
	tableheader[0] = "_PERSON";
	tableheader[1] = "INSERTED";
	exportcommand = 55050;
	setHeader(tableheader);
    }

    protected void init2() {
	// RBX must hold a HierarchicalResourceBundle, and this model's own bundle rb is prepended to
	// it.
	HierarchicalResourceBundle hrb = (HierarchicalResourceBundle) info.get("RBX");
	hrb.prependBundle(rb);
	setResourceBundle(hrb);
	setSessionConnector((SessionConnector) info.get("SCX"));
	Map<String, Object> tmeinfo = new HashMap<>();
	// The record is identified either by DISTOBJECT or, when that key is absent, by ROWINDEX.
	if (info.containsKey("DISTOBJECT")) {
	    tmeinfo.put("DISTOBJECT", info.get("DISTOBJECT"));
	} else {
	    tmeinfo.put("ROWINDEX", info.get("ROWINDEX"));

	}
	tmeinfo.put("TABLESYMBOL", info.get("TABLESYMBOL"));
	String[] theaderx;
	// For a single column, the header becomes value, person and time; for example, COLNAME
	// "COSTTYPE_INR" gives header COSTTYPE_INR, _PERSON, INSERTED, while the request carries
	// "COSTTYPE".
	if (info.containsKey("COLNAME")) {
	    String oldname = (String) info.get("COLNAME");
	    theaderx = new String[3];
	    theaderx[0] = oldname;
	    theaderx[1] = "_PERSON";
	    theaderx[2] = "INSERTED";
	    if (oldname.endsWith("_INR")) {
		// the server request takes the column name without the _INR suffix
		oldname = oldname.substring(0, oldname.length() - 4);
	    }
	    tmeinfo.put("COLNAME", oldname);
	} else {
	    // The loop starts at 1, so the source header's first column is dropped; for example,
	    // _CHNGSTATE, NRINORG, NAME becomes NRINORG, NAME, _PERSON, INSERTED.
	    String[] oldheader = (String[]) info.get("TABLEHEADER");
	    theaderx = new String[oldheader.length + 1];
	    for (int i = 1; i < oldheader.length; i++) {
		theaderx[i - 1] = oldheader[i];
	    }
	    theaderx[oldheader.length - 1] = "_PERSON";
	    theaderx[oldheader.length] = "INSERTED";
	}
	putLoadingProperty("LOADINFO", tmeinfo);
	setHeader(theaderx);
    }

    protected final void loadImplHist(Runnable onfinish) {
	final Runnable onfinishfinal = onfinish;

	// The load runs as a burst: initBurst sends the queries, handleBurstPart receives the rows in
	// parts, and a finished callback ends it.
	sc.attachSyncBurstReceiver(new SyncBurstReceiver<Map<String, Object>>(sc) {

	    @Override
	    public ServerReply initBurst() {
		prepareLoadWithServer();
		// Two preparatory queries are sent first; only the export command's reply is returned as
		// the burst reply.
		sc.queryNE(200, 8);
		sc.queryNE(260);
		// Export modifiers are passed only when there are any.
		if (exportmodifiers.size() > 0) {
		    return sc.queryNE(exportcommand, exportmodifiers);
		} else {
		    return sc.queryNE(exportcommand);
		}
	    }

	    @Override
	    public void handleBurstPart(List<Map<String, Object>> burstpart) {
		// Once a stop is requested, further parts are not added.
		if (stoploading) {
		    stopHandleBurstPart();
		} else {
		    // Rows are added on the Swing event thread because the model backs a JTable.
		    SwingUtilities.invokeLater(() -> {
			add(burstpart);
		    });
		}
	    }

	    @Override
	    public void finishedByInterrupt() {
		// Each failure path resets the three load flags and reports the stopped message, leaving
		// the model unloaded.
		loaded = false;
		stoploading = false;
		loadinginprogress = false;
		pcs.firePropertyChange("loadmessage", null, RB.getString(rb, "msg.loadstopped"));
	    }

	    @Override
	    public void finishedWithError(ServerReply reply) {
		loaded = false;
		stoploading = false;
		loadinginprogress = false;
		pcs.firePropertyChange("loadmessage", null, RB.getString(rb, "msg.loadstopped"));
	    }

	    @Override
	    public void finishedWithThrowable(Throwable t) {
		loaded = false;
		stoploading = false;
		loadinginprogress = false;
		pcs.firePropertyChange("loadmessage", null, RB.getString(rb, "msg.loadstopped"));
	    }

	    @Override
	    public void finishedCorrectly() {
		final Runnable callback = onfinishfinal;
		SwingUtilities.invokeLater(() -> {
		    // A stop requested during loading is handled like an interrupt, and the callback does
		    // not run.
		    if (stoploading) {
			loaded = false;
			stoploading = false;
			loadinginprogress = false;
			pcs.firePropertyChange("loadmessage", null, RB.getString(rb, "msg.loadstopped"));
			return;
		    }
		    List<Map<String, Object>> datas = getData();
		    // An empty history returns early, so neither init nor the callback runs.
		    if (datas == null || datas.size() == 0) {
			return;
		    }
		    // fusion similar entries
		    List<Map<String, Object>> newdatas = new java.util.ArrayList<>();
		    Map<String, Object> inspectedmap = null;
		    for (Map<String, Object> m : datas) {
			if (inspectedmap == null) {
			    inspectedmap = new HashMap<>();
			    inspectedmap.putAll(m);
			    newdatas.add(inspectedmap);
			    continue;
			}
			boolean joinmaps = true;
			if (!inspectedmap.get("INSERTED").equals(m.get("INSERTED"))) {
			    joinmaps = false;
			}
			if (joinmaps) {
			    inspectedmap.putAll(m);
			} else {
			    inspectedmap = new HashMap<>(inspectedmap);
			    inspectedmap.putAll(m);
			    newdatas.add(inspectedmap);
			}
		    }
		    // eliminate remnants of invalidated NRINORG
		    for (Map<String, Object> m : newdatas) {
			if (m.containsKey("NRINORG") && m.get("NRINORG").toString().startsWith("-")) {
			    m.remove("NRINORG");
			}
		    }

		    // copy these entries
		    init(newdatas);
		    tableDependencies((Integer) info.get("TABLESYMBOL"), newdatas);
		    if (callback != null) {
			callback.run();
		    }
		});
	    }

	});
    }

    /**
     * Derives display columns from packed values for the table symbols 1110 and 6000; other
     * symbols leave the rows unchanged.
     */
    protected void tableDependencies(int tablesym, List<Map<String, Object>> datas) {
	switch (tablesym) {
	    case 1110:
		int mypos = 0;
		for (Map<String, Object> m : datas) {
		    // Bit i of the mask sets weekday column i, with mypos staying 0. For example, 5
		    // (binary 101) gives the first and third days TRUE and the second FALSE. An unparsable
		    // value leaves the row unchanged.
		    if (m.containsKey("STARTDAYOFWEEK")) {
			try {
			    // decompose bitmask into the days
			    int startdayofweek = Integer.parseInt(m.get("STARTDAYOFWEEK").toString());
			    int bitvalue = 1;
			    for (int i = 0; i < 7; i++) {
				m.put(SubscriptionDataModel.weekdays[mypos + i], ((startdayofweek & bitvalue) != 0) ? Boolean.TRUE : Boolean.FALSE);
				bitvalue <<= 1;
			    }
			} catch (NumberFormatException ex) {
			}
		    }

		    if (m.containsKey("DURATION")) {
			try {
			    // simple time split
			    int durationinsecs = Integer.parseInt(m.get("DURATION").toString());
			    m.put("HOUR", Integer.valueOf(durationinsecs / 3600).toString());
			    m.put("MIN", Integer.valueOf(durationinsecs % 3600 / 60).toString());
			} catch (NumberFormatException ex) {
			}
		    }
		}
		break;
	    case 6000:
		for (Map<String, Object> m : datas) {
		    if (m.containsKey("USAGEFLAGS")) {
			// Each flag in COSTYPEDATA becomes a boolean column named by its symbol, and it is
			// true when that bit is set in USAGEFLAGS.
			int rflags = Integer.parseInt(m.get("USAGEFLAGS").toString());
			for (int i : CosttypeDataModel.COSTYPEDATA) {
			    m.put(CosttypeDataModel.CTFLAGS.numericToSymbol(i), (rflags & i) > 0);
			}
		    }
		}
		break;
	}
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable table) {
	List<Runnable> list = new ArrayList<>();
	final StrRenderer strrenderer = new StrRenderer();
	final EDateRenderer datrenderer = new EDateRenderer();
	final BooleanRenderer boolrenderer = new BooleanRenderer();

	Runnable r = () -> {
	    TableColumnModel tcm = table.getColumnModel();
	    table.setDefaultRenderer(XDate.class, datrenderer);
	    // The last two columns, _PERSON and INSERTED, keep the default renderers; XDate values
	    // there use the date renderer set above.
	    for (int i = 0; i < tcm.getColumnCount() - 2; i++) {
		TableColumn c = tcm.getColumn(i);
		// weekday flags of time entries
		if ((Integer) info.get("TABLESYMBOL") == 1110 && SubscriptionDataModel.weekdayslist.contains(getColumnKey(i))) {
		    c.setCellRenderer(boolrenderer);
		} else // usage flags of cost types
		    if ((Integer) info.get("TABLESYMBOL") == 6000 && CosttypeDataModel.COSTYPEDATA.contains(CosttypeDataModel.CTFLAGS.symbolToNumeric(getColumnKey(i)))) {
			c.setCellRenderer(boolrenderer);
		    } else {
			c.setCellRenderer(strrenderer);
		    }
	    }
	};
	list.add(r);
	return list;
    }

    /**
     * Renders a cell as plain text, or as a localized date when the string parses as an XDate. The
     * text is red when it differs from the value in the row above.
     */
    private static class StrRenderer extends DefaultTableCellRenderer {

	public StrRenderer() {

	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isselected, boolean hasfocus, int row, int column) {
	    // as offered, null must be possible
	    if (value == null) {
		value = new String("");
	    } else {
		try {
		    // A non-String value makes the cast fail; the exception is swallowed and the original
		    // value is kept.
		    value = XDate.create((String) value);
		} catch (Exception ex) {
		}
	    }
	    JLabel label = new JLabel();
	    label.setFont(new DefaultTableCellRenderer().getFont().deriveFont(Font.PLAIN));
	    // Row 0 has no predecessor, so it is never highlighted.
	    if (row > 0) {
		Object prevui = null;
		try {
		    prevui = table.getValueAt(row - 1, column);
		} catch (NullPointerException e) {
		    e.printStackTrace(System.err);
		}
		if (prevui != null && !prevui.toString().equals(value.toString())) {
		    label.setForeground(Color.RED);
		}
	    }
	    if (value instanceof XDate) {
		label.setText(((XDate) value).getI18NDate(true));
	    } else {

		label.setText(value.toString());

	    }
	    return label;
	}
    }

    /**
     * Delegates to the table's Boolean renderer, resets its colours and turns the background red
     * when the value differs from the row above.
     */
    private static class BooleanRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
	    TableCellRenderer renderer = table.getDefaultRenderer(Boolean.class);
	    Component comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    comp.setBackground(table.getBackground());
	    comp.setForeground(table.getForeground());

	    Object prevui = null;
	    try {
		// For row 0 this reads row -1; the resulting exception is swallowed, so prevui stays null.
		prevui = table.getValueAt(row - 1, column);
	    } catch (NullPointerException | IndexOutOfBoundsException e) {
		//NOP
	    }

	    // Highlighting needs a non-zero row with both values present and unequal.
	    if ((prevui != null || value != null) && row != 0 && value != null && prevui != null && !prevui.equals(value)) {
		comp.setBackground(Color.RED);
	    }
	    if ((comp instanceof JCheckBox)) {
		((JCheckBox) comp).setSelected(value != null && (Boolean) value);
	    }

	    return comp;

	}
    }

}
