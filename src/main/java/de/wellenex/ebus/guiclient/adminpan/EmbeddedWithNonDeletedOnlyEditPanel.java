/*
 * Edit panel that always shows the deleted-entries checkbox and syncs it with the model's
 * `WITHDELETED` loading property after each model load.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.GDMFilter;

public abstract class EmbeddedWithNonDeletedOnlyEditPanel extends EmbeddedBaseDataEditPanel {
    private Object gdmWithApertureListener;

    public EmbeddedWithNonDeletedOnlyEditPanel() {
	addPropertyChangeListener("ModelLoaded", pce -> {
	    // Remembering the last model ensures the `loadforcedready` listener is added only once per
	    // model instance, even across repeated loads.
	    if (gdm instanceof GDMFilter && gdm != gdmWithApertureListener) {
		gdmWithApertureListener = gdm;
		gdm.addPropertyChangeListener("loadforcedready", pce2 -> {
		    GDMFilter ngdm = ((GDMFilter) gdm);
		    // After each forced load, the filter model's aperture is reset to its current filter.
		    ngdm.setAperture(ngdm.getFilter());
		});
	    }

	    Object withdel = gdm.getLoadingProperty("WITHDELETED");
	    // Only a `WITHDELETED` property of `Boolean.TRUE` checks the box; a missing property or
	    // any other value unchecks it.
	    if (withdel != null && withdel.equals(Boolean.TRUE)) {
		jchDeleted.setSelected(true);
	    } else {
		jchDeleted.setSelected(false);
	    }
	});
    }

    @Override
    protected boolean visibleDeleted() {
	return true;
    }
}
