/*
 * Internal frame that shows, for one admin surveillance entry passed in as a map, the detail
 * records fetched from the server in a sortable table with configurable headers. The title
 * template includes the member organization only when P_MEMBERORGNAME is present.
 * continueInitDialog disables the frame and attaches a burst receiver. The receiver issues the
 * data query and, on the Swing thread, adds formatted P_START and P_END values to each part before
 * appending it to the table model. The header configuration is saved and restored under a key
 * derived from the class name.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.util.List;
import java.util.Map;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class AdminSurveillanceDetailFrame extends AdminConnectionFrame {

    private final Map<String, Object> basedata;
    private final JTable table;
    private final MapListTableModel model;
    private final TableHeaderConfigurationModel headerconfigmodel;
    private final boolean orgonadmin;

    public AdminSurveillanceDetailFrame(TalkingMap<String, Object> mcmodel, JInternalFrame ljif, Map<String, Object> mydata, boolean orgonadmin) {
	super(mcmodel, ljif);
	basedata = mydata;
	this.orgonadmin = orgonadmin;
	if (basedata.containsKey("P_MEMBERORGNAME")) {
	    setTitle(MF.format(RB.getString(rb, "frametitle.withorg.tmpl"), basedata.get("P_ADMINNAME"), basedata.get("P_ADMINORGNAME"), basedata.get("P_MEMBERORGNAME")));
	} else {
	    setTitle(MF.format(RB.getString(rb, "frametitle.withoutorg.tmpl"), basedata.get("P_ADMINNAME"), basedata.get("P_ADMINORGNAME")));
	}

	// The same key list defines the model's columns and the header configuration's entries.
	// P_START and P_END are not delivered by the server; handleBurstPart derives them from START
	// and END.
	final String[] headernames = new String[]{"P_START", "P_END", "GUESSEDENDDATE", "ACTION", "ORGNAME"};
	model = new MapListTableModel(rb, "ASD_", headernames);
	getContentPane().setLayout(GBC.gbl);
	table = new JTable(model);
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	TableCellSizeAdjustor.adjustorForTable(table);

	MapListTableSorter.addTo(table, "START");

	headerconfigmodel = new TableHeaderConfigurationModel(headernames);
	headerconfigmodel.addPropertyChangeListener(this);
	TableHeaderConfigurator.addTo(table, headerconfigmodel);

	getContentPane().add(new JScrollPane(table), GBC.expandingtableC);
    }

    @Override
    public void continueInitDialog() {
	setEnabled(false);
	// The receiver's initBurst supplies the data query, and the parts of its result arrive through
	// handleBurstPart.
	sc.attachSyncBurstReceiver(new SurveillanceDetailReceiver());
    }

    private class SurveillanceDetailReceiver extends SyncBurstReceiver<Map<String, Object>> {

	@Override
	public ServerReply initBurst() {
	    // Two preparatory queries precede the data query: 235 sets a burst part size of 1 and 260
	    // starts the burst. Their replies are ignored.
	    sc.queryNE(235, 1);
	    sc.queryNE(260);

	    // orgonadmin chooses between two queries. 73540 also passes the member organization's
	    // outer number, or -1 when the detail map lacks it. 73560 sends only the admin entry and
	    // the START/END range.
	    if (orgonadmin) {
		return sc.queryNE(73540,
			basedata.get("_MASTERORSUBADMIN"),
			basedata.get("START"),
			basedata.get("END"),
			basedata.containsKey("MEMBERORGOUTERNR") ? basedata.get("MEMBERORGOUTERNR") : -1
		);
	    } else {
		return sc.queryNE(73560,
			basedata.get("_MASTERORSUBADMIN"),
			basedata.get("START"),
			basedata.get("END")
		);
	    }
	}

	@Override
	public void handleBurstPart(List<Map<String, Object>> part) {
	    // The received maps are changed in place and appended on the Swing thread because the
	    // model backs the visible table. A row without START or END simply gets no formatted value
	    // for it.
	    SwingUtilities.invokeLater(() -> {

		for (final Map<String, Object> line : part) {
		    if (line.containsKey("START")) {
			line.put("P_START", ((XDate) line.get("START")).getI18NDate(false));
		    }
		    if (line.containsKey("END")) {
			line.put("P_END", ((XDate) line.get("END")).getI18NDate(false));
		    }
		}
		model.add(part);
	    });
	}
    }

    @Override
    protected void storeProperties() {
	super.storeProperties();
	// The key is built from the runtime class name, so subclasses store separate header
	// configurations.
	myproperties.setProperty(getClass().getName() + ".tableheaderconfig", headerconfigmodel.getConfiguration());
    }

    @Override
    protected void loadProperties() {
	super.loadProperties();
	// The current configuration serves as the default when no stored value exists.
	headerconfigmodel.putConfiguration(myproperties.getProperty(getClass().getName() + ".tableheaderconfig", headerconfigmodel.getConfiguration()));
    }

}
