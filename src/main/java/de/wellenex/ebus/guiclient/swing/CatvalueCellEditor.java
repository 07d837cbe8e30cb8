package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.EqualsExpr;

import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Alteration of a DefaultCellEditor for use in JTables displaying an entities
 * individual catvalues. This editor automatically determines the type of the
 * catvalue it edits by referencing a category inr column in the current row.
 **/
// The editing is delegated to an appropriate type-specific editor for the
// actual editing.
public class CatvalueCellEditor extends DefaultCellEditor implements CellEditorListener {
    /**
     * Type-specific editor picked for the cell being edited; replaced on every
     * getTableCellEditorComponent call and null until the first one.
     */
    private TableCellEditor tce;
    private final GenericDataModel gdm;
    private final String categorycolkey;
    private final String catvaluecolkey;

    /**
     * Creates a new CatvalueCellEditor.
     *
     * @param table   the table for which this editor is used
     * @param gdm     the model providing the catvalues to be displayed
     * @param ckey    the key of the column that contains the category id
     * @param cvkey   the key of the column that contains the catvalue to be
     *                displayed
     */
    public CatvalueCellEditor(JTable table, GenericDataModel gdm, String ckey, String cvkey) {
        // The text field's delegate also holds the raw value, so getCellEditorValue can fall back
        // to it.
        super(new JTextField()); // Dummy editor, template for !clickCountToStart
        this.gdm = gdm;
        this.categorycolkey = ckey;
        this.catvaluecolkey = cvkey;
        setClickCountToStart(2);
        // The editor's value comes from the type-specific editor chosen for the current cell, not
        // from the dummy text field.
        delegate = new EditorDelegate() {
            public Object getCellEditorValue() {
                if (tce != null) {
                    Object obj = tce.getCellEditorValue();
                    if (obj == null)  // Otherwise, the value typed into the dummy editor is missed
                      obj = super.getCellEditorValue();
                    return obj;
                }
                // Nothing has been edited yet, so there is no value.
                return null;
            }
        };
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        Integer category_inr = null;
        int atype = -1;
        // A missing category column, an unknown category inr or a null ATYPE all land here;
        // editing is stopped and no component is returned.
        try {
          category_inr = (Integer)table.getValueAt(row, gdm.getColumnIndex(categorycolkey));
          atype = (Integer)gdm.getCategoryDataModel().getMapByINr(category_inr).get("ATYPE");
        } catch (RuntimeException re) {
          fireEditingStopped();
          return null;
        }
        // gdm.getData().get(row) is the row map containing the real data
        value = ((Map)gdm.getData().get(row)).get(catvaluecolkey);
        delegate.setValue(value);
        if (tce != null)
          tce.removeCellEditorListener(this);
        // ATYPE 1 is Boolean, 2 and 3 are Integer, 4 is Double, 5 is XDate, 6 is a catvalue list
        // filtered by category, and anything else is edited as text.
        switch (atype) {
          case 1:
            tce = table.getDefaultEditor(Boolean.class);
            break;
          case 2:
          case 3:
            tce = table.getDefaultEditor(Integer.class);
            break;
          case 4:
            tce = table.getDefaultEditor(Double.class);
            break;
          case 5:
            tce = table.getDefaultEditor(XDate.class);
            break;
          case 6:
            // To reconstitute the catvalue, we need the category_inr. We hope it's defined...
            tce = gdm.getCatvalueDataModel().getFilterdedEditorForForeignModel(new EqualsExpr("CATEGORY_INR", category_inr));
            break;
          default:
            tce = table.getDefaultEditor(String.class);
            break;
        }
        // Stop and cancel events from the type editor end editing in this editor too.
        tce.addCellEditorListener(this);
        return tce.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    // Custom listener
    public void editingStopped(ChangeEvent ev) {
      fireEditingStopped();
    }

    public void editingCanceled(ChangeEvent ev) {
      fireEditingCanceled();
    }

} // CatvalueCellEditor
