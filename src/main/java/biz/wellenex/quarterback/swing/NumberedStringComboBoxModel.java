package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.NumberedStringComparator;

import java.util.List;

import javax.swing.ComboBoxModel;

/**
 * Combo box model over a list of NumberedStrings. The combo box shows the names; the program works
 * with the numbers. "GUI index" is the row in the combo box, "NS index" is the number
 * (<code>getNr()</code>) of the NumberedString in that row.
 *
 * With index returning on, <code>getSelectedItem</code> gives the number of the selected entry as
 * Integer instead of its name, so a combo box using this model can edit number cells of a table.
 *
 * With sorting on, the entries are kept in order by name (or by number, or by additional number).
 */
public class NumberedStringComboBoxModel extends NumberedStringListModel
        implements ComboBoxModel<String> {

    // GUI index of the selection, -1 for none
    private int selected = -1;

    private boolean addnrfirst = false;
    private boolean indexreturning = false;

    public NumberedStringComboBoxModel() {
    }

    /**
     * @param sorting true to keep the entries sorted.
     */
    public NumberedStringComboBoxModel(boolean sorting) {
        this.sorting = sorting;
    }

    public NumberedStringComboBoxModel(List<NumberedString> l) {
        this(l, false);
    }

    public NumberedStringComboBoxModel(List<NumberedString> l, boolean sorting) {
        this.sorting = sorting;
        setContent(l);
    }

    /**
     * Offer all symbols of a symbol set, by their translated names.
     */
    public NumberedStringComboBoxModel(IntChatSymbolHolder csh) {
        addFromChatSymbolHolder(csh);
    }

    /**
     * Offer the given symbols of a symbol set, by their translated names.
     */
    public NumberedStringComboBoxModel(IntChatSymbolHolder csh, int[] symbols) {
        for (int s : symbols) {
            add(csh.numericToI18NNumberedString(s));
        }
    }

    /**
     * Add all symbols of a symbol set.
     */
    public void addFromChatSymbolHolder(IntChatSymbolHolder csh) {
        for (int s : csh.getAllSymbols()) {
            add(csh.numericToI18NNumberedString(s));
        }
    }

    /**
     * Add the symbols of a symbol set from <code>from</code> to <code>to</code>, both included.
     */
    public void addFromChatSymbolHolder(IntChatSymbolHolder csh, int from, int to) {
        for (int s : csh.getAllSymbols()) {
            if (s >= from && s <= to) {
                add(csh.numericToI18NNumberedString(s));
            }
        }
    }

    /**
     * Add an entry; with sorting on, it is put into its place. The first entry added to an empty
     * model is selected, as in Swing's DefaultComboBoxModel.
     *
     * @param o a NumberedString.
     */
    @Override
    public void add(Object o) {
        int idx = insert((NumberedString) o);
        if (selected >= idx) {
            selected++;
        }
        if (selected < 0 && content.size() == 1) {
            setGUISelectedIndex(0);
        }
    }

    /**
     * Remove the entry at a GUI index.
     */
    @Override
    public NumberedString remove(int guiidx) {
        if (guiidx < 0 || guiidx >= content.size()) {
            return null;
        }
        boolean wasselected = selected == guiidx;
        if (wasselected) {
            selected = content.size() == 1 ? -1 : Math.min(guiidx, content.size() - 2);
        } else if (selected > guiidx) {
            selected--;
        }
        NumberedString ns = super.remove(guiidx);
        if (wasselected) {
            fireContentsChanged(this, -1, -1);
        }
        return ns;
    }

    /**
     * Replace the content; the first entry is selected.
     */
    @Override
    public void setContent(List<?> l) {
        selected = -1;
        super.setContent(l);
        if (!content.isEmpty()) {
            setGUISelectedIndex(0);
        }
    }

    @Override
    public void removeContent() {
        selected = -1;
        super.removeContent();
    }

    /**
     * Add the entries of a list; if nothing was selected, the first entry is.
     */
    @Override
    public void addContent(List<?> l) {
        NumberedString sel = selected >= 0 && selected < content.size() ? content.get(selected) : null;
        super.addContent(l);
        if (sel != null) {
            selected = content.indexOf(sel);
        }
        if (selected < 0 && !content.isEmpty()) {
            setGUISelectedIndex(0);
        }
    }

    /**
     * Replace all entries and keep the selected number selected, if it is still there.
     */
    @Override
    public void changeContent(List<?> l) {
        int ns = getNSSelectedIndex();
        setContent(l);
        int gi = NS2GUIIdx(ns);
        if (gi >= 0) {
            setGUISelectedIndex(gi);
        }
    }

    public List<NumberedString> getList() {
        return content;
    }

    /**
     * Sort by the additional number first.
     */
    public void setAddNrFirst(boolean on) {
        addnrfirst = on;
        if (sorting) {
            resort();
        }
    }

    public void setIndexReturning(boolean on) {
        indexreturning = on;
    }

    @Override
    protected NumberedStringComparator comparator() {
        return addnrfirst ? new NumberedStringComparator(NumberedStringComparator.BYADDNR) : super.comparator();
    }

    // sort and keep the selected entry selected
    @Override
    protected void resort() {
        NumberedString sel = selected >= 0 && selected < content.size() ? content.get(selected) : null;
        sort();
        if (sel != null) {
            selected = content.indexOf(sel);
        }
        fireContentsChanged(this, 0, Math.max(0, content.size() - 1));
    }

    public int NS2GUIIdx(Integer nsidx) {
        return nsidx == null ? -1 : NS2GUIIdx(nsidx.intValue());
    }

    public int GUI2NSAddNr(int guiidx) {
        return guiidx < 0 || guiidx >= content.size() ? -1 : content.get(guiidx).getAddnr();
    }

    /**
     * @return the GUI index of the first entry with the additional number, -1 if there is none.
     */
    public int Addnr2GUIIdx(int addnr) {
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i).getAddnr() == addnr) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsNSIdx(int nsidx) {
        return NS2GUIIdx(nsidx) >= 0;
    }

    public NumberedString getNSbyNSIdx(int nsidx) {
        return NumberedString.getNSfromListbyNSIdx(content, nsidx);
    }

    public NumberedString getNSbyNSIdx(Integer nsidx) {
        return nsidx == null ? null : getNSbyNSIdx(nsidx.intValue());
    }

    /**
     * @return the number of the selected entry, -1 if none is selected.
     */
    public int getNSSelectedIndex() {
        return GUI2NSIdx(selected);
    }

    public int getGUISelectedIndex() {
        return selected;
    }

    public void setGUISelectedIndex(int guiidx) {
        int ns = guiidx < 0 || guiidx >= content.size() ? -1 : guiidx;
        if (ns != selected) {
            selected = ns;
            fireContentsChanged(this, -1, -1);
        }
    }

    /**
     * Select the entry with the given number.
     */
    public void setSelectedItem(int nsidx) {
        setGUISelectedIndex(NS2GUIIdx(nsidx));
    }

    /**
     * Select an entry by its name, by its number (an Integer) or as NumberedString.
     */
    @Override
    public void setSelectedItem(Object o) {
        if (o instanceof NumberedString) {
            setSelectedItem(((NumberedString) o).getNr());
        } else if (o instanceof Integer) {
            setSelectedItem(((Integer) o).intValue());
        } else if (o == null) {
            setGUISelectedIndex(-1);
        } else {
            for (int i = 0; i < content.size(); i++) {
                if (o.toString().equals(content.get(i).getName())) {
                    setGUISelectedIndex(i);
                    return;
                }
            }
        }
    }

    /**
     * @return the name of the selected entry, or its number with index returning on; null if none
     * is selected.
     */
    @Override
    public Object getSelectedItem() {
        if (selected < 0 || selected >= content.size()) {
            return null;
        }
        return indexreturning ? (Object) content.get(selected).getNr() : content.get(selected).getName();
    }

}
