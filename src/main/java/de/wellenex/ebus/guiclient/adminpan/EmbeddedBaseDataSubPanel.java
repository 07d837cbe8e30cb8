/*
 * Wraps an embedded base-data edit panel as a sub-panel, hiding its save buttons and forwarding
 * clear and save to its data model. `setEnvironment` wires up the factory, the session, an
 * intercepting property-change support and the model listeners. It therefore has to run before
 * loading or saving. The intercepting support turns the edit panel's own change property into a
 * `datachanged` event whenever the state flips. Save results and import messages come back through
 * `propertyChange`.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;

public abstract class EmbeddedBaseDataSubPanel extends AbstractOptionalBaseDataSubPanel implements PropertyChangeListener {

    protected EmbeddedBaseDataEditPanel datapanel;

    private final PropertyChangeSupport pcs;

    public EmbeddedBaseDataSubPanel(EmbeddedBaseDataEditPanel datapanel, String title) {
	super(title);
	this.datapanel = datapanel;

	if (this.datapanel instanceof SaveableBaseDataEditPanel) {
	    ((SaveableBaseDataEditPanel) this.datapanel).hideSaveButtons();
	}

	container = new JPanel(new BorderLayout());
	container.add("Center", this.datapanel);

	// Only the boolean overload is intercepted. For example, if the panel fires its property with
	// true while `datachanged` is false, the flag becomes true and `datachanged` is fired instead.
	// If the value is unchanged, the event goes out under its original name.
	pcs = new PropertyChangeSupport(this) {
	    @Override
	    public void firePropertyChange(String string, boolean ov, boolean nv) {
		if (string.equals(EmbeddedBaseDataSubPanel.this.datapanel.propertyname)) {
		    if (EmbeddedBaseDataSubPanel.this.datachanged != nv) {
			EmbeddedBaseDataSubPanel.this.datachanged = nv;
			super.firePropertyChange("datachanged", ov, EmbeddedBaseDataSubPanel.this.datachanged);

			return;
		    }
		}

		super.firePropertyChange(string, ov, nv);
	    }
	};

	// Goes through the overridden `setEnabled`, so the panel starts with its buttons blocked via
	// `blockButtonsFromOutside(false)`.
	setEnabled(false);
    }

    @Override
    public void setEnabled(boolean ie) {
	datapanel.blockButtonsFromOutside(ie);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
	if ("successfulsaved".equals(pce.getPropertyName())) {
	    // A successful save clears `datachanged`; any new value other than the text "true" counts
	    // as unsaved. The new value must not be null.
	    datachanged = !Boolean.valueOf(pce.getNewValue().toString());
	    pcs.firePropertyChange(new PropertyChangeEvent(this, pce.getPropertyName(), pce.getOldValue(), pce.getNewValue()));

	} else if ("importresult".equals(pce.getPropertyName())) {
	    // The import message is stored and later returned as the save result.
	    saveresult = pce.getNewValue().toString();
	}
    }

    @Override
    public void clear() {
	final GenericDataModel gdm = datapanel.gdm;
	gdm.clear();
	// Marking the model as not loaded makes the next load-if-needed fetch the data again.
	gdm.setLoaded(false);
    }

    @Override
    public void save() {
	datapanel.gdm.save();
    }

    @Override
    public String getSaveResult() {
	return saveresult;
    }

    @Override
    public void setEnvironment(SessionConnector sc, TalkingMap<String, Object> mcmodel, DataModelFactory dmf) {
	datapanel.setDataModelFactory(dmf);
	datapanel.setMCModel(sc, mcmodel);
	datapanel.setPropertyChangeSupport(pcs);
	datapanel.gdm.addPropertyChangeListener("successfulsaved", this);
	datapanel.gdm.addPropertyChangeListener("importresult", this);
	// Whether this sub-panel loads data at all depends on `hasOrgCaps`, checked once per
	// environment setup.
	isenabled = hasOrgCaps();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
	// Listeners are registered on the intercepting support, so they receive the translated
	// `datachanged` events.
	pcs.addPropertyChangeListener(pcl);
    }

    protected abstract boolean hasOrgCaps();

    public void setServerConnector(SessionConnector serverconnector) {
	// Without a factory there is no model to take the new connector, so the call does nothing.
	if (datapanel.dmf != null) {
	    datapanel.dmf.setSessionConnector(serverconnector);
	}
    }
}
