/*
 * Edits filters in a single-selection table with a logic-expression editor beside it. Selecting a
 * row calls displayTree, which loads that row's CONTENT into the editor and first turns serialized
 * string content into an object. Editor changes are written back to CONTENT as a clone, but only
 * when the serialized form differs. setDataModelFactory runs once and makes model events redraw
 * the editor: revoking finished, table type set, and changes to the selected row's NAME or
 * TABLETYPE.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.logic.LogicExpr;
import biz.wellenex.quarterback.util.logic.LogicExprUtilities;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.swing.EBuSLogicExprEditor;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;

public class FilterEditPanel extends GenericBaseDataEditPanel {

  /**
   * Row currently shown in the editor, -1 for none; only displayTree sets it, and the editor
   * listener writes to it.
   */
  private int selectedrow = -1;
  private final EBuSLogicExprEditor expressioneditor;

  public FilterEditPanel() {

    // The cast matches createAdditionalPanelComponent, which returns an EBuSLogicExprEditor.
    expressioneditor = (EBuSLogicExprEditor) getAdditionalComponent();

    expressioneditor.setEnabled(false);

    expressioneditor.setSourceButtonVisible(true);

    datatable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    datatable.getSelectionModel().addListSelectionListener( (ListSelectionEvent lse) -> {
      if (lse.getValueIsAdjusting()) return;

      displayTree();
    } );

    expressioneditor.addPropertyChangeListener((PropertyChangeEvent event) -> {
      if ("logicExprChanged".equals(event.getPropertyName())) {
        
        Object eventraw = event.getNewValue();
        
        // A Null marker becomes null, which fails the instanceof check below, so a cleared
        // expression is never written back.
        if (eventraw instanceof Null) {
          eventraw=null;
        }
        
        if (selectedrow < 0) return;
        // Guards against a stale index after rows were removed.
        if (selectedrow >= gdm.getData().size()) return;
        if (! (eventraw instanceof LogicExpr)) return;
        LogicExpr event1 = (LogicExpr)eventraw;
        // Comparing serialized forms means an event carrying an expression equal to the stored one
        // leaves the row untouched.
        String newrepr = GJSACore.parseObject(event1);
        String oldrepr = GJSACore.parseObject(((Map) gdm.getData().get(selectedrow)).get("CONTENT"));
        if (newrepr.equals(oldrepr)) {
          return; // Nicht erneut übernehmen oder sonst was.
        }
        // A clone is stored so that later edits in the editor cannot change the row's object in
        // place.
        gdm.setValueAt(LogicExprUtilities.cloneLogicExpr(event1), selectedrow, gdm.getColumnIndex("CONTENT"));
      } else if ("logicExprSet".equals(event.getPropertyName())) {
        // Stops any running cell edit when the editor receives a new expression.
        datatable.removeEditor();
      }
    });
  }

  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getFilterDataModel();
  }

  public void setDataModelFactory(DataModelFactory dmf) {
    // Only the first factory is taken, so the listeners below are registered once.
    if (this.dmf != null) {return;}
    super.setDataModelFactory(dmf);

    gdm.addPropertyChangeListener("revokingfinished", (PropertyChangeEvent event)
            -> {

      displayTree();
    } );

    gdm.addPropertyChangeListener("tabletypeset", (PropertyChangeEvent event)
            -> expressioneditor.setTable((Integer) event.getNewValue()));

    gdm.addTableModelListener( (TableModelEvent event)
            -> {
      // Only single-row events on the selected row in the NAME or TABLETYPE column redraw the
      // editor; writes to CONTENT from the editor listener do not.
      if (event.getFirstRow() != selectedrow) return;
      if (event.getLastRow() != selectedrow) return;
      if (event.getColumn() != gdm.getColumnIndex("NAME") && event.getColumn() != gdm.getColumnIndex("TABLETYPE")) return;
      displayTree();
    } );

    expressioneditor.setDataModelFactory(this.dmf);

  }

  public Component createAdditionalPanelComponent() {

    return new EBuSLogicExprEditor();
  }

  private void displayTree() {

    if (datatable.getSelectedRows().length < 1) {
      selectedrow = -1;
      expressioneditor.clearLogicExpr();
      expressioneditor.setEnabled(false);
    } else {
      selectedrow = datatable.getSelectedRow();
      Map filter = (Map) gdm.getData().get(selectedrow);
      Integer table = (Integer) filter.get("TABLETYPE");
      // Without a table type the editor stays disabled; the footer hint is skipped for rows marked
      // _NEWENTRY.
      if (table == null) {
        expressioneditor.clearLogicExpr();
        expressioneditor.setEnabled(false);
        if (!filter.containsKey("_NEWENTRY")) {
          footer.setText(RB.getString(rb, "text.tablenotset"));
        }
      } else {
        expressioneditor.setTable(table);
        if (filter.get("CONTENT") != null && filter.get("CONTENT") instanceof String) {
          // Content still stored as a serialized string: convert it.
          try {
            // The converted object replaces the string in the row map itself, so each row is
            // parsed at most once.
            filter.put("CONTENT", GJSACore.createObject((String) filter.get("CONTENT")));
          } catch (Exception e) {
            JOptionPane.showMessageDialog(
                    FilterEditPanel.this,
                    MF.format(
                            RB.getString(rb, "convert.msg.tmpl"), filter.get("NAME")),
                    RB.getString(rb, "convert.title"),
                    JOptionPane.ERROR_MESSAGE);
            // On a parse error the editor is emptied and disabled, and CONTENT keeps its string
            // form.
            expressioneditor.clearLogicExpr();
            expressioneditor.setEnabled(false);
            return;
          }
        }
        LogicExpr condition = (LogicExpr) filter.get("CONTENT");
        if (condition != null) {
          // The editor gets a copy, so the row changes only through the write-back in the listener
          // above.
          expressioneditor.setLogicExpr(LogicExprUtilities.cloneLogicExpr(condition));
        } else {
          expressioneditor.clearLogicExpr();
        }
        expressioneditor.setEnabled(true);
      } // end of else

    } // end of else
  }
}
