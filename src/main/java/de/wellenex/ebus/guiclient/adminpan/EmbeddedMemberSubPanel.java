/*
 * Sub-panel for member-related data: it hands the member record to the model and loads it when the
 * sub-panel is enabled.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberToXXXGroupDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberToXXXModel;

import java.util.Map;

public abstract class EmbeddedMemberSubPanel extends EmbeddedBaseDataSubPanel {

    public EmbeddedMemberSubPanel(EmbeddedBaseDataEditPanel datapanel, String title) {
	super(datapanel, title);
    }

    @Override
    public void setBaseData(Map<String, Object> basedata) {
	final GenericDataModel gdm = datapanel.gdm;
	// Only models implementing `MemberToXXXModel` take the member record; other models ignore it.
	if (gdm instanceof MemberToXXXModel) {
	    ((MemberToXXXModel) gdm).setMemberData(basedata);
	}
    }

    @Override
    public void load(Runnable runnable) {
	// Group models always reload, while other models load only if needed. When disabled, the
	// callback still runs at once so callers waiting on it continue.
	if (isenabled) {
	    if (datapanel.gdm instanceof MemberToXXXGroupDataModel) {
		((MemberToXXXGroupDataModel) datapanel.gdm).loadForced(runnable);
		return;
	    }
	    datapanel.gdm.loadIfNeeded(runnable);
	} else {
	    if (runnable != null) {
		runnable.run();
	    }
	}
    }

}
