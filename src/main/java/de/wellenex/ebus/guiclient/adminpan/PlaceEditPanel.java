/*
 * Edits places in an editor pane bound to the POLYGON key of the place data model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.util.Controllable;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

import java.util.Optional;

public class PlaceEditPanel extends AbstractEditorPanePanel {

    @Override
    protected GenericDataModel getDataModel(final DataModelFactory df) {
        return df.getPlaceDataModel();
    }

    @Override
    protected String getEditorKey() {
        return "POLYGON";
    }

    @Override
    public void setControllable(final Controllable ct) {
        super.setControllable(ct);

        // Without capability 9580, or with no orgcaps at all, the split view is swapped for the
        // middle panel alone after the base setup has run.
        if (!Optional.ofNullable(orgcaps).map(oc -> oc.hasCap(orgnr, 9580))
                .orElse(false)) {
            remove(mainsplit);
            add("Center", middlepanel);
        }
    }
}
