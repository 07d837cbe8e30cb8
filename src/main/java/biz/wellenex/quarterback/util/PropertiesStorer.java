package biz.wellenex.quarterback.util;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.tuple.N2Tuple;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The properties in a project are better structured if they keep all together
 * in a single database table.<br>
 * The properties are to be identified by a name. When storing properties, an
 * old list of keys is replaced. When loading properties, all keys of that name
 * are retrieved.
 */
public final class PropertiesStorer {

    private PropertiesStorer() {
    }

    /**
     * Rows changed in the table without this class become visible after at most this many minutes,
     * or earlier after clearCache.
     */
    private static final int PROPERTY_EXPIRE_MINUTES = 60;

    /**
     * Keeps the properties in order to reduce database access.
     */
    private static final Cache<String, Properties> propertyCache = Caffeine.newBuilder()
            .expireAfterWrite(PROPERTY_EXPIRE_MINUTES, TimeUnit.MINUTES).build();

    /**
     * Stores the given properties in a database table called propertiestable.
     * It assumes that all keys common between {@code names} and {@code keys}
     * are in {@code props} and then replaces existing keys of that
     * {@code name} with them, in that table. An old list for that
     * {@code name} is removed. If {@code keys} is null, all properties are
     * assumed to stored.
     *
     * @param cp ConnectionProvider object
     * @param name name of property list
     * @param keys your own keys for easier removal. Maybe null
     * @param props properties to store
     */
    public static void storeProperties(final ConnectionProvider cp, final String name, final Set<String> keys, final Properties props) {
        // Copied so that retainAll leaves props alone. stringPropertyNames also includes keys from
        // the defaults of props, and those are stored too.
        final Set<String> knownkeys = new HashSet<>(props.stringPropertyNames());

        if (keys != null) {
            // Only keys present both in props and in keys are written.
            knownkeys.retainAll(keys);
        }

        // Replace and delete run in one transaction and take effect together.
        cp.onTransactionRun((tp) -> {
            // Collect keys in database which are not in object, to delete them
            Set<String> ks = tp.queryS("select thekey from propertiestable where name='" + DBAbstractor.escBinary(name) + "'", (rs) -> rs.getString(1)).filter(no -> !knownkeys.contains(no) && (keys == null || keys.contains(no))).collect(Collectors.toSet());

            // All rows go into one multi-row replace statement, which overwrites existing rows
            // with the same name and key.
            StringUtilities.ifHasContent(knownkeys.stream().map(kno -> "('" + DBAbstractor.escBinary(name) + "','" + DBAbstractor.escBinary(kno) + "','" + DBAbstractor.escBinary(props.getProperty(kno)) + "')").collect(Collectors.joining(",")))
                    .ifPresent(properties -> tp.update("replace into propertiestable (name,thekey,thevalue) values " + properties));

            if (!ks.isEmpty()) {
                tp.update("delete from propertiestable where name='" + DBAbstractor.escBinary(name) + "' and thekey in (" + ks.stream().map(kno -> "'" + DBAbstractor.escBinary(kno) + "'").collect(Collectors.joining(",")) + ")");
            }
        });

        // Invalidated after the transaction, so the next read reloads from the table.
        propertyCache.invalidate(name);
    }

    /**
     * Stores a single property for name and key. Overwrites an existing
     * property with that name and key.
     *
     * @param cp ConnectionProvider object
     * @param name name of property list
     * @param key Property's key
     * @param value Property's value
     */
    public static void storeProperty(final ConnectionProvider cp, final String name, final String key, final String value) {
        cp.update("replace into propertiestable (name,thekey,thevalue) values ('" + DBAbstractor.escBinary(name) + "','" + DBAbstractor.escBinary(key) + "','" + DBAbstractor.escBinary(value) + "')");

        propertyCache.invalidate(name);
    }

    public static Properties loadProperties(final ConnectionProvider cp, final String name, final Properties defparams) {
        // defparams stays a fallback behind the loaded values rather than being copied in.
        final Properties rel = defparams == null ? new Properties() : new Properties(defparams);

        // putAll copies the entries, so changes to the returned object do not reach the cached
        // one.
        rel.putAll(internalGetCached(cp, name));

        return rel;
    }

    /**
     * Loads the properties identified by {@code name} from the cache, reading
     * them from the database table if not cached.
     *
     * @param cp ConnectionProvider object
     * @param name name of property list
     * @return Stored list of properties
     */
    private static Properties internalGetCached(final ConnectionProvider cp, final String name) {
        // The loader runs only when name is not cached. It uses the cp of that call.
        return propertyCache.get(name, n -> internalGet(cp, name));
    }

    /**
     * Loads the properties from a database table (called propertiestable)
     * identified by {@code name}.
     *
     * @param cp ConnectionProvider object
     * @param name name of property list
     * @return Stored list of properties
     */
    private static Properties internalGet(final ConnectionProvider cp, final String name) {
        final Properties rel = new Properties();

        Stream<N2Tuple<String, String>> keyandvalues = cp.queryS("select thekey,thevalue from propertiestable where name='" + DBAbstractor.escBinary(name) + "'", (rs)
                -> new N2Tuple<>(rs.getString(1), rs.getString(2)));

        keyandvalues.forEach((kav) -> {
            rel.setProperty(kav._0, kav._1);
        });

        return rel;
    }

    public static String getProperty(final ConnectionProvider cp, final String name, final String key, final String defval) {
        // Reads the cached object directly. defval is returned when the key is missing.
        return internalGetCached(cp, name).getProperty(key, defval);
    }

    /**
     * Removes all properties with the given name from the properties table.
     *
     * @param cp ConnectionProvider object
     * @param name name of property list
     */
    public static void dropProperties(final ConnectionProvider cp, final String name) {
        cp.update("delete from propertiestable where name='" + DBAbstractor.escBinary(name) + "'");

        // Invalidated after the delete, so a later load reads from the table again.
        propertyCache.invalidate(name);
    }

    public static void clearCache(final String name) {
        // Caffeine rejects null keys, so null is ignored here.
        if (name != null) {
            propertyCache.invalidate(name);
        }
    }

}
