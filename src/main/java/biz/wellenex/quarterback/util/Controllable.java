package biz.wellenex.quarterback.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * Dient als Zustandsmonitor und zwischenspeicher.
 *
 */
public class Controllable extends Observable {

	/**
	 * Daten welche dieses objekt verwaltet.
	 */
	protected final Map<String, Object> mydata;

	/**
	 * Statusnotizen zu änderungen seit dem zurücksetzen.
	 */
	protected final Map<String, String> mychanges;

	/**
	 * Boolsche eigenschaften dieses Objekts.
	 */
	protected final Set<String> myflags;

	/**
	 * Untergeordnete Controllablejekte.
	 */
	protected final Set<Controllable> sons;

	/**
	 * Hilfsflag um zu merken ob gerade gemeldet wird.
	 */
	protected boolean notifying = false, renotify = false;

	/**
	 * Das tragende Objekt dieses Controllable.
	 * Unbedingt mit setFather und invalidateFather kontrolliert.
	 */
	protected Controllable father = null;

	public Controllable() {
		this.mydata = new HashMap<>();
		this.mychanges = new HashMap<>();
		this.myflags = new HashSet<>();
		this.sons = new HashSet<>();
	}

	protected void setSon(Controllable son) {
		this.sons.add(son);
	}

	protected void removeSon(Controllable son) {
		this.sons.remove(son);
	}

	/**
	 * Setzt oder wechselt den tragenden Vater.
	 */
	public void setFather(Controllable father) {
		// A null father throws a NullPointerException. Switching fathers leaves this object in the
		// old father's sons unless invalidateFather runs first.
		this.father = father;
		this.father.setSon(this);
	}

	public void invalidateFather() {
		// Throws a NullPointerException when no father is set.
		this.father.removeSon(this);
		this.father = null;
	}

	public Controllable getFather() {
		return father;
	}

	/**
	 * Der Vater hat einen Wert geändert.<br>
	 * Ist es ein Wert welcher bei mir selbst gesetzt ist so breche ab.<br>
	 * Ansonsten markiere dich als geändert.
	 */
	protected void fatherChanged(String key) {
		// A non-null value set on this object hides the father's value, so changes to that key in the
		// father do not affect this object.
		if (mydata.get(key) != null)
			return;
		this.setChanged();
		informSonsOfChange(key);
	}

	/**
	 * Meldet den Söhnen dass ein Wert geändert wurde.
	 */
	protected void informSonsOfChange(String key) {
		for (Controllable son : sons) {
			son.fatherChanged(key);
		}
	}

	public Object put(String key, Object value) {
		// Setting the value a key already has changes nothing, so observers and sons are not
		// notified. The method always returns null.
		if (!EqualityUtilities.equals(value, mydata.get(key))) {
			mydata.put(key, value);
			mychanges.put(key, "CHNG");
			this.setChanged();
			informSonsOfChange(key);
		}
		return null;
	}

	public void setFlag(String flag, boolean recurse) {
		if (myflags.contains(flag))
			return;

		myflags.add(flag);

		this.setChanged();

		if (recurse) {
			for (Controllable son : sons) {
				// A son that already has the flag returns at once, so its own sons are not reached
				// by this call.
				son.setFlag(flag, true);
			}
		}
	}

	public void setFlag(String flag) {
		setFlag(flag, false);
	}

	public void resetFlag(String flag, boolean recurse) {
		if (!myflags.contains(flag))
			return;

		// Unlike setFlag, removing a flag does not mark this object as changed.
		myflags.remove(flag);

		if (recurse) {
			for (Controllable son : sons) {
				son.resetFlag(flag, true);
			}
		}
	}

	public void resetFlag(String flag) {
		resetFlag(flag, false);
	}

	public void setChanged(String key) {
		mychanges.put(key, "CHNG");
		this.setChanged();
		informSonsOfChange(key);
	}

	public Object get(String key) {
		// A null stored here counts as not set and falls back to the father's value.
		Object mine = mydata.get(key);
		if (mine == null && father != null)
			return father.get(key);
		else
			return mine;
	}

	public boolean getFlag(String flag) {
		return myflags.contains(flag);
	}

	public boolean hasChanged(String key) {
		// A change in any ancestor also counts as a change here.
		return mychanges.containsKey(key) || (father != null && father.hasChanged(key));
	}

	public boolean containsKey(String key) {
		return mydata.containsKey(key);
	}

	public boolean containsKey(String key, boolean recurse) {
		return containsKey(key) || (recurse && father != null && father.containsKey(key, true));
	}

	public Iterator<String> keys() {
		return mydata.keySet().iterator();
	}

	@Override
	public void notifyObservers() {
		notifyObservers(null);
	}

	@Override
	public void notifyObservers(Object arg) {
		// A call made while notifying only asks for one more round. The loop repeats until no
		// observer starts another notification.
		if (notifying) {
			renotify = true;
			return;
		}

		notifying = true;
		renotify = true;

		while (renotify) {
			renotify = false;
			super.notifyObservers(arg);
			// Sons are notified after this object's own observers.
			for (Controllable son : sons)
				son.notifyObservers(arg);

			// Changes and flags are cleared after each round, so flags last only until the next
			// notification.
			mychanges.clear();
			myflags.clear();
		}

		notifying = false;
	}

	public Object remove(String key) {
		if (mydata.containsKey(key)) {
			// Like put, removal also informs the sons.
			mychanges.put(key, "CHNG");
			setChanged();
			informSonsOfChange(key);
			return mydata.remove(key);
		} else
			return null;
	}

	@Override
	public String toString() {
		return mydata.toString();
	}
}
