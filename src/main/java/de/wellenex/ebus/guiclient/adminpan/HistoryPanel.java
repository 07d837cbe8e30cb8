/*
 * Read-only embedded panel listing history for the entry described by infomap; it builds and
 * force-loads its own history model instead of taking one from a factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.datamodel.HistoryDataModel;

import java.util.Map;

public class HistoryPanel
    extends EmbeddedBaseDataEditPanel
{


    protected Map<String, Object> infomap;


    public HistoryPanel(final Map<String, Object> infomap)
    {
        super();

        isHistory = true;

        this.infomap = infomap;

        // No factory is needed, because getDataModel below builds a HistoryDataModel from infomap,
        // which is therefore assigned first.
        setDataModelFactory(null);

        TableCellSizeAdjustor.adjustorForTable(datatable, 7, false);
    }


    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf)
    {
        HistoryDataModel hdm =new HistoryDataModel(infomap);

        hdm.loadForced();

        return hdm;
    }


    @Override
    protected boolean checkButtons()
    {
        return false;
    }


    @Override
    protected boolean isDataEditable() { return false; }
}
