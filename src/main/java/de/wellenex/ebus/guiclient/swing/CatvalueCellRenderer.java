package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Extension of a DefaultTableCellRenderer for use in JTables displaying an entities
 * individual catvalues. This renderer automatically determines the type of the
 * catvalue it displays by referencing a category inr column in the current row.
 **/
// Each value on each row may have a different type, but the CellRenderer
// has to be assigned to a column, not to individual cells. Therefore, we have
// to choose the appropriate renderer dynamically.
public class CatvalueCellRenderer extends DefaultTableCellRenderer {
    private final GenericDataModel gdm;
    private final String categorycolkey;
    private final String catvaluecolkey;

    /**
     * Creates a new CatvalueCellRenderer.
     *
     * @param gdm     the model providing the catvalues to be displayed
     * @param ckey    the key of the column that contains the category id
     * @param cvkey   the key of the column that contains the catvalue to be
     *                displayed
     */
    public CatvalueCellRenderer(GenericDataModel gdm, String ckey, String cvkey) {
        this.gdm = gdm;
        this.categorycolkey = ckey;
        this.catvaluecolkey = cvkey;
    }

    /**
     * Returns the actual renderer component.
     * 
     * @param table the table to be rendered.
     * @param value the value of the cell (the catvalue id).
     * @param isSelected whether the cell is currently selected.
     * @param hasFocus whether the cell currently has the focus.
     * @param row cell row number.
     * @param column cell column number.
     * @return tableCellRendererComponent
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Stays -1 if the category or its ATYPE cannot be looked up.
        int atype = -1;
        try {
          Integer categoryid = (Integer)table.getValueAt(row, gdm.getColumnIndex(categorycolkey));
          atype = (Integer)gdm.getCategoryDataModel().getMapByINr(categoryid).get("ATYPE");
        } catch (Exception ue) {
          // type stays unknown (-1), rendered as plain text
        }
        TableCellRenderer tcr;
        // This does not fully mirror the editor: ATYPE 4 is shown as plain text here, although it
        // is edited as a Double.
        switch (atype) {
          case -1:
            tcr = table.getDefaultRenderer(String.class);
            break;
          case 1:
            tcr = table.getDefaultRenderer(Boolean.class);
            break;
          case 2:
          case 3:
            tcr = table.getDefaultRenderer(Integer.class);
            break;
          case 4:
            tcr = table.getDefaultRenderer(String.class);
            break;
          case 5:
            tcr = table.getDefaultRenderer(XDate.class);
            break;
          case 6:
            // If this cell is rendered in the column that contains the catvalue value, render it nicely
            if (column == gdm.getColumnIndex(catvaluecolkey) && value instanceof Integer) {
              tcr = gdm.getCatvalueDataModel().getRendererForForeignModel();
            // It might be a catvalue without a catvalue, and the category is deleted or hidden - denote accordingly
            } else if (((Map)gdm.getData().get(row)).containsKey("NOTDISPLAYABLE") && !RB.getString(RB.getBundle(gdm), "unknown").equals(value)) {
              tcr = table.getDefaultRenderer(String.class);
              // Returns early so the bracketed text is not replaced by the plain value below.
              return tcr.getTableCellRendererComponent(table, "[" + value + "]", isSelected, hasFocus, row, column);
            } else
              tcr = table.getDefaultRenderer(String.class);
            break;
          default:
            tcr = table.getDefaultRenderer(String.class);
            break;
        }
        return tcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

} // CatvalueCellRenderer
