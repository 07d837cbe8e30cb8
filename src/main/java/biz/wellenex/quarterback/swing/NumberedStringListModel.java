package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.NumberedStringComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;

/**
 * List model over NumberedStrings, showing their names. "GUI index" is the row in the list, "NS
 * index" the number of the NumberedString in that row. Content may also be given as plain strings;
 * then each string is numbered by its position in the given list.
 */
public class NumberedStringListModel extends AbstractListModel<String>
        implements ChangeableListModel<NumberedString, String> {

    protected final List<NumberedString> content = new ArrayList<>();

    protected boolean sorting = false;
    protected boolean sortbyname = true;

    private JList<String> list;

    public NumberedStringListModel() {
    }

    public NumberedStringListModel(List<NumberedString> l) {
        setContent(l);
    }

    @Override
    public void setList(JList<String> list) {
        this.list = list;
    }

    // NumberedStrings are taken as they are; other elements by their string form, numbered by position
    private static List<NumberedString> toNS(List<?> l) {
        List<NumberedString> r = new ArrayList<>();
        if (l != null) {
            int i = 0;
            for (Object o : l) {
                r.add(o instanceof NumberedString ? (NumberedString) o : new NumberedString(i, String.valueOf(o)));
                i++;
            }
        }
        return r;
    }

    /**
     * Replace the content. One change of the whole list is fired (no removal first), so that a
     * JList over this model keeps its selection until its owner selects in the new content.
     *
     * @param l NumberedStrings or strings.
     */
    public void setContent(List<?> l) {
        int n = content.size();
        content.clear();
        content.addAll(toNS(l));
        if (sorting) {
            sort();
        }
        if (Math.max(n, content.size()) > 0) {
            fireContentsChanged(this, 0, Math.max(n, content.size()) - 1);
        }
    }

    /**
     * Replace the content; in this model the same as setContent.
     */
    public void changeContent(List<?> l) {
        setContent(l);
    }

    public void addContent(List<?> l) {
        List<NumberedString> n = toNS(l);
        if (n.isEmpty()) {
            return;
        }
        content.addAll(n);
        if (sorting) {
            sort();
        }
        fireContentsChanged(this, 0, content.size() - 1);
    }

    public void removeContent() {
        int n = content.size();
        content.clear();
        if (n > 0) {
            fireIntervalRemoved(this, 0, n - 1);
        }
    }

    /**
     * A copy of the entries: callers sort it and give it back after clearing the model.
     */
    public List<NumberedString> getContent() {
        return new ArrayList<>(content);
    }

    /**
     * Add an entry: at the end, or at its place if sorting.
     *
     * @param ns a NumberedString.
     */
    @Override
    public void add(Object ns) {
        insert((NumberedString) ns);
    }

    /**
     * Put an entry in: at the end, or at its place if sorting.
     *
     * @return the GUI index it got.
     */
    protected int insert(NumberedString ns) {
        int idx = content.size();
        if (sorting) {
            idx = Collections.binarySearch(content, ns, comparator());
            idx = idx < 0 ? -idx - 1 : idx + 1;
        }
        content.add(idx, ns);
        fireIntervalAdded(this, idx, idx);
        return idx;
    }

    @Override
    public void addAll(List<NumberedString> l) {
        for (Object ns : l) {
            add(ns);
        }
    }

    @Override
    public NumberedString remove(int guiidx) {
        NumberedString ns = content.remove(guiidx);
        fireIntervalRemoved(this, guiidx, guiidx);
        return ns;
    }

    @Override
    public void clear() {
        removeContent();
    }

    @Override
    public void trimToExternalList(List<NumberedString> external) {
        for (int i = content.size() - 1; i >= 0; i--) {
            if (!external.contains(content.get(i))) {
                remove(i);
            }
        }
    }

    public void setSorting(boolean on) {
        sorting = on;
        if (on) {
            resort();
        }
    }

    /**
     * Sort by name (true, the default) or by number.
     */
    public void setSortByName(boolean on) {
        sortbyname = on;
        if (sorting) {
            resort();
        }
    }

    protected NumberedStringComparator comparator() {
        return new NumberedStringComparator(sortbyname ? NumberedStringComparator.BYNAME : NumberedStringComparator.BYNR);
    }

    protected void sort() {
        Collections.sort(content, comparator());
    }

    /**
     * Sort the entries and tell the listeners.
     */
    protected void resort() {
        if (!content.isEmpty()) {
            sort();
            fireContentsChanged(this, 0, content.size() - 1);
        }
    }

    public int GUI2NSIdx(int guiidx) {
        return guiidx < 0 || guiidx >= content.size() ? -1 : content.get(guiidx).getNr();
    }

    public int[] GUI2NSIdx(int[] guiidx) {
        int[] r = new int[guiidx.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = GUI2NSIdx(guiidx[i]);
        }
        return r;
    }

    /**
     * @return the GUI index of the first entry with the number, -1 if there is none.
     */
    public int NS2GUIIdx(int nsidx) {
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i).getNr() == nsidx) {
                return i;
            }
        }
        return -1;
    }

    public int[] NS2GUIIdx(int[] nsidx) {
        int[] r = new int[nsidx.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = NS2GUIIdx(nsidx[i]);
        }
        return r;
    }

    /**
     * GUI indexes of the entries with the given numbers; numbers not in the list are left out.
     */
    public int[] lazyNS2GUIIdx(int[] nsidx) {
        List<Integer> l = new ArrayList<>();
        for (int n : nsidx) {
            l.add(n);
        }
        return lazyNS2GUIIdx(l);
    }

    /**
     * GUI indexes of the given entries, found by number (Integer) or by name (other elements);
     * entries not in the list are left out. A null list gives none.
     */
    public int[] lazyNS2GUIIdx(List<?> l) {
        List<Integer> r = new ArrayList<>();
        if (l != null) {
            for (Object o : l) {
                int gi = -1;
                if (o instanceof Integer) {
                    gi = NS2GUIIdx((Integer) o);
                } else if (o != null) {
                    for (int i = 0; i < content.size() && gi < 0; i++) {
                        if (o.toString().equals(content.get(i).getName())) {
                            gi = i;
                        }
                    }
                }
                if (gi >= 0) {
                    r.add(gi);
                }
            }
        }
        int[] a = new int[r.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = r.get(i);
        }
        return a;
    }

    @Override
    public int getSize() {
        return content.size();
    }

    @Override
    public String getElementAt(int guiidx) {
        return content.get(guiidx).getName();
    }
}
