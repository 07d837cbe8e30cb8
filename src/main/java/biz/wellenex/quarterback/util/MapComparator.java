package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.core.Catcher;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Compares two maps, based on configured key set.
 * Sub items are compared with optionally assigned comparator
 * 
 * @param <K> the type of map keys
 * @param <V> the type of map values
 */
public class MapComparator<K, V>
        implements Comparator<Map<K, V>> {
    
    /**
     * compkey, ascending and elementcomparator are parallel arrays: index i holds key, direction
     * and comparator of the i-th sort level.
     */
    private K[] compkey;
    private boolean[] ascending;
    private Comparator<V>[] elementcomparator;


    @SuppressWarnings("unchecked")
    public MapComparator() {
        // After this constructor alone, ascending and elementcomparator stay null and compkey is
        // empty, so compare returns 0 for any two maps.
        this.compkey = (K[])new Object[0];
    }


    @SuppressWarnings("unchecked")
    /**
     * Constructs the instance specifying the compare <em>key</em>
     * and sets {@code ascending} to {@code true}.
     * Sets internal comparator of elements to {@code null}.
     * 
     * @param key
     */
    public MapComparator(K key) {
        this();
        setCompareKey(key);
    }


    @SuppressWarnings("unchecked")
    /**
     * Constructs the instance specifying the compare <em>key</em>
     * and sets {@code ascending} to the given value.
     * Sets internal comparator of elements to {@code null}.
     * 
     * @param key
     * @param ascending
     */
    public MapComparator(K key, boolean ascending) {
        this();
        setCompareKey(key, ascending);
    }


    @SuppressWarnings("unchecked")
    /**
     * Constructs the instance specifying the compare <em>key</em>
     * and sets {@code ascending} to {@code true}.
     * Sets comparator.
     * 
     * @param key
     * @param comparator
     */
    public MapComparator(K key,
            Comparator<V> comparator) {

        this();
        setCompareKey(key, comparator);
    }


    /**
     * Constructs the instance specifying the compare <em>key</em>, 
     * {@code ascending} and the comparator.
     * 
     * @param key
     * @param ascending
     * @param comparator
     * @see #setCompareKey(Object,boolean,Comparator)
     */
    @SuppressWarnings("unchecked")
    public MapComparator(K key, boolean ascending,
            Comparator<V> comparator) {

        this();
        setCompareKey(key, ascending, comparator);
    }


    /**
     * Constructs the instance specifying the array of compare keys.
     * Compare keys are to be evaluated in array order.
     * {@code ascending} is set to {@code true}.
     * Sets internal comparator of elements to {@code null}.
     * 
     * @param keys
     */
    @SuppressWarnings("unchecked")
    public MapComparator(K[] keys) {
        this();
        setCompareKeys(keys);
    }


    /**
     * Constructs the instance specifying the array of compare keys.
     * Compare keys are to be evaluated in array order.
     * Sets internal comparator of elements to {@code null}.
     * 
     * @param keys
     * @param ascending
     */
    @SuppressWarnings("unchecked")
    public MapComparator(K[] keys, boolean[] ascending) {
        this();
        setCompareKeys(keys, ascending);
    }


    /**
     * Constructs the instance specifying the array of compare keys.
     * Compare keys are to be evaluated in array order.
     * {@code ascending} is set to {@code true}.
     * 
     * @param keys
     * @param comparators
     */
    @SuppressWarnings("unchecked")
    public MapComparator(K[] keys,
            Comparator<V>[] comparators) {

        this();
        setCompareKeys(keys, comparators);
    }


    /**
     * Constructs the instance specifying the array of compare keys.
     * Compare keys are to be evaluated in array order.
     * 
     * @param keys
     * @param ascending
     * @param comparators
     */
    @SuppressWarnings("unchecked")
    public MapComparator(K[] keys,
            boolean[] ascending,
            Comparator<V>[] comparators) {

        this();
        setCompareKeys(keys, ascending, comparators);
    }


    /**
     * Constructs the instance specifying the compare key
     * and other parameters as a list of entries, each entry following
     * this specification:
     * <ul>
     * <li>Each element of the list is a {@code Map<String, Object> }</li>
     * <li>Each map contains at least the key {@code KEY} for the key,
     * optionally the key {@code ASCENDING} with a Boolean for ascending and
     * optionally the key {@code COMPARATOR} with a Comparator for elements</li>
     * </ul>
     * @param constraints
     * @see #setCompareConstraints(List)
     */
    public MapComparator(List<Map<String, Object>> constraints) {
        setCompareConstraints(constraints);
    }


    /**
     * Sets the compare key.
     * 
     * @param key
     * @param ascending
     * @param comparator
     * @throws NullPointerException if key is {@code null}
     */
    @SuppressWarnings("unchecked")
    public void setCompareKey(K key, boolean ascending,
            Comparator<V> comparator) {

        if (key == null) {
            throw new NullPointerException("Compare key is null!");
        }

        // Replaces all earlier keys with this single one.
        compkey = (K[])new Object[]{key};
        this.ascending = new boolean[]{ascending};
        this.elementcomparator = new Comparator[]{comparator};
    }


    /**
     * Sets the compare key.
     * 
     * @param key
     * @param ascending
     * @throws NullPointerException if key is {@code null}
     */
    public void setCompareKey(K key, boolean ascending) {

        setCompareKey(key, ascending, null);
    }


    /**
     * Sets the compare key.
     * 
     * @param key
     * @param comparator
     * @throws NullPointerException if key is {@code null}
     */
    public void setCompareKey(K key,
            Comparator<V> comparator) {

        setCompareKey(key, true, comparator);
    }


    /**
     * Sets the compare key.
     * 
     * @param key
     * @throws NullPointerException if key is {@code null}
     */
    public void setCompareKey(K key) {

        setCompareKey(key, true, null);
    }


    /**
     * Sets compre key and other infos as a list of maps, see {@link #MapComparator(java.util.List) }
     *
     * @param keyspecifications
     * @throws NullPointerException if key is {@code null}
     * @deprecated Use {@link #setCompareConstraints(List)} instead
     */
    @Deprecated
    public void setCompareKey(
            List<Map<String, Object>> keyspecifications) {

        setCompareConstraints(keyspecifications);
    }


    /**
     * Sets the array of keys and the comparator
     * for each key is taken from comparators
     * 
     * @param keys
     * @param ascending
     * @param comparators
     * @throws NullPointerException if key is {@code null}
     * @throws IllegalStateException if lenght of key and comparators-array differ
     */
    @SuppressWarnings("unchecked")
    public void setCompareKeys(K[] keys, boolean[] ascending,
            Comparator<V>[] comparators) {
        
        if (keys == null) {
            throw new NullPointerException("Compare key array is null!");
        }
        
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == null) {
                throw new NullPointerException("Compare key at position " + 
                        i + " is null");
            }
        }
        
        // Checked after the null checks, so a null array or element reports NullPointerException
        // before an empty array is rejected.
        if (keys.length < 1) {
            throw new IllegalStateException("Compare keys array length is null");
        }

        // A null ascending means every key sorts ascending. comparators gets no such default and
        // must be non-null.
        if (ascending == null) {
            ascending = new boolean[keys.length];
            Arrays.fill(ascending, true);
        }

        if (comparators.length != keys.length) {
            throw new IllegalStateException("Compare keys (" + keys.length + 
                    ") and comparators (" + comparators.length + 
                    ") array must be of same length");
        }

        if (ascending.length != keys.length) {
            throw new IllegalStateException("Ascending flags (" + keys.length + 
                    ") and comparators (" + comparators.length + 
                    ") array must be of same length");
        }
        
        // The arrays are stored as given. Later changes to the caller's arrays change the
        // ordering.
        this.compkey = keys;
        this.ascending = ascending;
        this.elementcomparator = comparators;
    }


    /**
     * Sets the array of keys and the comparator
     * for each key is taken from comparators
     * 
     * @param keys
     * @param comparators
     * @throws NullPointerException if key is {@code null}
     * @throws IllegalStateException if length of key and comparators-array differ
     */
    public void setCompareKeys(K[] keys,
            Comparator<V>[] comparators) {
        
        setCompareKeys(keys, null, comparators);
    }


    /**
     * Sets the array of keys and the comparator to {@code null}
     * 
     * @param keys
     * @param ascending
     * @throws NullPointerException if key is {@code null}
     */
    public void setCompareKeys(K[] keys, boolean[] ascending) {
        
        // A fresh array holds only null entries, so every key uses natural order or toString.
        setCompareKeys(keys, ascending, new Comparator[keys.length]);
    }


    /**
     * Sets the array of keys and the comparator to {@code null} and
     * all {@code ascending} to {@code  true}.
     * 
     * @param keys
     * @throws NullPointerException if key is {@code null}
     */
    public void setCompareKeys(K[] keys) {
        
        setCompareKeys(keys, null, new Comparator[keys.length]);
    }


    /**
     * Sets the comparator of elements for a single compare key.
     *
     * @param elementcomparator
     */
    public void setElementComparator(Comparator<V> elementcomparator) {
        // Only allowed with at most one key; writes into the current comparator array in place.
        if (this.compkey.length > 1) {
            throw new IllegalArgumentException("elementcomparator array must be of same length as key array");
        }
        this.elementcomparator[0] = elementcomparator;
    }


    /**
     * Sets comparator for compared objects.
     * If an entry is null, the natural order or {@code .toString()} is used
     * to compare the objects of that field.
     * 
     * @param elementcomparator
     */
    public void setElementComparators(Comparator<V>[] elementcomparator) {

        if (elementcomparator.length != this.compkey.length) {
            throw new IllegalStateException("Compare keys (" + this.compkey.length + ") and comparators (" + elementcomparator.length + ") array must be of same length");
        }
        this.elementcomparator = elementcomparator;
    }


    /**
     * Each map of the compareKey list follows this specification:
     * <ul>
     * <li>Each map contains at least the key {@code KEY} for the key,
     * optionally the key {@code ASCENDING} with a Boolean for ascending and
     * optionally the key {@code COMPARATOR} with a Comparator for elements</li>
     * </ul>
     * 
     * @param compkeyconstraints
     * @throws NullPointerException if key is {@code null}
     */
    public void setCompareConstraints(
            List<Map<String, Object>> compkeyconstraints) {

        // Fields are replaced before each entry is checked, so an exception leaves partly filled
        // arrays behind.
        int keysize = compkeyconstraints.size();
        compkey = (K[]) new Object[keysize];
        ascending = new boolean[keysize];
        elementcomparator = new Comparator[keysize];

        int i = 0;
        for (Map<String, Object> compkeyspec : compkeyconstraints) {

            compkey[i] = (K) compkeyspec.get("KEY");
            if (compkey[i] == null) {
                throw new NullPointerException("Compare key at position "
                        + i + " is null");
            }

            // A present "ASCENDING" entry with a null value fails on unboxing with
            // NullPointerException.
            ascending[i] = compkeyspec.containsKey("ASCENDING") ? 
                    (Boolean) compkeyspec.get("ASCENDING") : true;
            elementcomparator[i] = 
                    (Comparator<V>) compkeyspec.get("COMPARATOR");
            i++;
        }
    }


    @Override
    @SuppressWarnings("unchecked")
    public int compare(Map<K, V> mone, Map<K, V> mtwo) {
        
        // Keys are compared in array order; the first non-zero result decides.
        for (int i = 0; i < compkey.length; i++) {
            V o1 = mone.get(compkey[i]);
            V o2 = mtwo.get(compkey[i]);
            int order;
            // A missing or null value sorts before any present value ascending, and after it
            // descending, because negation applies here too.
            if (o1 == null && o2 == null) {
                order = 0;

            } else if (o1 == null) {
                order = -1;

            } else if (o2 == null) {
                order = 1;

            } else {
                if (elementcomparator[i] != null) {
                    order = elementcomparator[i].compare(o1, o2);

                } else {
                    if (o1 instanceof Comparable) {
                        // if not comparable with expected class,
                        // try string representation
                        order = Catcher.recoverGet(() -> ((Comparable)o1).
                                compareTo(o2),
                                () -> o1.toString().compareTo(o2.toString()));
                    } else {
                        // String fallback is case-sensitive and lexicographic, so "10" sorts
                        // before "9".
                        order = o1.toString().compareTo(o2.toString());
                    }
                }
            }

            if (order != 0) {
                // Descending keys return the reversed sign, which also holds for Integer.MIN_VALUE.
                return ascending[i] ? order : Integer.compare(0, order);
            }
        }

        return 0;
    }


    @Override
    public boolean equals(Object other) {
        
        if (other == this) {
            return true;
        
        } else if (other instanceof MapComparator) {
            MapComparator mc = (MapComparator)other;
            if (mc.compkey.length != this.compkey.length) {
                return false;
            
            } else {
                for (int i = 0; i < this.compkey.length; i++) {
                    // Equal only with the same keys in the same order, the same directions, and
                    // comparators equal by equals() or both null.
                    if (!(mc.compkey[i].equals(this.compkey[i])) ||
                            mc.ascending[i] ^ this.ascending[i] ||
                            ((mc.elementcomparator[i] == null) ^ 
                            (this.elementcomparator[i] == null)) ||
                            (this.elementcomparator[i] != null && 
                            !(this.elementcomparator[i].
                            equals(mc.elementcomparator[i])))) {
                        return false;
                    }
                }
                
                return true;
            }
        
        } else {
            return false;
        }
    }


    @Override
    public int hashCode() {
        int ret = 1598499214;

        // XOR ignores key order, so instances with reordered keys share a hash while not being
        // equal.
        for (Object o : compkey) {
            ret ^= o.hashCode();
        }

        // The mask grows per position, so the pattern of directions matters. For example, (true,
        // false) XORs in 69 and then -70.
        int negbit = 69;
        if (ascending != null) {
            for (boolean a : ascending) {
                ret ^= a ? negbit : -negbit;
                negbit++;
            }
        }

        if (elementcomparator != null) {
            for (Comparator<V> c : elementcomparator) {
                if (c != null) {
                    ret ^= c.hashCode();
                }
            }
        }
        return ret;
    }


    @Override
    public String toString() {
        return "(MComp, compkey: " + Arrays.toString(compkey) + 
                ", ascending: " + Arrays.toString(ascending) + 
                ", elemcomp: " + Arrays.toString(elementcomparator) + ")";
    }
}
