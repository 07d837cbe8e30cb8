/*
 * Edit panel for holiday lists whose popup edit action opens a HolidayEditFrame for the selected
 * list. The action is enabled only while exactly one row is selected and that row's change state
 * is OK. The state is checked again whenever the selection or the table model changes, through
 * listeners attached when the ModelAssigned event fires.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.TOM;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.DataState;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;

public class HolidayListEditPanel
    extends GenericBaseDataEditPanel
{

    /**
     * Kept so that checkEditButton can enable or disable the popup entry.
     */
    private final Action editaction;

    public HolidayListEditPanel()
    {
        super();

        setPopupMenuActions(new Action[]{editaction = TOM.makeAction(rb, "action.edit",
                                                new AbstractAction()
            {
                @Override
                public void actionPerformed(final ActionEvent ae)
                {

                    // A row without a NAME opens no frame.
                    if (gdm.getValueAt(datatable.getSelectedRow(), gdm.getColumnIndex("NAME"))
                                    == null)
                    {
                        return;
                    }

                    HolidayEditFrame tf =
                                    new HolidayEditFrame(
                                        getMCModel(),
                                        gdm.getValueAt(datatable.getSelectedRow(),
                                                    gdm.getColumnIndex("NAME")),
                                                    orgnr);

                    // The environment is set before attaching, so the frame's server connection
                    // exists when opening starts its load.
                    tf.setEnvironment(sc);

                    tf.attachToDesktop();
                }
            })});

        // The listeners go on the table's selection and model when a model is assigned, and each
        // such event adds another pair.
        addPropertyChangeListener("ModelAssigned", (final PropertyChangeEvent pce) ->
            {
                   getTable().getSelectionModel().addListSelectionListener((ListSelectionEvent e) ->
                       {
                           checkEditButton();
                   });
                   getTable().getModel().addTableModelListener((TableModelEvent e) ->
                       {
                           checkEditButton();
                   });
        });
    }


    private void checkEditButton() {

        boolean b = false;

        int[] sel = getTable().getSelectedRows();

        // No selection, several selected rows, or a row in any state other than DataState.OK
        // leaves the action disabled.
        if (sel.length == 1) {
            @SuppressWarnings("unchecked")

            Map<String, Object> m = ((GenericDataModel)getTable().getModel()).getData().get(sel[0]);

            if (m != null
                    && m.get("_CHNGSTATE") == DataState.OK) {
                b = true;
            }
        }

        editaction.setEnabled(b);
    }

    
    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf)
    {
        return dmf.getHolidayListDataModel();
    }
}
