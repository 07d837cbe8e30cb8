/*
 * Edits one column condition of a logic expression: the user picks a column, then enters a value
 * in the editor that suits it, which is a combo of cooked names, a checkbox, a date field or a
 * text field, plus a comparison sign for the last two. The column listener decides which editor is
 * visible. loadLogicExpr fills the widgets from the expression's params map, and stopCellEditing
 * reads the visible editor back into a fresh params map and then resets the widgets. Both methods
 * depend on the visibility the listener leaves behind, so the column must be selected before the
 * value is set. getRenderableString turns a stored expression into one line of text.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.ChildlessExpr;
import de.wellenex.ebus.util.ColumnExpr;

import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;

public class ColumnExprView extends ChildlessExpressionView
{
    /**
     * Column chooser, whose index 0 is treated as no choice. Entries are either plain column names
     * or maps whose "NAME" key holds the column name.
     */
    private javax.swing.JComboBox<Object> columns = null;

    {
	add(new javax.swing.JLabel(RB.getString(rb, "text.column"), SwingConstants.CENTER), GBC.horizelemcenteredC);
	add(valsignlabel = new javax.swing.JLabel(RB.getString(rb, "text.valsign"), SwingConstants.CENTER), GBC.horizelemC);
	add(new javax.swing.JLabel(RB.getString(rb, "text.value"), SwingConstants.CENTER), GBC.rhorizelemcenteredC);

	add(columns = new JComboBox(), GBC.horizelemC);
	add(edcombo, GBC.horizelemC);
	add(valsign, GBC.horizelemC);
	add(edtf, GBC.horizelemC);
	add(edchk, GBC.horizelemC);
	add(eddf, GBC.horizelemC);
	add(button, GBC.rhorizelemC);
	columns.setRenderer(nomatter);

	columns.addItemListener((ItemEvent ie) -> {
	    if(ie.getStateChange() == ItemEvent.DESELECTED)
		return;
	    // Index 0 means no column is chosen, so the editors are left as they are.
	    if(columns.getSelectedIndex() == 0)
		return;
	    Object columnname = columns.getSelectedItem();

	    // Columns with a cooked-name model get a selection combo instead of free input. For table
	    // type 1090 the CITY column is excluded and falls through to the checkbox, date or text
	    // branch.
	    if(cookednames.keySet().contains(columnname) && (tabletype != 1090 || !"CITY".equals(columnname))) {
		DefaultComboBoxModel<Object> ncbm = new DefaultComboBoxModel(((GenericDataModel)cookednames.get(columnname)).getCookedNames().toArray());
		// A -1 is put in front as the no-value entry and preselected, so the combo starts without
		// a real choice.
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

		// Additional-property columns are maps, so their "NAME" is the value looked up in the
		// boolean and date lists.
		if(booleanlist.contains(columnname instanceof Map ? ((Map)columnname).get("NAME") : columnname)) {
		    edtf.setVisible(false);
		    eddf.setVisible(false);
		    valsign.setVisible(false);
		    valsignlabel.setVisible(false);
		    edchk.setVisible(true);
		} else {
		    boolean isDate = datelist.contains(columnname instanceof Map ? ((Map)columnname).get("NAME") : columnname);
		    eddf.setVisible(isDate);
		    edtf.setVisible(!isDate);
		    edchk.setVisible(false);
		    valsign.setVisible(true);
		    valsignlabel.setVisible(true);
		}
	    }
	    // This is deferred until the visibility changes are processed, so the panel resizes to fit
	    // the newly shown editor.
	    javax.swing.SwingUtilities.invokeLater(() -> {
		revalidate();
		setSize(getPreferredSize());
	    });
	});
    }

    @Override
    public String getRenderableString(LogicExpr lexp)
    {
	if(lexp instanceof ColumnExpr) {
	    ColumnExpr columnexpr = (ColumnExpr)lexp;

	    // A column with no display label is looked up in the additional-property type rows. The
	    // first row whose ATABLE equals the expression's table, whose NAME equals the column and
	    // whose LABEL is non-empty supplies the label. That label is stored on the expression, so
	    // later calls skip the search.
	    if(!columnexpr.hasRenderableColumnName()) {
		int table = columnexpr.getTable();
		String columnname = columnexpr.getColumnName();

		for(Object entry : dmf.getAddPropTypeDataModel().getData()) {
		    Map map = (Map)entry;
		    Integer atable = (Integer)map.get("ATABLE");
		    String name = (String)map.get("NAME");
		    String label = (String)map.get("LABEL");

		    if(atable != null && atable == table && name != null && name.equals(columnname) && label != null && label.length() > 0) {
			columnexpr.setRenderableColumnName(label);
			break;
		    }
		}
	    }
	    String colname = columnexpr.getRenderableColumnName(getOtherRB(columnexpr));
	    String concretevalue = null;
	    Object obj = columnexpr.getOperand();

	    if(obj != null) {
		if(obj instanceof Map) {
		    try {
			// For a map operand, the first key present among PERSONVALUE, COOKEDNAME and NAME
			// gives the text. Any text that XDate accepts is shown as a localized date; anything
			// else stays as it is, because the exception is ignored.
			Map m = (Map)obj;

			if(m.containsKey("PERSONVALUE"))
			    concretevalue = m.get("PERSONVALUE").toString();
			if(concretevalue == null && m.containsKey("COOKEDNAME"))
			    concretevalue = m.get("COOKEDNAME").toString();
			if(concretevalue == null && m.containsKey("NAME"))
			    concretevalue = m.get("NAME").toString();
			if(concretevalue != null)
			    concretevalue = XDate.create(concretevalue).getI18NDate(false);
		    } catch(Exception e) { // it's not a XDate
		    }
		} else {
		    concretevalue = obj.toString();
		    try {
			if(concretevalue != null)
			    concretevalue = XDate.create(concretevalue).getI18NDate(false);
		    } catch(Exception e) { // it's not a XDate
		    }
		}
	    }

	    // Both a column label and a value are needed; otherwise the expression shows as
	    // uninitialized.
	    if(colname != null && concretevalue != null)
		return MF.format(RB.getString(rb, "tmpl.content"), colname, getRenderableOperator(columnexpr.getOperator()), concretevalue);

	    return RB.getString(rb, "text.uninitialized");
	}
	// Any other expression type yields a fixed marker string.
	return "??? (ColEV" + ')';
    }

    @Override
    protected void loadLogicExpr(LogicExpr lexp)
    {
	// Only ColumnExpr is handled; anything else is rejected with the message key as the exception
	// text.
	if(lexp == null)
	    throw new IllegalStateException("error.COVgotNull");
	if(!(lexp instanceof ColumnExpr))
	    throw new IllegalStateException("error.COVgot|" + lexp.getClass().getName());
	ColumnExpr columnexpr = (ColumnExpr)lexp;

	Object ncbm = null;
	Map m = columnexpr.getParams();
	String _valsign = m == null ? null : (String)m.get("VALSIGN");

	// A missing or unknown sign falls back to the first common sign.
	if(_valsign == null || !COMMONSIGN.contains(_valsign))
	    _valsign = COMMONSIGN.getFirst();
	// The column model is rebuilt from mainheader before the stored column is searched in it.
	columns.setModel(new DefaultComboBoxModel<>(mainheader.toArray()));
	valsign.setSelectedItem(_valsign);

	if(m != null && !m.isEmpty()) {
	    if(m.containsKey("COLUMN")) {
		Object col = m.get("COLUMN");
		DefaultComboBoxModel mcbm = (DefaultComboBoxModel)columns.getModel();

		// A match is found by equality or by a map entry's NAME. Selecting a different index fires
		// the column listener, which shows the matching editor before the value is loaded below.
		for(int i = 0; i < mcbm.getSize(); i++) {
		    Object o = mcbm.getElementAt(i);
		    if(col.equals(o) || o instanceof Map && col.equals(((Map)o).get("NAME"))) {
			columns.setSelectedIndex(i);
			break;
		    }
		}
		// Boolean columns keep no sign. The checkbox is ticked only for a value whose text is
		// "true" in any case, read from PERSONVALUE when the value is a map, and VALSIGN is
		// removed from the params map.
		if(booleanlist.contains(col)) {
		    edcombo.setVisible(false);
		    edtf.setVisible(false);
		    eddf.setVisible(false);
		    valsign.setVisible(false);
		    valsignlabel.setVisible(false);
		    edchk.setVisible(true);
		    Object value = m.get("VALUE");
		    edchk.setSelected(false);
		    if(value != null) {
			if(value instanceof Map)
			    value = ((Map)value).get("PERSONVALUE");
			if(value != null && value.toString().equalsIgnoreCase("true"))
			    edchk.setSelected(true);
		    }
		    if(m.containsKey("VALSIGN"))
			m.remove("VALSIGN");
		}
		// Date columns always show a sign, defaulting to "=", which is written into the params
		// map. A value that XDate cannot parse leaves the date field empty.
		if(datelist.contains(col)) {
		    edcombo.setVisible(false);
		    edtf.setVisible(false);
		    valsign.setVisible(true);
		    valsignlabel.setVisible(true);
		    edchk.setVisible(false);
		    eddf.setVisible(true);
		    Object dategot = m.get("VALUE");
		    eddf.setDate(null);
		    if(dategot != null) {
			if(dategot instanceof Map)
			    dategot = ((Map)dategot).get("PERSONVALUE");
			if(dategot != null)
			    try {
				eddf.setDate(XDate.create(dategot.toString()));
			    } catch(IllegalArgumentException iae) {}
		    }
		    if(!m.containsKey("VALSIGN"))
			m.put("VALSIGN", "=");
		    valsign.setSelectedItem(m.get("VALSIGN").toString());
		}
	    }
	    // The value goes into whichever editor is visible now. A map with COOKEDNAME but no
	    // PERSONVALUE switches the view from the text field to the combo.
	    if(m.containsKey("VALUE")) {
		if(edcombo.isVisible())
		    edcombo.setSelectedItem(m.get("VALUE"));
		else if(edtf.isVisible()) {
		    if(m.get("VALUE") instanceof Map && ((Map)m.get("VALUE")).containsKey("PERSONVALUE"))
			edtf.setText(((Map)m.get("VALUE")).get("PERSONVALUE").toString());
		    else if(m.get("VALUE") instanceof Map && ((Map)m.get("VALUE")).containsKey("COOKEDNAME")) {
			edtf.setVisible(false);
			valsign.setVisible(false);
			edcombo.setVisible(true);
			edcombo.setSelectedItem(m.get("VALUE"));
		    } else {
			edtf.setText(m.get("VALUE").toString());
			valsign.setSelectedItem(_valsign);
		    }
		}
	    }
	    valsignlabel.setVisible(valsign.isVisible());
	} else {
	    // With no params, the view resets to the placeholder column and an empty text field.
	    // Selecting index 0 on an empty value combo throws, so that exception is ignored.
	    columns.setSelectedIndex(0);
	    try {
		edcombo.setSelectedIndex(0);
	    } catch(Exception e) {}

	    edtf.setText("");
	    eddf.setDate(null);
	    valsign.setSelectedItem(_valsign);

	    edcombo.setVisible(false);
	    edtf.setVisible(true);
	    edtf.setText("");
	    eddf.setVisible(false);
	    edchk.setVisible(false);
	    valsign.setVisible(true);
	}
    }

    @Override
    protected boolean stopCellEditing(LogicExpr lexp)
    {
	// Params are built into a new map on every call, so no key from the expression's earlier
	// params survives.
	Map rf = new HashMap<>();

	rf.put("TABLE", tabletype);

	// With no column chosen, nothing is stored and false is returned, leaving the widgets as they
	// are.
	if(columns.getSelectedIndex() == 0)
	    return false;

	Object col = columns.getSelectedItem();

	if(edcombo.isVisible())
	    rf.put("VALUE", edcombo.getSelectedItem());
	else if(tabletype == 1090 && !EBuSLogicExprEditor.MEMBERHEADER.contains(col)) {
	    Map<String, Object> ph = new HashMap<>();

	    if(edtf.isVisible())
		ph.put("PERSONVALUE", edtf.getText());
	    else if(edchk.isVisible())
		ph.put("PERSONVALUE", edchk.isSelected() ? "true" : "false");
	    else if(eddf.isVisible())
		ph.put("PERSONVALUE", eddf.getDate());

	    rf.put("VALUE", ph);
	} else if(edtf.isVisible())
	    rf.put("VALUE", edtf.getText());
	else if(edchk.isVisible())
	    rf.put("VALUE", Boolean.valueOf(edchk.isSelected()).toString());
	else if(eddf.isVisible())
	    rf.put("VALUE", eddf.getDate());

	// An additional-property column, which is a map, is stored by its NAME together with its ATYPE
	// and ADDPROP = true.
	if(col instanceof Map) {
	    rf.put("ADDPROP", Boolean.TRUE);
	    rf.put("ATYPE", ((Map)col).get("ATYPE"));
	    rf.put("COLUMN", ((Map)col).get("NAME"));
	} else {
	    if(rf.containsKey("ATYPE") && rf.get("COLUMN") != null && !rf.get("COLUMN").equals(col))
		rf.remove("ATYPE");
	    rf.put("COLUMN", col);
	}
	// A hidden sign, or one with nothing selected, is stored as the first sign item.
	if(valsign.isVisible()) {
	    if(valsign.getSelectedIndex() > -1)
		rf.put("VALSIGN", valsign.getSelectedItem());
	    else
		rf.put("VALSIGN", valsign.getItemAt(0));
	} else
	    rf.put("VALSIGN", valsign.getItemAt(0));

	((ChildlessExpr)lexp).setParams(rf);

	// The editors are reset to the default text-field state for the next edit. Index 0 on an empty
	// combo throws, which is ignored.
	try {
	    edcombo.setSelectedIndex(0);
	} catch(Exception e) {}
	edtf.setText("");
	eddf.setDate(null);
	edchk.setSelected(false);
	edtf.setVisible(true);
	valsign.setVisible(true);
	valsign.setSelectedIndex(0);
	edcombo.setVisible(false);
	edchk.setVisible(false);
	eddf.setVisible(false);

	return true;
    }
}
