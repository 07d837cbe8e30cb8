/*
 * Edits a condition on a related table: the user picks a cross table, then one of its columns,
 * then a value, with an optional sign and a start/end date range. Choosing a table fills the
 * column combo from colforeigntable, and choosing a column picks the value editor, so the two
 * combo listeners work as a chain. loadLogicExpr drives that chain by selecting the stored table,
 * then the column, then the value. stopCellEditing writes a new params map that includes the date
 * ranges, then resets the widgets. Table type 6010 hides the date-range editor and is rendered
 * with a template without dates.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.ChildlessExpr;
import de.wellenex.ebus.util.CrossTableExpr;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

public class CrossTableExprView extends ChildlessExpressionView
{
    /**
     * Columns of the selected cross table; index 0 is treated as no column chosen.
     */
    private javax.swing.JComboBox<Object> crosscolumns = null;
    /**
     * Cross table type numbers; null or 0 is rendered as "not set".
     */
    private javax.swing.JComboBox<Integer> tables = null;

    {
	add(new javax.swing.JLabel(RB.getString(rb, "text.tables"), SwingConstants.CENTER), GBC.horizelemcenteredC);
	add(new javax.swing.JLabel(RB.getString(rb, "text.crosscol"), SwingConstants.CENTER), GBC.horizelemcenteredC);
	add(valsignlabel = new javax.swing.JLabel(RB.getString(rb, "text.valsign"), SwingConstants.CENTER), GBC.horizelemC);
	add(new javax.swing.JLabel(RB.getString(rb, "text.value"), SwingConstants.CENTER), GBC.rhorizelemcenteredC);
	add(tables = new JComboBox(), GBC.horizelemC);
	add(crosscolumns = new JComboBox(), GBC.horizelemC);
	add(edcombo, GBC.rhorizelemC);
	add(valsign, GBC.horizelemC);
	add(edtf, GBC.horizelemC);
	add(edchk, GBC.horizelemC);
	add(eddf, GBC.horizelemC);
	add(new javax.swing.JLabel(""), GBC.rhorizelemC);
	add(daterangeseditor = new DateRangesEditor(), GBC.rhorizelemC);
	add(button, GBC.rhorizelemC);

	tables.setRenderer((JList<? extends Integer> list, Integer value, int index, boolean isSelected, boolean cellHasFocus) -> {
	    JLabel retval;

	    if(value == null || value == 0)
		retval = new javax.swing.JLabel(RB.getString(rb, "table.notset"));
	    else
		retval = new javax.swing.JLabel(TableTypeHolder.instance.numericToI18N(value));
	    return retval;
	});
	tables.addItemListener((ItemEvent ie) -> {
	    if(ie.getStateChange() == ItemEvent.DESELECTED)
		return;
	    // Clearing the table empties and disables the column chooser.
	    if(tables.getSelectedIndex() == 0) {
		crosscolumns.setModel(EMPTY);
		crosscolumns.setEnabled(false);
		return;
	    } else {
		Integer crosstable = (Integer)tables.getSelectedItem();

		// A table with no entry in colforeigntable makes get return null, so toArray throws. The
		// trace is printed and the listener returns before the layout refresh.
		try {
		    crosscolumns.setModel(new DefaultComboBoxModel<>(colforeigntable.get(crosstable).toArray()));
		    crosscolumns.setEnabled(true);
		} catch(NullPointerException npe) {
		    npe.printStackTrace(System.err);
		    return;
		}
		// Table 6010 has no date ranges.
		daterangeseditor.setVisible(crosstable != 6010);
	    }
	    javax.swing.SwingUtilities.invokeLater(() -> {
		revalidate();
		setSize(getPreferredSize());
	    });
	});
	crosscolumns.setRenderer(nomatter);
	crosscolumns.addItemListener((ItemEvent ie) -> {
	    if(ie.getStateChange() == ItemEvent.DESELECTED)
		return;
	    // With no column chosen, the value editors are emptied and disabled.
	    if(crosscolumns.getSelectedIndex() == 0) {
		edcombo.setModel(EMPTY);
		edcombo.setEnabled(false);
		edtf.setText("");
		edtf.setEnabled(false);
		return;
	    }
	    Object columnname = crosscolumns.getSelectedItem();

	    edtf.setEnabled(true);
	    edcombo.setEnabled(true);
	    // The range editor's visibility is recomputed here, because an earlier column choice such
	    // as NRINORG may have hidden it.
	    daterangeseditor.setVisible(!Integer.valueOf(6010).equals(tables.getSelectedItem()));
	    // Cooked-name columns get a combo headed by a -1 entry, boolean columns get a checkbox,
	    // and all others get a sign with a date or text field.
	    if(cookednames.keySet().contains(columnname)) {
		DefaultComboBoxModel<Object> ncbm = new DefaultComboBoxModel(((GenericDataModel)cookednames.get(columnname)).getCookedNames().toArray());
		ncbm.insertElementAt(-1, 0);
		ncbm.setSelectedItem(ncbm.getElementAt(0));
		edcombo.setModel(ncbm);
		edcombo.setVisible(true);
		edtf.setVisible(false);
		eddf.setVisible(false);
		edchk.setVisible(false);
		valsign.setVisible(false);
		valsignlabel.setVisible(false);
	    } else {
		edcombo.setVisible(false);

		if(booleanlistcross.contains(columnname)) {
		    edchk.setVisible(true);
		    edtf.setVisible(false);
		    eddf.setVisible(false);
		    valsign.setVisible(false);
		    valsignlabel.setVisible(false);
		} else {
		    edchk.setVisible(false);
		    boolean isDate = datelistcross.contains(columnname);
		    eddf.setVisible(isDate);
		    edtf.setVisible(!isDate);
		    edchk.setVisible(false);
		    valsign.setVisible(true);
		    valsignlabel.setVisible(true);
		    // The NRINORG column hides the date ranges.
		    if(columnname.equals("NRINORG"))
			daterangeseditor.setVisible(false);
		}
	    }
	    javax.swing.SwingUtilities.invokeLater(() -> {
		revalidate();
		setSize(getPreferredSize());
	    });
	});
    }

    @Override
    public String getRenderableString(LogicExpr lexp)
    {
	if(lexp instanceof CrossTableExpr) {
	    CrossTableExpr crosstableexpr = (CrossTableExpr)lexp;
	    String columnname = crosstableexpr.getColumnName();
	    String colname = crosstableexpr.getRenderableColumnName(getOtherRB(crosstableexpr));
	    Object obj = crosstableexpr.getOperand();
	    int table = crosstableexpr.getCrossTable();
	    Map startrange = crosstableexpr.getStarted();
	    Map endrange = crosstableexpr.getEnded();

	    // A map operand is shown by its NAME, and anything else by its text.
	    String concretevalue = obj == null ? null : obj instanceof Map ? (String)((Map)obj).get("NAME") : obj.toString();

	    // Rendering needs table >= 0 and a non-empty column and value. For table 6010 the
	    // ".nodates" template variant is used. The arguments are the table name, column label,
	    // operator, value and the start and end ranges.
	    if(table >= 0 && columnname != null && columnname.length() != 0 && concretevalue != null && concretevalue.length() != 0)
		return MF.format(RB.getString(rb, "tmpl.content" + (table == 6010 ? ".nodates" : "")), TableTypeHolder.instance.numericToI18N(table), colname, getRenderableOperator(crosstableexpr.getOperator()), concretevalue, dateRangeToString("start", startrange), dateRangeToString("end", endrange));

	    return RB.getString(rb, "text.uninitialized");
	}
	return "??? (ColEV" + ')';
    }

    @Override
    protected void loadLogicExpr(LogicExpr lexp)
    {
	if(lexp == null)
	    throw new IllegalStateException("error.CatVgotNull");
	if(!(lexp instanceof CrossTableExpr))
	    throw new IllegalStateException("error.CroVgot|" + lexp.getClass().getName());
	CrossTableExpr crosstableexpr = (CrossTableExpr)lexp;

	Object ncbm = null;
	Map m = crosstableexpr.getParams();
	String _valsign = m == null ? null : (String)m.get("VALSIGN");

	if(_valsign == null || !COMMONSIGN.contains(_valsign))
	    _valsign = COMMONSIGN.getFirst();
	tables.setModel(tablescbm);
	valsign.setSelectedItem(_valsign);

	if(m != null && !m.isEmpty()) {
	    edcombo.setEnabled(true);
	    // Order matters here. Selecting the table fires the listener that fills the columns, and
	    // selecting the column fires the one that fills edcombo, which the value search below
	    // reads.
	    if(m.containsKey("CROSSTABLE"))
		tables.setSelectedItem(m.get("CROSSTABLE"));
	    if(m.containsKey("COLUMN"))
		crosscolumns.setSelectedItem(m.get("COLUMN"));
	    if(m.containsKey("VALUE")) {
		if(m.get("VALUE") instanceof Map) {
		    Map valuemap = (Map)m.get("VALUE");

		    edcombo.setVisible(true);
		    edtf.setVisible(false);
		    eddf.setVisible(false);
		    edchk.setVisible(false);
		    valsign.setVisible(false);
		    // The search starts at 1 to skip the -1 entry. An item matches by NAME, but if the
		    // stored value carries a non-null NRINORG, an item with a different one is skipped:
		    // {NAME: "A", NRINORG: 2} skips item {NAME: "A", NRINORG: 1}. A match loads the ranges
		    // and returns early; with no match, the common steps below run.
		    for(int i = 1; i < edcombo.getItemCount(); i++) {
			Map itemmap = (Map)edcombo.getItemAt(i);

			if(itemmap.get("NAME").equals(valuemap.get("NAME"))) {
			    if(valuemap.containsKey("NRINORG")) {
				if(itemmap.containsKey("NRINORG") && valuemap.get("NRINORG") != null && !itemmap.get("NRINORG").equals(valuemap.get("NRINORG")))
				    continue;
			    }
			    edcombo.setSelectedIndex(i);
			    daterangeseditor.loadFromMap(m);
			    valsignlabel.setVisible(valsign.isVisible());
			    return;
			}
		    }
		} else {
		    edcombo.setVisible(false);
		    if(booleanlistcross.contains(m.get("COLUMN"))) {
			edchk.setVisible(true);
			edtf.setVisible(false);
			eddf.setVisible(false);
			valsign.setVisible(false);
			// Boolean values are stored as 1 or 0 by stopCellEditing, so any number above 0 ticks
			// the box.
			edchk.setSelected(Integer.parseInt(m.get("VALUE").toString()) > 0);
		    } else {
			boolean isDate = datelistcross.contains(m.get("COLUMN"));
			edchk.setVisible(false);
			edtf.setVisible(!isDate);
			eddf.setVisible(isDate);
			valsign.setVisible(true);
			valsign.setSelectedItem(m.get("VALSIGN"));
			if(isDate) {
			    try {
				eddf.setDate(XDate.create(m.get("VALUE").toString()));
			    } catch(IllegalStateException ise) {}
			} else {
			    edtf.setText(m.get("VALUE").toString());
			}
		    }
		}
	    }
	    daterangeseditor.loadFromMap(m);
	    valsignlabel.setVisible(valsign.isVisible());
	} else {
	    // With no params, the view is reset. Both index 0 selections throw on empty models, and
	    // those exceptions are ignored.
	    tables.setSelectedIndex(0);
	    try {
		edcombo.setSelectedIndex(0);
	    } catch(Exception e) {}
	    try {
		crosscolumns.setSelectedIndex(0);
	    } catch(Exception e) {}
	    edtf.setText("");
	    eddf.setDate(null);
	    daterangeseditor.clear();
	    edcombo.setVisible(true);
	    edtf.setVisible(false);
	    eddf.setVisible(false);
	    valsign.setVisible(false);
	    edcombo.setEnabled(false);
	    edchk.setVisible(false);
	    edchk.setSelected(false);
	}
    }

    @Override
    protected boolean stopCellEditing(LogicExpr lexp)
    {
	Map _params = new HashMap<>();

	_params.put("TABLE", tabletype);
	// With no table chosen, nothing is stored and false is returned.
	if(tables.getSelectedIndex() == 0)
	    return false;
	_params.put("CROSSTABLE", tables.getSelectedItem());
	Object crosscolumn = crosscolumns.getSelectedItem();
	// If no column is selected, the first column item is stored.
	if(crosscolumn==null)crosscolumn=crosscolumns.getItemAt(0);
	_params.put("COLUMN", crosscolumn);
	// The checkbox is stored as 1 or 0 here, the form loadLogicExpr parses back.
	if(edcombo.isVisible())
	    _params.put("VALUE", edcombo.getSelectedItem());
	else if(edtf.isVisible())
	    _params.put("VALUE", edtf.getText());
	else if(edchk.isVisible())
	    _params.put("VALUE", edchk.isSelected() ? 1 : 0);
	else if(eddf.isVisible())
	    _params.put("VALUE", eddf.getDate());
	if(valsign.isVisible()) {
	    if(valsign.getSelectedIndex() > -1)
		_params.put("VALSIGN", valsign.getSelectedItem());
	    else
		_params.put("VALSIGN", valsign.getItemAt(0));
	} else
	    _params.put("VALSIGN", valsign.getItemAt(0));
	// The date ranges go into the same map as the other params.
	daterangeseditor.storeToMap(_params);
	((ChildlessExpr)lexp).setParams(_params);
	daterangeseditor.setVisible(true);
	edcombo.setVisible(false);
	edtf.setVisible(true);
	edtf.setText("");
	edchk.setVisible(false);
	edchk.setSelected(false);
	valsign.setSelectedIndex(0);
	daterangeseditor.clear();
	// Resetting the table last fires its listener, which empties and disables the column chooser.
	tables.setSelectedIndex(0);
	return true;
    }
}
