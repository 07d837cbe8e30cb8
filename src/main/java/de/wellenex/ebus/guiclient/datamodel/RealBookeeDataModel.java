/*
 * Table model for real bookee rows, whose column set depends on capabilities, rights and provider
 * information read in init. A provider property equal to "10" switches the foreign comparator, the
 * sort-replace key and the cooked name together. Loading chains the category-value model, then the
 * bookee-product model, then this one. internalize derives display columns from server fields.
 * Structure-change runnables attach the date, percent, foreign-key, symbol and engine-type
 * editors.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.PercentTableCellRenderer;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.SlotRelation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class RealBookeeDataModel extends GenericDataModel {

    /**
     * Bookee-product model; it supplies the BOOKEEPRODUCT_INR renderer and editor, is loaded
     * before this model, and converts rows first in internalize and externalize.
     */
    private final GenericDataModel bpdm;

    /**
     * Fixed choices offered by the ENGINE column's combo box editor.
     */
    String[] ixsiClassTypes = new String[]{"", "none", "diesel", "gasoline", "electric", "liquidgas", "naturalgas",
	"hydrogen", "hybrid"};

    public RealBookeeDataModel(SessionConnector sc, DataModelFactory dmf) {
	super(sc, dmf);
	bpdm = dmf.getBookeeProductDataModel();
	setOrgOuterNr(dmf.getOrgOuterNr());
	initializeCategories(dmf);
	// The same property test is repeated in putSortReplace and cookName, so sorting by foreign
	// NRINORG and the number-first cooked name always switch on together.
	if (String.valueOf(10).equals(dmf.getProviderProperty("basedata.realbookee.sorttype"))) {
	    setForeignComparator(new NrInOrgBasedForeignComparator());
	}
    }

    @Override
    protected void init() {
	mydataname = "REALBOOKEE";
	mytablesymbol = 1150;

	// Header order is exactly the order names are appended below, so the conditional columns shift
	// the position of every column after them.
	List<String> trv = new ArrayList<>(Arrays.asList("_CHNGSTATE", "NRINORG", "NAME", "BOOKEEPRODUCT_INR"));

	trv.addAll(Arrays.asList("CHARGE", "DATEOFCHARGE"));

	// The GPS position column appears only with capability 1700, global admin status or the
	// VIEWGPSDATA right.
	if (dmf.hasCap(1700) || dmf.isGlobalAdmin() || dmf.hasRight(RightSingle.VIEWGPSDATA)) {
	    trv.add("P_GPSPOSITION");
	}

	trv.addAll(Arrays.asList("P_ODOMETER"));
	if (dmf.getProviderInformation().getGpsDrivenKm()) {
	    trv.add("IGNOREKMDIFF");
	    trv.add("USEGPSDISTANCE");
	}

	if (dmf.hasCap(1920) || dmf.hasRight(RightSingle.YOBOXADMINACCESS)) {
	    trv.add("SLOTRELATION");
	}

	if (dmf.getProviderInformation().isSimulas()) {
	    trv.add("SIMULAS");
	}

	trv.addAll(Arrays.asList(

	    // editable pseudo columns for additional data of a realbookee
	    "VINCOL", "ENGINEPOWERCOL", "ENGINECAPACITYCOL", "CARBONDIOXIDEEMISSIONCOL",
	    "EXHAUSTEMISSIONSTANDARTCOL",
	    "DOORSCOL", "SEATSCOL", "RADIOCODECOL", "HSNCOL", "TSNCOL",
	    "MAXDEADWEIGHTCOL", "MAXPAYLOADCOL",
	    "BRAKEDTOWINGCAPACITYCOL", "TOWINGCAPACITYCOL", "TRAILERBEARINGLOADCOL",
	    "OVERALLDIMENSIONCOL",
	    "LOADBAYDIMENSIONCOL",
	    "TYRESIZECOL", "LASTCHANGESUMMERWINTERCOL",
	    "TYRESSTOREDATCOL", "REGISTRATIONDATECOL",
	    "PURCHASEDATECOL", "PURCHASEPRICECOL",
	    "ODOMETERATPURCHASECOL", "ENDOFUSAGECOL",
	    "SALEDATECOL", "SALEPRICECOL", "ODOMETERATSALECOL",
	    "NEXTSERVICEODOMETERCOL", "NEXTSERVICEDATECOL",
	    "NEXTGIDATECOL",
	    "MAINTENANCEINTERVALODOMETERCOL", "MAINTENANCEINTERVALYEARSCOL",
	    "LATESTSERVICEDATECOL", "LATESTSERVICEODOMETERCOL",
	    "LATESTCHECKCOL", "LATESTINTERIORCLEANINGCOL",
	    "COMMENTCOL", "ENGINE",
	    "LATESTINTERIORCLEANINGODOMETERCOL", "IGNOREFUELLEVEL", "DELETED",
	    "LATESTCHECKODOMETERCOL",
	    "COLOR", "INSURANCENR",
	    "PARKINGCARDKEY",
	    "TANKCAPLOCATION",
	    "FUELCONSUMPTION",
	    "WARRANTYUNTIL",
	    "ASSISTANCECOVER",
	    "TYREPRESSUREFRONT", "TYREPRESSUREREAR",
	    "OWNERSHIPSTATUS",
	    "OILTYPE"
	));

	// Additional-property names become extra columns only on a re-initialisation with a non-null
	// type list, so the first init never has them.
	if (reinitneeded && getAddPropTypeList() != null) {
	    for (AddpropType apt : getAddPropTypeList()) {
		trv.add(apt.getName());
	    }
	}

	tableheader = trv.toArray(new String[trv.size()]);
	exportcommand = 46140;
	importcommand = 46150;
	setHeader(tableheader);
	// This list includes conditional columns such as IGNOREKMDIFF, SLOTRELATION and SIMULAS even
	// when init left them out of the header. CHARGE, DATEOFCHARGE and P_GPSPOSITION are not
	// listed.
	addEditableColums("_CHNGSTATE", "NRINORG", "NAME", "BOOKEEPRODUCT_INR", "P_ODOMETER", "VINCOL", "ENGINEPOWERCOL",
	    "ENGINECAPACITYCOL", "CARBONDIOXIDEEMISSIONCOL", "EXHAUSTEMISSIONSTANDARTCOL",
	    "DOORSCOL", "SEATSCOL",
	    "RADIOCODECOL", "HSNCOL", "TSNCOL",
	    "MAXDEADWEIGHTCOL", "MAXPAYLOADCOL",
	    "BRAKEDTOWINGCAPACITYCOL", "TOWINGCAPACITYCOL", "TRAILERBEARINGLOADCOL",
	    "OVERALLDIMENSIONCOL",
	    "LOADBAYDIMENSIONCOL",
	    "TYRESIZECOL", "LASTCHANGESUMMERWINTERCOL", "TYRESSTOREDATCOL", "REGISTRATIONDATECOL",
	    "PURCHASEDATECOL", "PURCHASEPRICECOL",
	    "ODOMETERATPURCHASECOL", "ENDOFUSAGECOL",
	    "SALEDATECOL", "SALEPRICECOL", "ODOMETERATSALECOL",
	    "NEXTSERVICEODOMETERCOL", "NEXTSERVICEDATECOL",
	    "NEXTGIDATECOL",
	    "MAINTENANCEINTERVALODOMETERCOL", "MAINTENANCEINTERVALYEARSCOL",
	    "LATESTSERVICEDATECOL", "LATESTSERVICEODOMETERCOL",
	    "LATESTCHECKCOL", "LATESTINTERIORCLEANINGCOL",
	    "COMMENTCOL", "ENGINE",
	    "DELETED",
	    "LATESTINTERIORCLEANINGODOMETERCOL", "IGNOREKMDIFF",
	    "USEGPSDISTANCE", "SLOTRELATION",
	    "LATESTCHECKODOMETERCOL", "IGNOREFUELLEVEL",
	    "COLOR", "INSURANCENR",
	    "PARKINGCARDKEY", "TANKCAPLOCATION", "FUELCONSUMPTION",
	    "WARRANTYUNTIL",
	    "ASSISTANCECOVER",
	    "TYREPRESSUREFRONT", "TYREPRESSUREREAR",
	    "OWNERSHIPSTATUS", "SIMULAS"
	);

	addUniqueColumn("NAME");
	// the cooked name carries the number (see cookName)
	additionalnamecookcolumns.add("NRINORG");
    }

    @Override
    protected void load(Runnable afterProc) {
	// Nested callbacks fix the order: category values load first, then bookee products, and only
	// then this model's own rows.
	catvaluedm.loadIfNeeded(() -> {
	    bpdm.loadIfNeeded(() -> {
		loadImpl(afterProc);
	    });
	});
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable table) {
	List<Runnable> runnables = super.getStructureChangeRunnables(table);

	Runnable runnable = () -> {
	    final EDateRenderer edr = new EDateRenderer();
	    final EDateCellEditor edce = new EDateCellEditor();
	    edce.setDeleteable(true);
	    final TableColumnModel tcm = table.getColumnModel();

	    TableColumn col = tcm.getColumn(getColumnIndex("BOOKEEPRODUCT_INR"));
	    col.setCellRenderer(bpdm.getRendererForForeignModel());
	    col.setCellEditor(bpdm.getEditorForForeignModel());

	    // CISSTARTED and CISENDED are not in the header built by init; the ix >= 0 check skips any
	    // name that has no column. All these columns share one deleteable editor.
	    String columns[] =
		new String[]{"CISSTARTED", "CISENDED",
		"LASTCHANGESUMMERWINTERCOL",
		"REGISTRATIONDATECOL",
		"PURCHASEDATECOL",
		"ENDOFUSAGECOL",
		"SALEDATECOL",
		"NEXTSERVICEDATECOL",
		"NEXTGIDATECOL",
		"LATESTSERVICEDATECOL",
		"LATESTCHECKCOL",
		"LATESTINTERIORCLEANINGCOL",
		"WARRANTYUNTIL"
	    };

	    for (var column : columns) {
		int ix = getColumnIndex(column);
		if (ix >= 0) {
		    col = tcm.getColumn(ix);
		    col.setCellEditor(edce);
		    col.setCellRenderer(edr);
		}
	    }

	    tcm.getColumn(getColumnIndex("CHARGE")).setCellRenderer(new PercentTableCellRenderer());

	    addSymbolRendererAndEditorToTableColumn(table, "SLOTRELATION", SlotRelation.instance);
	};
	runnables.add(runnable);

	// Kept as a second runnable so the ENGINE combo editor is installed separately from the date
	// and foreign-key setup.
	runnable = () -> {
	    TableColumn col = table.getColumnModel().getColumn(getColumnIndex("ENGINE"));
	    col.setCellEditor(new DefaultCellEditor(new JComboBox<>(ixsiClassTypes)));
	};

	runnables.add(runnable);

	return runnables;
    }

    @Override
    protected void internalize(Map<String, Object> line) {
	bpdm.internalizeOther(line);
	// The server's current odometer is copied into the P_ODOMETER column; the original key stays
	// in the row.
	if (line.containsKey("CURRENTODOMETER")) {
	    line.put("P_ODOMETER", line.get("CURRENTODOMETER"));
	}
	if (line.containsKey("CURRENTLATITUDE") && line.containsKey("CURRENTLONGITUDE")) {
	    Double lat = (Double) line.get("CURRENTLATITUDE");
	    Double lon = (Double) line.get("CURRENTLONGITUDE");
	    // The coordinates must both be Doubles. For example, 52.52 and 13.405 become "52.520°,
	    // 13.405°", with the decimal separator taken from the default locale.
	    line.put("P_GPSPOSITION", String.format("%.3f\u00b0", lat) + ", " + String.format("%.3f\u00b0", lon));
	}

	line.remove("SLOTRELATIONNAME");

	internalizeComboAddprops(line);
    }

    @Override
    protected void externalize(Map<String, Object> line) {
	bpdm.externalizeOther(line);
	externalizeComboAddprops(line);
    }

    @Override
    protected void putSortReplace(String modelname, Map<String, Object> tablerow, Map<String, Object> foreignRow) {
	if (String.valueOf(10).equals(dmf.getProviderProperty("basedata.realbookee.sorttype"))) {

	    // A null foreign row leaves the sort key unset; a row without NRINORG sorts with -1. With
	    // modelname "X" the key is "XREALBOOKEE_SORTREPLACE".
	    if (foreignRow != null) {
		tablerow.put(modelname + mydataname + "_SORTREPLACE",
		    foreignRow.containsKey("NRINORG") ? foreignRow.get("NRINORG") : Integer.valueOf(-1));
	    }
	} else {
	    super.putSortReplace(modelname, tablerow, foreignRow);
	}
    }

    @Override
    protected void cookName(Map<String, Object> row) {
	if (String.valueOf(10).equals(dmf.getProviderProperty("basedata.realbookee.sorttype"))) {
	    // For NRINORG 7 and NAME "Van" this gives "7 (Van)", or "(Van)" without a number. The else
	    // branch gives "Van (7)" or plain "Van".
	    row.put("COOKEDNAME", (row.containsKey("NRINORG") ? row.get("NRINORG") + " (" : "(") + row.get("NAME") + ")");
	} else {
	    row.put("COOKEDNAME", row.get("NAME")
		+ (row.containsKey("NRINORG") ? (" (" + row.get("NRINORG") + ")") : ""));
	}
    }

}
