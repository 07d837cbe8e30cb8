package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;

import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 * This interface is used by objects containing sub panels that are used in
 * various otherwise unrelated objects. It enables such objects to treat such
 * sub panels generically.
 */
public interface OptionalBaseDataSubPanel {

    /**
     * Sets all sub fields to their empty state.
     */
    public void clear();

    /**
     * Load all data needed from the server. The parameter is to be run
     * asynchronously after the loading has completed.
     *
     * @param afterload The runnable to run after the data has been loaded.
     */
    public void load(final Runnable afterload);

    /**
     * Save the data. Faults others the ones in the panel will be reported by
     * {@link #getSaveResult()}
     */
    public void save();

    /**
     * Report back any faults that existed with the saved data. The result is the
     * empty string if no or the ignorable nonfaults have occured until now.
     *
     * @return The error string that would be informative for the user.
     */
    public String getSaveResult();

    /**
     * Accept the needed data parts to work.
     *
     * @param dmf The data model factory to use in the editing and saving
     * @param sc The connector to the server to use for saving
     * @param om The map with the data stored in the database
     */
    public void setEnvironment(final SessionConnector sc,
                               final TalkingMap<String, Object> om,
                               final DataModelFactory dmf);

    /**
     * Set the new base data according to which work will be done. If empty
     * everything will be disabled. This method invokes {@link #clear()} and
     * {@link #setEnabled(boolean)} accordingly.
     *
     * @param basedata the basedata to use
     */
    public void setBaseData(final Map<String, Object> basedata);

    /**
     * Return the container of the sub panel to be inserted into the parent
     * panel.
     *
     * @return The container to show.
     */
    public Container getContainer();

    /**
     * Return the name to use in the tab.
     *
     * @return The name for the object.
     */
    public String getName();

    /**
     * Add the property change listener for notifying whether or not the panel
     * has unsaved changes.
     *
     * @param listener The property change listener to add.
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener);

    /**
     * Return whether or not the panel has unsaved changes.
     *
     * @return flag, whether there are unsaved changes
     */
    public boolean hasSaveableData();

    /**
     * Enable or disable the panel.
     *
     * @param value True iff the panel should be enabled.
     */
    public void setEnabled(final boolean value);

    /**
     * Return whether or not the panel is enabled.
     *
     * @return true iff enabled
     */
    public boolean isEnabled();
}
