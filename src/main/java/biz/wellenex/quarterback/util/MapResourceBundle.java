package biz.wellenex.quarterback.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * implements a {@code java.util.ResourceBundle} with
 * a {@code java.util.Map<String, Object>} as backend.
 * One may use this class to provide specialized content
 * from evaluated source code to I18N-able classes.
 **/
public class MapResourceBundle
        extends ResourceBundle {

    protected Locale mylocale;
    protected Map<String, Object> mymap;


    /**
     * Subclasses must set mylocale and mymap themselves; until then key lookups throw
     * NullPointerException.
     */
    protected MapResourceBundle() { }


    public MapResourceBundle(Locale myl,
            Map<String, Object> fmap) {

        this();

        mylocale = myl;
        mymap = fmap;
    }


    @Override
    public Locale getLocale() {

        return mylocale;
    }


    @Override
    public Enumeration<String> getKeys() {

        return new IteratorEnumeration<>(
                mymap.keySet().iterator());
    }


    @Override
    protected Object handleGetObject(String key) {

        // A key mapped to null counts as absent here, so the parent bundle is asked or
        // MissingResourceException is thrown.
        return mymap.get(key);
    }
}
