/*
 * Overlays a map of defaults (the second) with a first map. Lookups try the first map and fall
 * back to the second, while clear, put, putAll and remove act on the first map only. Key, value
 * and entry views are rebuilt as unmodifiable snapshots on each call, so a key in the first map
 * hides that key's default.
 */
package biz.wellenex.quarterback.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map that overlays a second map of default values with a first map.
 * Reads prefer the first map; all modifications go to the first map only.
 */
public class HiddenDefaultValueMap<K, V> implements Map<K, V> {

	private final Map<K, V> firstmap;
	private final Map<K, V> secondmap;

	public HiddenDefaultValueMap (final Map<K, V> firstmap, final Map<K, V> secondmap) {
		this.firstmap = firstmap;
		this.secondmap = secondmap;
	}

	@Override
	public void clear () {
		this.firstmap.clear ();
	}

	@Override
	public boolean containsKey (final Object key) {
		return this.firstmap.containsKey (key) || this.secondmap.containsKey (key);
	}

	@Override
	public boolean containsValue (final Object value) {
		// A default whose key is hidden by the first map still counts as contained here.
		return this.firstmap.containsValue (value) || this.secondmap.containsValue (value);
	}

	@Override
	public Set<Entry<K, V>> entrySet () {
		final var entryset = new HashSet<Entry<K, V>> ();

		for (final var dflt: this.secondmap.entrySet ()) {
			if (!this.firstmap.containsKey (dflt.getKey ())) {
				entryset.add (dflt);
			}
		}

		entryset.addAll (this.firstmap.entrySet ());
		return Collections.unmodifiableSet (entryset);
	}

	@Override
	public V get (final Object key) {
		// Tests containsKey rather than null, so a key mapped to null in the first map still hides
		// its default.
		return this.firstmap.containsKey (key) ? this.firstmap.get (key) :
				this.secondmap.get (key);
	}

	@Override
	public boolean isEmpty () {
		return this.firstmap.isEmpty () && this.secondmap.isEmpty ();
	}

	@Override
	public Set<K> keySet () {
		final var keys = new HashSet<K> (this.secondmap.keySet ());
		keys.addAll (this.firstmap.keySet ());
		return Collections.unmodifiableSet (keys);
	}

	@Override
	public V put (final K key, final V value) {
		// The old value may be a default from the second map.
		final V oldvalue = get (key);
		this.firstmap.put (key, value);
		return oldvalue;
	}

	@Override
	public void putAll (final Map<? extends K, ? extends V> map) {
		this.firstmap.putAll (map);
	}

	@Override
	public V remove (final Object key) {
		// Only the first map loses the key, so get afterwards returns the default again, if one
		// exists.
		final V oldvalue = get (key);
		this.firstmap.remove (key);
		return oldvalue;
	}

	@Override
	public int size () {
		// Counts the union of keys by building the key set on every call.
		return keySet ().size ();
	}

	@Override
	public Collection<V> values () {
		// First-map values come first, followed by the defaults whose keys are not hidden.
		final List<V> values = new ArrayList<V> (this.firstmap.size () + this.secondmap.size ());
		values.addAll (this.firstmap.values ());

		for (final Map.Entry<K, V> dflt: this.secondmap.entrySet ()) {
			if (!this.firstmap.containsKey (dflt.getKey ())) {
				values.add (dflt.getValue ());
			}
		}

		return Collections.unmodifiableCollection (values);
	}

}
