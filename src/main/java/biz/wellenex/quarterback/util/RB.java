/*
 * Hands out ResourceBundles cached per bundle name and locale, each one a
 * SelfLoadingClassBasedResourceBundle, and offers lookups that return the key itself instead of
 * throwing when the key is missing. A class maps to a bundle name through its fully qualified
 * name. A trailing "_E" is stripped for enums and "_I" for ChatSymbolHolder types, so such a class
 * shares the bundle of the stripped name. The modifier lookups try dotted key variants from most
 * to least specific before falling back to the base key.
 */
package biz.wellenex.quarterback.util;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Minimale Unterstützung des Nachschlagens in .properties . Die Klasse
 * erleichtert nur den Zugriff auf Schlüssel und bietet keine Funktionen wie
 * "MessageFormat.format" an.
 */
public final class RB {
    /**
     * Keyed by bundle name, "_" and Locale.toString(), e.g. "a.b.Foo_de_DE". Entries are never
     * removed, so each bundle is built and loaded once per key and then reused.
     */
    private static final Map<String, SelfLoadingClassBasedResourceBundle> locales = new ConcurrentHashMap<>();
    /**
     * Read only when a bundle is first created; bundles already in the cache keep the fallback
     * they were built with.
     */
    private static Locale fallbacklocale = Locale.getDefault();

    private RB() {
    }

    public static void setFallbackLocale(Locale fallbacklocale) {
        RB.fallbacklocale = fallbacklocale;
    }

    public static ResourceBundle getBundle(final Object instance,
            final Locale locale) {
        return getBundle(instance.getClass(), locale);
    }

    public static ResourceBundle getBundle(final Object instance) {
        return getBundle(instance.getClass());
    }

    private static String classNameToBundleName(final Class<?> classs) {
        final String bundlename = classs.getName();
        // Both the suffix and the type must match. Example: the enum a.b.Color_E becomes
        // a.b.Color, while a non-enum class a.b.Foo_E keeps its full name.
        return (bundlename.endsWith("_E") && Enum.class.isAssignableFrom(classs))
                || (bundlename.endsWith("_I") && ChatSymbolHolder.class.isAssignableFrom(classs))
                        ? bundlename.substring(0, bundlename.length() - 2)
                        : bundlename;
    }

    public static ResourceBundle getBundle(final Class<?> clazz, final Locale locale) {
        return getBundle(classNameToBundleName(clazz), locale);
    }

    public static ResourceBundle getBundle(final Class<?> clazz) {
        return getBundle(classNameToBundleName(clazz));
    }

    public static ResourceBundle getBundle(final String bundlename, final Locale locale) {
        // A null locale means the JVM default at the time of this call, and the cache key is built
        // from that resolved locale.
        final Locale l = locale == null ? Locale.getDefault() : locale;
        // ConcurrentHashMap.computeIfAbsent builds and loads the bundle inside the map call, so
        // concurrent first requests for one key create it only once.
        return locales.computeIfAbsent(bundlename + "_" + l.toString(),
                (r) -> new SelfLoadingClassBasedResourceBundle(bundlename, l, fallbacklocale));
    }

    public static ResourceBundle getBundle(final String bundlename) {
        return getBundle(bundlename, null);
    }

    public static ResourceBundle getBundleWithException(final String bundlename,
            final Locale locale) {
        final ResourceBundle res = RB.getBundle(bundlename, locale);
        // Every bundle from getBundle is a SelfLoadingClassBasedResourceBundle, which is a
        // HierarchicalResourceBundle, so the cast holds. An empty result stays cached, so later
        // calls for the same key throw again.
        if (((HierarchicalResourceBundle) res).isEmpty()) {
            throw new MissingResourceException("No resource bundle found", bundlename, "<bundle>");
        }
        return res;
    }

    public static ResourceBundle getBundleWithException(final String bundlename) {
        final ResourceBundle res = RB.getBundle(bundlename);
        if (((HierarchicalResourceBundle) res).isEmpty()) {
            throw new MissingResourceException("No resource bundle found", bundlename, "<bundle>");
        }
        return res;
    }

    public static String getString(final ResourceBundle bundle, final String key) {
        try {
            return bundle.getString(key);
        } catch (final MissingResourceException mre) {
            // (empty, deliberate)
        }
        // Reached only when the key is missing, so callers get the key itself as visible
        // placeholder text.
        return key;
    }

    public static String getStringWithModifiers(final ResourceBundle rb, final String basekey,
            final String modifier1, final String modifier2, final String modifier3) {
        // Candidate keys are listed in priority order, and a null modifier drops every combination
        // that contains it. Example: basekey "greet", modifier1 "formal", modifier2 null and
        // modifier3 "f" give greet.formal.f, greet.formal, greet.f, then greet.
        final List<String> combinations = new LinkedList<>();
        if (modifier1 != null && modifier2 != null && modifier3 != null) {
            combinations.add(basekey + "." + modifier1 + "." + modifier2 + "." + modifier3);
        }
        if (modifier1 != null && modifier2 != null) {
            combinations.add(basekey + "." + modifier1 + "." + modifier2);
        }
        if (modifier1 != null && modifier3 != null) {
            combinations.add(basekey + "." + modifier1 + "." + modifier3);
        }
        if (modifier1 != null) {
            combinations.add(basekey + "." + modifier1);
        }
        if (modifier2 != null && modifier3 != null) {
            combinations.add(basekey + "." + modifier2 + "." + modifier3);
        }
        if (modifier2 != null) {
            combinations.add(basekey + "." + modifier2);
        }
        if (modifier3 != null) {
            combinations.add(basekey + "." + modifier3);
        }
        combinations.add(basekey);

        // The first key the bundle resolves wins and missing keys are skipped silently; if none
        // resolves, the base key itself is returned.
        for (final String key : combinations) {
            try {
                return rb.getString(key);
            } catch (final MissingResourceException mre) {
                // (empty, deliberate)
            }
        }
        return basekey;
    }

    private static String getEnumBundleName(final Enum<?> enumeration) {
        if (enumeration == null) {
            return "null";
        }
        // Unlike classNameToBundleName, the suffix is stripped here without checking the type, so
        // an enum named Foo_I also maps to Foo.
        final String classname = enumeration.getClass().getName();
        return classname.endsWith("_E") || classname.endsWith("_I")
                ? classname.substring(0, classname.length() - 2)
                : classname;
    }

    private static <T extends Enum<T>> ResourceBundle getEnumResourceBundle(final Enum<T> enumeration,
            final Locale locale) {
        return getBundle(getEnumBundleName(enumeration), locale);
    }

    private static <T extends Enum<T>> ResourceBundle getEnumResourceBundle(final Enum<T> enumeration) {
        return getBundle(getEnumBundleName(enumeration), null);
    }

    public static <T extends Enum<T>> String getString(final Enum<T> enumeration,
            final Locale locale) {
        // The enum's toString value is the key, so an enum that overrides toString is looked up
        // under that text.
        return getString(getEnumResourceBundle(enumeration, locale), enumeration.toString());
    }

    public static <T extends Enum<T>> String getString(final Enum<T> enumeration) {
        // A null enum yields the text "null" instead of a lookup.
        return enumeration == null
                ? "null"
                : getString(getEnumResourceBundle(enumeration), enumeration.toString());
    }

    public static <T extends Enum<T>> String getStringWithModifiers(final Enum<T> enumeration,
            final Locale locale, final String modifier1, final String modifier2, final String modifier3) {
        return getStringWithModifiers(getEnumResourceBundle(enumeration, locale), enumeration.toString(),
                modifier1, modifier2, modifier3);
    }

    public static <T extends Enum<T>> String getStringWithModifiers(final Enum<T> enumeration,
            final String modifier1, final String modifier2, final String modifier3) {
        return getStringWithModifiers(getEnumResourceBundle(enumeration), enumeration.toString(),
                modifier1, modifier2, modifier3);
    }

    /**
     *
     * @param localeString the string representation of the locale of the form "LL_CC_VV"
     * @return the locale corresponding to the string
     */
    public static Locale getLocale(final String localeString) {
        if (localeString == null || localeString.length() == 0) {
            return Locale.getDefault();
        }
        // StringTokenizer skips empty tokens. So "de_DE" gives language de and country DE, "de"
        // gives an empty country, and tokens after the third are ignored. A string made only of
        // underscores makes nextToken throw NoSuchElementException.
        final StringTokenizer localetok = new StringTokenizer(localeString, "_");
        final String lang = localetok.nextToken();
        final String country = localetok.hasMoreTokens() ? localetok.nextToken() : "";
        return localetok.hasMoreTokens()
                ? new Locale(lang, country, localetok.nextToken())
                : new Locale(lang, country);
    }

    public static void printRB(final ResourceBundle rb) {
        // Prints every key with its value in angle brackets, all on one line, then ends the line.
        final Enumeration<String> enu = rb.getKeys();
        while (enu.hasMoreElements()) {
            final String key = enu.nextElement();
            final String val = rb.getString(key);
            System.out.print(" - " + key + ": <" + val + ">");
        }
        System.out.println();
    }
}
