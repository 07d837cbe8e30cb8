/*
 * Edits polygons in an editor pane bound to the DATA key of the polygon data model. It is
 * available only to organizations with capability 1545.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class PolygonEditPanel extends AbstractEditorPanePanel {

    @Override
    protected GenericDataModel getDataModel(final DataModelFactory df) {
        return df.getPolygonDataModel();
    }

    @Override
    public boolean isFeasible() {
        return orgcaps.hasCap(orgnr, 1545);
    }

    @Override
    protected String getEditorKey() {
        return "DATA";
    }
}
