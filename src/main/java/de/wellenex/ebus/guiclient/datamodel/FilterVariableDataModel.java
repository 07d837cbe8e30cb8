package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** Model class for the table FILTERVARIABLE.
 */
public class FilterVariableDataModel extends GenericDataModel {

  
  /**
   * Both dependencies come from the factory; nothing here is loaded before the own rows.
   */
  public FilterVariableDataModel(SessionConnector scon,
    DataModelFactory factory) {
    super(scon, factory);
  }

  
  @Override
  protected void init() {
    mydataname = "FILTERVARIABLE";
    mytablesymbol = 1420;
    tableheader = new String[]
    {
      "_CHNGSTATE",
      "NAME",
      "TYPE",
      "VALUE",
      "DELETED"
    };
    exportcommand = 46330;
    importcommand = 46340;

    setHeader(tableheader);
    // Every column except _CHNGSTATE (NAME, TYPE, VALUE, DELETED) is registered as editable;
    // isCellEditable narrows this per row.
    addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
    addUniqueColumn("NAME");
  }

  
  /** The name of each new filter is chosen by the user first. As long as a
   *  new line has no name, only the name-cell is editable; afterwards the
   *  default editability applies.
   *  For existing filters only the columns from VALUE onward can be edited.
   */
  @Override
  public boolean isCellEditable(int rowindex, int colindex) {
    // A row counts as new only while it carries the _NEWENTRY key; the NAME check tests for the
    // key, not for a non-empty value.
    if (getData().get(rowindex).containsKey("_NEWENTRY")) {
      if (getData().get(rowindex).containsKey("NAME")) {
        return super.isCellEditable(rowindex, colindex);
      } else {
        return colindex == getColumnIndex("NAME");
      }
    } else {
      // Relies on the header order: VALUE and DELETED follow NAME and TYPE, so only those two stay
      // editable.
      return colindex >= getColumnIndex("VALUE");
    }
  }

  
  @Override
  protected List<Runnable> getStructureChangeRunnables(JTable jt) {
    List<Runnable> rl = super.getStructureChangeRunnables(jt);
  
    rl.add(() -> {
      // The editor offers type 1 only, so a user can never pick another type here.
      JComboBox<Integer> jcb = new JComboBox<>(
        new Integer[] { 1 });
      jcb.setRenderer((ListCellRenderer<Integer>) (jl, o, i, bln, bln1) -> {
        // Null and any value other than 1 fall through to the "unknown type" text.
        int type = -1;
        if (o != null) {
          type = o.intValue();
        }
        JLabel l = new JLabel();
        switch (type) {
          case 1:
            l.setText(RB.getString(rb, "text.dateconst"));
            break;
          default:
            l.setText(RB.getString(rb, "text.typeunknown"));
            break;
        }
        return l;
      });
      TableColumnModel jtc = jt.getColumnModel();
      TableColumn tc = jtc.getColumn(getColumnIndex("TYPE"));
      
      /** Realizing a cell editor to inform GUI (and maybe  more important the
       *  User of the GUI) that the value of the filterparams should be
       *  validated again.
       */
      TableCellEditor roce = new DefaultCellEditor(jcb);
      roce.addCellEditorListener(new CellEditorListener() {
        @Override
        public void editingStopped(ChangeEvent e) {
          // Fires only when an edit is committed; a cancelled edit leaves the type unchanged and
          // sends nothing.
          pcs.firePropertyChange("typechange", null, null);
        }
        @Override
        public void editingCanceled(ChangeEvent e) {
        } /** Do Nothing */
      });
      tc.setCellEditor(roce);
      tc.setCellRenderer((jtable, value, bln1, bln, row, col) -> {
        // A non-Integer cell value, including null, is rendered as unknown type.
        int type = -1;
        if (value instanceof Integer) {
          type = (Integer) value;
        }
        switch (type) {
        case 1:
          return jt.getDefaultRenderer(String.class)
            .getTableCellRendererComponent(jt,
              RB.getString(rb, "text.dateconst"),
              bln1, bln, row, col);
        default:
          return jt.getDefaultRenderer(String.class)
            .getTableCellRendererComponent(jt,
              RB.getString(rb, "text.typeunknown"),
              bln1, bln, row, col);
        }
      });
      
      //Hiding the value column (for cells corresponding to value) in
      //the jtable
      TableColumn tcol = jtc.getColumn(getColumnIndex("VALUE"));
      // All four widths are zeroed so the column stays in the model and keeps its data while
      // taking no space on screen.
      tcol.setMaxWidth(0);
      tcol.setMinWidth(0);
      tcol.setWidth(0);
      tcol.setPreferredWidth(0);
      
      // De facto removing column from view
      tcol.setHeaderRenderer(
        (jtheader, value, isSelected, hasFocus, row, col) -> {
          JLabel jl = new JLabel("");
          jl.setMaximumSize(
            new Dimension(0, jl.getPreferredSize().height));
          jl.setMinimumSize(
            new Dimension(0, jl.getPreferredSize().height));
          jl.setPreferredSize(
            new Dimension(0, jl.getPreferredSize().height));
          return jl;
        });
      
      // Reads min, max and preferred width from the header renderer set above, so it must run
      // after it; every width comes out 0.
      tcol.sizeWidthToFit();
    });

    return rl;
  }

  /** This implementation adds a notification to set of fired events for
   *  usage outside the class. To indicate the whole filterdata was
   *  revoked (in that case all comboboxes based on this data should
   *  be reloaded).
   */
  @Override
  protected void finishRevoking() {
    super.finishRevoking();
    // Listeners rebuild their combo boxes from this event after the whole filter data was
    // reloaded.
    firePropertyChange("revokingfinished", null, null);
  }

  @Override
  public void setValueAt(Object obj, int row, int col) {
    super.setValueAt(obj, row, col);
    // getVarList filters by TYPE, so a changed type alters the lists; the same event as after
    // revoking triggers the reload.
    if ( col == getColumnIndex("TYPE") ) {
      firePropertyChange("revokingfinished", null, null);
    }
  }

  
  /**
   * Rows without NRINORG (what a save enters for a new row) are skipped; every other row needs an
   * Integer TYPE value, as unboxing a missing one throws. NRINORG is negated, so NRINORG 7 gives entry -7.
   */
  public List<NumberedString> getVarList(int type) {
    List<NumberedString> nsl = new LinkedList<>();
    for (Map<String, Object> m : getData()) {
      if ( m.get("NRINORG") != null && ((Integer) m.get("TYPE")) == type) {
        nsl.add(new NumberedString(
          -(Integer) m.get("NRINORG"),
          ((String) m.get("NAME"))));
      }
    }
    return nsl;
  }

}
