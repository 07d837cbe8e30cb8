/*
 * Edit panel for additional property types, whose data model takes two permission flags. Each flag
 * needs both an organization capability and an admin right for the current orgnr. The orgnr comes
 * from the ORGNR entry of the controllable, and the model is rebuilt and rebound to the table
 * whenever rights or capabilities change.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.util.Controllable;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.RightSingle;

import java.util.Observable;

public class AddPropTypeEditPanel extends GenericBaseDataEditPanel {

    @Override
    protected GenericDataModel getDataModel(DataModelFactory dmf) {
	try {
	    return dmf.getAddPropTypeDataModel(
		    orgcaps.hasCap(orgnr, 1040) && adminrights.hasRight(orgnr, RightSingle.EDITADDPROPS),
		    orgcaps.hasCap(orgnr, 1050) && adminrights.hasRight(orgnr, RightSingle.EDITADDPROPSMEM));
	} catch (NullPointerException npe) {
	    return dmf.getAddPropTypeDataModel();
	}
    }

    @Override
    public void setControllable(Controllable ctrlable) {
	final Integer orgnrobj = (Integer) ctrlable.get("ORGNR");
	// A missing ORGNR entry keeps the previous orgnr.
	if (orgnrobj != null) {
	    orgnr = orgnrobj;
	}
	super.setControllable(ctrlable);
    }

    @Override
    public void update(Observable o, Object arg) {
	super.update(o, arg);
	// This reacts only to the panel's own controllable, and only when its DMF entry changed. The
	// orgnr is refreshed together with the factory.
	if (myco == o && myco.hasChanged("DMF")) {
	    dmf = (DataModelFactory) myco.get("DMF");
	    final Integer orgnrobj = (Integer) myco.get("ORGNR");
	    if (orgnrobj != null) {
		orgnr = orgnrobj;
	    }
	}
    }

    @Override
    protected void adminRightsOrOrgCapabilitiesChanged() {
	super.adminRightsOrOrgCapabilitiesChanged();
	// Without a factory nothing is rebuilt. Otherwise the new model replaces the table's model and
	// is then bound to the table.
	if (dmf != null) {
	    final boolean editprop = orgcaps.hasCap(orgnr, 1040) && adminrights.hasRight(orgnr, RightSingle.EDITADDPROPS);
	    final boolean editpropmem = orgcaps.hasCap(orgnr, 1050) && adminrights.hasRight(orgnr, RightSingle.EDITADDPROPSMEM);
	    gdm = dmf.getAddPropTypeDataModel(editprop, editpropmem);
	    datatable.setModel(gdm);
	    gdm.bindToTable(datatable);
	}
    }

    public void addModelListeners() {
	addingTableModelListener();
	addingPropertyChangeListener();
    }
}
