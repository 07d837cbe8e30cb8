/*
 * Builds one bundle from the "_p" properties bundles of a class and of each superclass. It walks
 * upward from the given class name and adds each bundle found through addBundle, first for the
 * requested locale, then for the fallback locale if that differs. If the bundle for a name ending
 * in "_E" is missing, the lookup is retried with the suffix removed. The walk ends at the first
 * name Class.forName cannot load, or at a class with no superclass.
 */
package biz.wellenex.quarterback.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Lädt sich selbst aus allen "_p.properties" der Klasse und aller ihrer
 * Super-Klassen.
 * <p>
 *
 * Sollte die gegebene Klasse im Namen '$' enden, wird es gnadenlos
 * abgeräumt.
 */
public class SelfLoadingClassBasedResourceBundle
       extends HierarchicalResourceBundle {

    private final String leafclassname;
    private final Locale locale;
    private final Locale fallbacklocale;

    public SelfLoadingClassBasedResourceBundle(final String classname) {
        this( classname, null, null );
    }

    public SelfLoadingClassBasedResourceBundle(final String classname, final Locale locale, final Locale fallbacklocale) {
        // Only one trailing '$' is removed; a null locale or fallback becomes the JVM default.
        leafclassname = classname.endsWith("$") ? classname.substring(0, classname.length() - 1 ) : classname;
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.fallbacklocale = fallbacklocale == null ? Locale.getDefault() : fallbacklocale;

        loadContents();
    }

    private void loadContents() {
        String nextclassname = leafclassname;

        dropBundles();

        while ( nextclassname != null ) {
            try {
                addBundle(
                        ResourceBundle.getBundle( nextclassname + "_p", locale )
                        );
            }
            catch ( final MissingResourceException mre ) {
                if ( nextclassname.endsWith("_E") ) {
                    // The shortened name is also used for the fallback lookup and the superclass
                    // step, so Class.forName then resolves the name without "_E".
                    nextclassname = nextclassname.substring( 0,
                        nextclassname.length() -2 );
                    try {
                        addBundle(
                            ResourceBundle.getBundle( nextclassname + "_p", locale )
                            );
                    }
                    catch ( final Exception ex ) {
                    }
                }
            }
            if ( fallbacklocale != null && ! fallbacklocale.equals( locale )) {
                try {
                    addBundle(
                        ResourceBundle.getBundle( nextclassname + "_p", fallbacklocale )
                        );
                }
                catch ( final MissingResourceException mre ) {
                }
            }
            try {
                // For java.lang.Object, getSuperclass returns null, and the resulting
                // NullPointerException ends the loop like a class that cannot be loaded. Example:
                // a.Foo extending a.Base tries a.Foo_p, then a.Base_p, then java.lang.Object_p.
                nextclassname = Class.forName( nextclassname ).
                                    getSuperclass().getName();
            }
            catch (final Throwable throwable) {
                nextclassname = null;
            }
        }


    }
}
