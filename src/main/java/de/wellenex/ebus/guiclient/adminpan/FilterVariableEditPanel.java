/*
 * Edits filter variables: selecting a table row, or a "revokingfinished" or "typechange" event
 * from the model, passes the selected row's map to ChildlessConstEditor. That editor shows a
 * DynamicDateEditor card for TYPE 1 and an empty card otherwise. Every value change in the date
 * editor is written to the VALUE column of the selected row.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.swing.DynamicDateEditor;
import de.wellenex.ebus.util.DynamicDate;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

public class FilterVariableEditPanel extends GenericBaseDataEditPanel {
  
  /**
   * Card names used by the CardLayout in ChildlessConstEditor.
   */
  private final String EMPTY="empty";
  private final String CEDATE="CED";
  
  private ChildlessConstEditor consteditor ;
  
  /**
   * Index of the selected row, -1 for none; the date editor's listener writes into this row.
   */
  int selectedrow=-1;


  public FilterVariableEditPanel() {
    super();
    
    datatable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    datatable.getSelectionModel().addListSelectionListener( (ListSelectionEvent lse) -> {
      if (lse.getValueIsAdjusting()) return;

      if (datatable.getSelectedRows().length < 1) {
        selectedrow = -1;
        // consteditor is created in createAdditionalPanelComponent and must exist before any
        // selection event arrives.
        consteditor.emptify();
      } else {
        selectedrow = datatable.getSelectedRow();
        Map data = (Map) gdm.getData().get(selectedrow);
        this.consteditor.setData(data);
      }
   } );
    
  }
  
  
  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    GenericDataModel gdm=dmf.getFilterVariableDataModel();
    // Registered on the model as soon as it is obtained; every other property name returns at
    // once, and the two kept events redo the same selection handling as the table listener.
    gdm.addPropertyChangeListener( (event) -> {
      if (! (event.getPropertyName().equals("revokingfinished") || event.getPropertyName().equals("typechange"))) return;

      if (datatable.getSelectedRows().length < 1) {
        selectedrow = -1;
        consteditor.emptify();
      } else {
        selectedrow = datatable.getSelectedRow();
        Map data = (Map) this.gdm.getData().get(selectedrow);
        this.consteditor.setData(data);
      }
   } );
    return gdm;
  }
  
  public Component createAdditionalPanelComponent() {
    JPanel retval=new JPanel(new BorderLayout());
    this.splitting=0;
    consteditor=new ChildlessConstEditor();
    retval.add(consteditor);
    return retval;
  }
  
  private class ChildlessConstEditor extends JPanel {
    private final JPanel workpanel;
    private final CardLayout cardlo;

    private final DynamicDateEditor cde;

    public ChildlessConstEditor() {
      super(new BorderLayout());
      // The EMPTY card is added first, so CardLayout shows it until setData picks another card.
      workpanel=new JPanel(cardlo=new CardLayout());
      JPanel empty=new JPanel();
      empty.add(new JLabel(RB.getString(rb, "text.noselection")));
      workpanel.add(empty,EMPTY);
      JPanel ced=new JPanel(new BorderLayout());

      ced.add(BorderLayout.CENTER,QSwingUtilities.createDefaultHorizontalBox(3, 3,cde=new DynamicDateEditor() ) );
      workpanel.add(ced,CEDATE);
      add(new JLabel(RB.getString(rb, "text.titlelabel")),BorderLayout.NORTH);
      add(workpanel,BorderLayout.CENTER);

        cde.addPropertyChangeListener("value", (e) -> {
          // Writes to whatever row selectedrow holds when the value changes.
          gdm.setValueAt(e.getNewValue(), selectedrow, gdm.getColumnIndex("VALUE"));
        });

      // Height is one fifth of the outer panel's height at the time this editor is built.
      this.setPreferredSize(new Dimension(FilterVariableEditPanel.this.getWidth(), FilterVariableEditPanel.this.getHeight()/5));
    }

    public void emptify() {
      cardlo.show(workpanel, EMPTY);
    }

    public void setData(Map<String, Object> data) {

        // Rows lacking NAME or TYPE show the empty card.
        if (data.get("NAME")==null || data.get("TYPE")==null) {
          emptify();
          return;
        }

      // TYPE must be an Integer here; 1 is the only type with an editor, and any other value shows
      // the empty card.
      switch ((Integer) data.get("TYPE")) {
        case 1:
          cardlo.show(workpanel, CEDATE);
          // A VALUE that is not a DynamicDate, null included, is shown as an empty date.
          cde.setValue((data.get("VALUE") instanceof DynamicDate)? (DynamicDate) data.get("VALUE"):null);
          break;
        default:
          emptify();
      }

    }


  }
}
