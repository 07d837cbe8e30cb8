package biz.wellenex.quarterback.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A {@link Map} that informs all registered {@link PropertyChangeListener}s
 * about changes.
 *
 * For the names of the generated {@link java.beans.PropertyChangeEvent}s see
 * the interface of {@link Map}: The name is the {@link Object#toString()
 * stringifed Key} of the changed entry. For changes during transactions, see
 * {@link #startTransaction(java.lang.String)}
 *
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public class TalkingMap<K, V> implements Map<K, V> {

    /**
     * Changes made directly to this backing map, which is not copied, fire no events.
     */
    private final Map<K, V> map;
    private final PropertyChangeSupport pcs;

    private boolean intransaction;
    private boolean autocleartransaction;
    /**
     * Stringified keys touched during the running transaction. Keys with equal toString output
     * collapse into one entry. The same set object is sent with _TRANSACTIONEND and cleared at the
     * next start.
     */
    private final Set<String> transactionparts;

    /**
     * A {@link TalkingMap} that forwards to another {@link Map}.
     *
     * @param map the {@link Map} to forward to
     */
    public TalkingMap(final Map<K, V> map) {
        this.map = map;
        pcs = new PropertyChangeSupport(this);
        intransaction = false;
        autocleartransaction = false;
        transactionparts = new HashSet<>();
    }

    /**
     * An empty {@link TalkingMap}.
     */
    public TalkingMap() {
        this(new HashMap<>());
    }

    /**
     * Adds the given {@link PropertyChangeListener} to the list. The listener
     * is registered for all properties. The same listener object may be added
     * more than once, and will be called as many times as it is added. If
     * <CODE>listener</CODE> is null, no exception is thrown and no action is
     * taken.
     *
     * @param listener the PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(
            final PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    /**
     * Adds a {@link PropertyChangeListener} for a specific property. The
     * listener will be invoked only when a call on firePropertyChange names
     * that specific property. The same listener object may be added more than
     * once. For each property, the listener will be invoked the number of times
     * it was added for that property. If
     * <CODE>propertyName</CODE> or <CODE>listener</CODE> is null, no exception
     * is thrown and no action is taken.
     *
     * @param propertyName The name of the property to listen on.
     * @param listener The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(
            final String propertyName, final PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Returns an array of all the listeners that were added to the
     * PropertyChangeSupport object with addPropertyChangeListener().
     *
     * @return all of the PropertyChangeListeners added or an empty array if no
     * listeners have been added
     */
    public PropertyChangeListener[] getPropertyChangeListeners() {
        return pcs.getPropertyChangeListeners();
    }

    /**
     * Returns an array of all the listeners which have been associated with the
     * named property.
     *
     * @param propertyName name of the property to find listeners for
     * @return all of the PropertyChangeListeners associated with the property
     * or an empty array if no such listeners have been added
     */
    public PropertyChangeListener[] getPropertyChangeListeners(
            final String propertyName) {
        return pcs.getPropertyChangeListeners(propertyName);
    }

    /**
     * Checks to see if there are any listeners for a specific property.
     *
     * @param propertyName the name of the property to check listeners for
     * @return true if there are one or more listeners for the given property
     */
    public boolean hasListeners(final String propertyName) {
        return pcs.hasListeners(propertyName);
    }

    /**
     * Removes a PropertyChangeListener from the listener list. This removes a
     * PropertyChangeListener that was registered for all properties.
     *
     * @param listener The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(
            final PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    /**
     * Removes a PropertyChangeListener for a specific property.
     *
     * @param propertyName The name of the property that was listened on.
     * @param listener The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(final String propertyName,
            final PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Starts a transation. The transaction is finished by
     * {@link #commitTransaction() }. Only one transaction is permitted at the
     * same time.
     *
     *
     * @param reason The reason for the new transaction.
     * @throws IllegalStateException There was still a running transaction.
     */
    public void startTransaction(String reason) {
        // Rejects a nested start before anything is cleared or fired, so the running transaction's
        // key set stays intact.
        if (intransaction) {
            throw new IllegalStateException("error.transactionrunning");
        }
        if (reason == null) {
            reason = "";
        }
        transactionparts.clear();
        intransaction = true;
        // The old value is null, so PropertyChangeSupport always delivers this event, even for an
        // empty reason.
        pcs.firePropertyChange("_TRANSACTIONSTART", null, reason);
    }

    /**
     * Starts a transation. The transaction is finished by
     * {@link #commitTransaction() }. Only one transaction is permitted at the
     * same time.
     *
     * @throws IllegalStateException There was still a running transaction.
     */
    public void startTransaction() {
        startTransaction("");
    }

    /**
     * Is there a running transaction started with
     * {@link #startTransaction(java.lang.String)}?
     *
     * @return Is there a running transaction?
     */
    public boolean isInTransaction() {
        return intransaction;
    }

    /**
     * Commits and ends a transaction.
     *
     * @throws IllegalStateException There was no running transaction.
     */
    public void commitTransaction() {
        if (!intransaction) {
            throw new IllegalStateException("error.transactionnotrunning");
        }
        // The flag is reset before firing, so listeners may start a new transaction or make
        // changes that fire normal events.
        intransaction = false;
        pcs.firePropertyChange("_TRANSACTIONEND", null, transactionparts);
    }

    /**
     * Enabled/Disables the clearing of the map during {@link #clear()} in an
     * automatically started transaction. Default to disable.
     *
     * @param enabled New value.
     */
    public void setAutoClearTransaction(final boolean enabled) {
        autocleartransaction = enabled;
    }

    /**
     * Is automatical Transaction for {@link #clear()} enabled/disabled?
     *
     * @return Is automatical Transaction for {@link #clear()} enabled/disabled?
     * @see #setAutoClearTransaction(boolean)
     */
    public boolean isAutoClearTransaction() {
        return autocleartransaction;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public void clear() {
        boolean auto = false;
        // An automatic transaction is only opened when none is running. It is committed at the
        // end, and a running one is left open.
        if (autocleartransaction && !intransaction) {
            startTransaction();
            auto = true;
        }
        if (intransaction) {
            // Keys are collected before clearing, since they cannot be read afterwards.
            map.keySet().forEach((o) -> transactionparts.add(o.toString()));
            map.clear();
        } else {
            Iterator<Entry<K, V>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Entry<K, V> entry = it.next();
                String property = entry.getKey().toString();
                V oldValue = entry.getValue();
                // The entry is removed before its event fires, so listeners already see the map
                // without it.
                it.remove();
                pcs.firePropertyChange(property, oldValue, null);
            }
        }
        if (auto) {
            commitTransaction();
        }
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(final Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(final Object value) {
        return map.containsValue(value);
    }

    @Override
    public Collection<V> values() {
        // Backing views are returned directly. Changes made through them fire no events and are
        // not recorded in a transaction.
        return map.values();
    }

    @Override
    public void putAll(final Map<? extends K, ? extends V> m) {
        if (intransaction) {
            // Keys are recorded before putAll; keys must not be null because toString is called on
            // them.
            m.keySet().forEach((key) -> {
                transactionparts.add(key.toString());
            });
            map.putAll(m);
        } else {
            // Outside a transaction, each entry fires its own event in the iteration order of m.
            // PropertyChangeSupport skips an event whose old and new values are equal and
            // non-null.
            m.entrySet().stream().forEach((entry) -> {
                K key = entry.getKey();
                V oldValue = map.get(key);
                V newValue = entry.getValue();
                map.put(key, newValue);
                pcs.firePropertyChange(key.toString(), oldValue, newValue);
            });
        }
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }

    @Override
    public Set<K> keySet() {
        return map.keySet();
    }

    @Override
    public V get(final Object key) {
        return map.get(key);
    }

    @Override
    public V remove(final Object key) {
        // The key must not be null. Removing an absent key still fires an event with null old and
        // new values, which PropertyChangeSupport delivers.
        V oldValue = map.remove(key);
        if (intransaction) {
            transactionparts.add(key.toString());
        } else {
            pcs.firePropertyChange(key.toString(), oldValue, null);
        }
        return oldValue;
    }

    @Override
    public V put(final K key, final V value) {
        // The backing map is changed first and the event fires afterwards. The key must not be
        // null.
        V oldValue = map.put(key, value);
        if (intransaction) {
            transactionparts.add(key.toString());
        } else {
            pcs.firePropertyChange(key.toString(), oldValue, value);
        }
        return oldValue;
    }

    @Override
    public String toString() {
        // super.toString gives the class name and identity hash, not the contents.
        return super.toString() + " : " + map.toString();
    }

    @Override
    public boolean equals(final Object o) {
        return o == this || map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
