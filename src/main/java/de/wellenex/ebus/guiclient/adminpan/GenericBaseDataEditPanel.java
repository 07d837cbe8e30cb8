/*
 * Base for edit panels that keep the table and its generic data model in step with the panel's
 * visibility. Showing the panel clears the deleted checkbox after an organisation change, cancels
 * any open cell edit and, with load-on-show set, asks the model to load if needed. Hiding it stops
 * any open edit and clears the footer. A ModelLoaded event sets the deleted checkbox from the
 * model's WITHDELETED loading property.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

abstract public class GenericBaseDataEditPanel
        extends SaveableBaseDataEditPanel {

    /**
     * When false, showing the panel no longer triggers a load; changed through setLoadOnShow.
     */
    private boolean loadonshow = true;

    public GenericBaseDataEditPanel() {

        super();

        addComponentListener(new ComponentAdapter() {

            /**
             * Reset the deleted checkbox after an
             * organisation change, cancel editing
             * and refresh (if configured).
             */
            @Override
            public void componentShown(ComponentEvent ce) {

                try {
                    if (myco != null
                            && myco.hasChanged("ORGNR")) {
                    jchDeleted.setSelected(false);

                    }
                }
                catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

                if (datatable.isEditing()) {
                    // Showing cancels a pending edit and discards its value, whereas hiding stops
                    // the edit so the value is kept.
                    datatable.editingCanceled(new ChangeEvent(this));
                }

                if (gdm != null
                        && loadonshow) {
                    gdm.loadIfNeeded();
                }
            }


            @Override
            public void componentHidden(ComponentEvent ce) {

                if (datatable.isEditing()) {
                    datatable.editingStopped(new ChangeEvent(this));
                }

                if (footer != null) {
                    footer.clearText();
                }
            }
        });

        addPropertyChangeListener("ModelLoaded",
                evt -> {

                Object wd = gdm.getLoadingProperty("WITHDELETED");

                // Ticked only when WITHDELETED is exactly Boolean.TRUE; an absent or any other
                // value clears the box.
                jchDeleted.setSelected(wd != null
                        && wd.equals(Boolean.TRUE));
            });
    }


    public void setLoadOnShow(boolean b) {
        loadonshow = b;
    }

    public boolean isLoadOnShow() {
        return loadonshow;
    }


    @Override
    public void setDataModelFactory(DataModelFactory dmf)
    {
        // must call super...
        super.setDataModelFactory(dmf);

        // ... before loading into the model
        if (isVisible()) {
            // Runs later on the event queue and checks gdm again, since the model may still be
            // null here.
            SwingUtilities.invokeLater(() -> {
                if (gdm != null) {
                    gdm.loadIfNeeded();
                }
            });
        }
    }


    @Override
    protected boolean visibleDeleted() {
        return true;
    }
}
