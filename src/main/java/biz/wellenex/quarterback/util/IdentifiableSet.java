package biz.wellenex.quarterback.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Set für Objekte, welche das Identifiable-Interface implementieren. Das
 * bedeutet, dass über die eindeutige id() ein Objekt von einem anderen
 * unterscheidbar ist.
 *
 * Synchronisierung findet nicht statt.
 *
 * @param <I>
 */
public class IdentifiableSet<I extends Identifiable> implements Set<I> {

    /**
     * Keyed by id(), so the elements' equals() is never used. Iteration follows HashMap order.
     */
    private final Map<Integer, I> map = new HashMap<>();

    public IdentifiableSet() {
    }

    public IdentifiableSet(Collection<? extends I> col) {

        this();

        // Doppelte ids führen zu einer Exception
        for (Identifiable i : col) {
            // Duplicate ids within col throw here, whereas add only returns false.
            if (!add((I) i)) {
                throw new IllegalArgumentException("error.duplicateelement");
            }
        }

    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * Prüft, ob ein Element mit gleicher id enthalten ist.
     */
    @Override
    public boolean contains(Object o) {
        // Any Identifiable with a matching id counts, even if it is a different object.
        return (o instanceof Identifiable) && map.containsKey(((Identifiable) o).id());
    }

    @Override
    public Iterator<I> iterator() {
        return map.values().iterator();
    }

    @Override
    public Object[] toArray() {
        return map.values().toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return map.values().toArray(a);
    }

    /**
     * @param e Identifiable
     */
    @Override
    public boolean add(I e) {
        // If the id is already present the first element stays. e must not be null.
        I present = map.get(e.id());
        if (present == null) {
            map.put(e.id(), e);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean remove(Object o) {
        if (o instanceof Identifiable) {
            // Removes the stored element with that id, even if o is a different object.
            return map.remove(((Identifiable) o).id()) != null;
        }
        return false;
    }

    /**
     * Ob alle iterierte Elemente enthalten sind.
     */
    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object x : c) {
            if (!contains(x)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fügt die iterierte Elemente hinzu, soweit noch nicht enthalten.
     */
    @Override
    public boolean addAll(Collection<? extends I> c) {
        boolean success = false;
        for (Identifiable i : c) {
            if (!contains(i)) {
                // success is true if at least one element was added.
                success |= add((I) i);
            }
        }
        return success;
    }

    /**
     * Only keep the elements in this collection which are contained in the
     * specified collection.
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        boolean success = false;
        // qa collects the ids of c. Objects that are not Identifiable are ignored, so a c without
        // any of them empties the set.
        QuickIntArray qa = new QuickIntArray(true, true);
        for (Object x : c) {
            if (x instanceof Identifiable) {
                qa.insert(((Identifiable) x).id());
            }
        }
        Iterator<Integer> xiter = map.keySet().iterator();

        while (xiter.hasNext()) {
            if (!qa.contains(xiter.next())) {
                // Removing through the key iterator also removes the entry from map.
                xiter.remove();
                success = true;
            }
        }
        return success;
    }

    /**
     * Entfernt die iterierte Elemente Objekte, soweit enthalten.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        boolean success = false;
        for (Object x : c) {
            success |= remove(x);
        }
        return success;
    }

    @Override
    public void clear() {
        map.clear();
    }

    /**
     * Gibt Inhalt der Set als String zurück, getrennt durch Komma. 
     */
    @Override
    public String toString() {
        // Example: elements a and b give "{[IS] a, b}"; an empty set gives "{[IS]}".
        StringBuilder res = new StringBuilder("{[IS]");
        String sep = " ";
        for (Object obj : this) {
            res.append(sep).append(obj.toString());
            sep = ", ";
        }
        res.append("}");
        return res.toString();
    }

}
