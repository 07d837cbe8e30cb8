package biz.wellenex.quarterback.swing;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Iterator over the rows of a {@link MapListTableModel}. <code>set</code> replaces and
 * <code>remove</code> deletes the row last returned by <code>next</code>, both through the model,
 * so its listeners are told.
 *
 * @param <K> key type of the row maps
 * @param <V> value type of the row maps
 * @param <M> type of the row maps
 */
public class MapListTableModelIterator<K, V, M extends Map<K, V>>
        implements Iterator<M> {

    private final MapListTableModel model;

    // index of the next row to return
    private int next = 0;

    // index of the row last returned, -1 if none or removed
    private int current = -1;

    public MapListTableModelIterator(MapListTableModel model) {
        this.model = model;
    }

    @Override
    public boolean hasNext() {
        return next < model.getRowCount();
    }

    @Override
    @SuppressWarnings("unchecked")
    public M next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        current = next++;
        return (M) model.getData().get(current);
    }

    @Override
    public void remove() {
        if (current < 0) {
            throw new IllegalStateException();
        }
        model.remove(current);
        next = current;
        current = -1;
    }

    /**
     * Replace the row last returned by <code>next</code>.
     *
     * @param m the new row.
     */
    @SuppressWarnings("unchecked")
    public void set(M m) {
        if (current < 0) {
            throw new IllegalStateException();
        }
        model.set(current, (Map<String, Object>) m);
    }
}
