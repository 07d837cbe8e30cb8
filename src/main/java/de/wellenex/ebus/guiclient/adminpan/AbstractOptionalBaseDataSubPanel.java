/*
 * Holds the shared state of an optional base-data sub panel. Subclasses assign the protected
 * fields, and the interface getters return them as they are. The flags start false and the
 * container is null until assigned.
 */
package de.wellenex.ebus.guiclient.adminpan;

import java.awt.Container;

public abstract class AbstractOptionalBaseDataSubPanel implements OptionalBaseDataSubPanel {

    protected boolean datachanged, isenabled;
    protected String saveresult, name;
    protected Container container;

    public AbstractOptionalBaseDataSubPanel(String name) {
	this.name = name;
    }

    @Override
    public String getName() {
	return name;
    }

    @Override
    public Container getContainer() {
	return container;
    }

    @Override
    public boolean isEnabled() {
	return isenabled;
    }

    @Override
    public boolean hasSaveableData() {
	return datachanged;
    }

}
