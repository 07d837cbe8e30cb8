/*
 * Fills a combo box model with locales sorted by LocaleComparator: either every locale the runtime
 * offers, or the given values as Locale objects or as strings converted by LocaleConverter. When
 * withunselected is set, a localized "unselected" text sits at index 0, and the index/locale
 * methods skip it, mapping it to null or an empty id.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.LocaleComparator;
import biz.wellenex.quarterback.util.LocaleConverter;
import biz.wellenex.quarterback.util.RB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;

public class LocaleComboBoxModel extends DefaultComboBoxModel<Object> {

    private final ResourceBundle rb;
    private final boolean withunselected;

    public LocaleComboBoxModel(boolean withunselected, List<?> values) {
        super();
        rb = RB.getBundle(this);
        this.withunselected = withunselected;

        initEntries(values);
    }

    public LocaleComboBoxModel(boolean withunselected) {
        this(withunselected, null);
    }

    public LocaleComboBoxModel() {
        this(false, null);
    }

/////// internals
    private void initEntries(List<?> values) {
        List<Locale> vals;
        if(values==null) {
            // With no values, all available locales are used; the fixed-size list from
            // Arrays.asList still allows the in-place sort below.
            vals = Arrays.asList(Locale.getAvailableLocales());
        } else {
            vals = new ArrayList<>();
            for(Object va: values) {
                // Anything that is not a Locale is converted from its toString text, so a null
                // entry fails here.
                vals.add(va instanceof Locale? (Locale)va: LocaleConverter.stringToLocale(va.toString()));
            }
        }

        vals.sort(LocaleComparator.getInstance());

        // Clears the model first, so the entries end up exactly as the placeholder plus the sorted
        // list.
        removeAllElements();

        if(withunselected)
            addElement(RB.getString(rb, "element.unselected"));

        for(Locale loc: vals) {
            addElement(loc);
        }
    }
////// public interface

    /** Find the index of a locale. */
    public int localeToIndex(Locale lc) {
        int si, ei;

        // A null locale maps to the last entry, or to the first locale slot if that is larger; for
        // example, five entries with the placeholder give index 4.
        if(lc==null)
            return Math.max(getSize()-1, withunselected? 1: 0);

        // The search starts after the placeholder, so a locale is never compared with the
        // "unselected" text.
        si = withunselected? 1: 0; ei = getSize();

        for(;si<ei;si++) {
            if(lc.equals(getElementAt(si)))
                return si;
        }

        // An unknown locale yields 0, which is the placeholder when present and otherwise the
        // first locale.
        return 0;
    }

    /** Find the index of the locale with the given locale id. */
    public int localeIDToIndex(String localeid) {
        if(localeid==null || localeid.length()==0)
            return 0;

        return localeToIndex(LocaleSelector.iDToLocale(localeid));
    }

    /** Find the locale for the index. */
    public Locale indexToLocale(int index) {
        // Only index 0 with the placeholder maps to null; any other index is cast to Locale.
        return (index==0 && withunselected)? null: (Locale)getElementAt(index);
    }

    /** Find the locale id for the given index. */
    public String indexToLocaleID(int index) {
        return (index==0 && withunselected)? "": LocaleSelector.localeToID((Locale)getElementAt(index));
    }

}
