/*
 * Loads a properties resource once, during class initialization, and each getter reads one key
 * from it. The getters turn a missing or malformed value into a fallback instead of throwing. If
 * the resource is absent or unreadable, the properties stay empty. The numeric and date getters
 * then report their fallbacks, while the string getters return null.
 */
package de.cyteria.quarterback.version;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.Properties;

/*
 * reads the QJCC Version file and gives access to packaged version,
 * build date, version string etc.
 */
public final class QJCCVersion {

    private static final Properties properties = new Properties();

    static {
        // getResourceAsStream gives null when the resource is absent, which is checked so loading
        // is skipped; try-with-resources closes the stream.
        try (InputStream is = QJCCVersion.class.getResourceAsStream("/de/cyteria/quarterback/version/QJCCVersion.properties")) {
            if (is != null) {
                properties.load(is);
            }
        } catch (IOException ioe) {
            // The IOException is swallowed, so a read error never makes class initialization fail.
            ;
        }
    }

    public static int getVersion() {
        try {
            // parseInt throws NumberFormatException for a missing key (null) or a non-numeric
            // value, and both map to -1; for example, "3" gives 3 and "3a" gives -1.
            return Integer.parseInt(properties.getProperty("version"));
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getSubVersion() {
        try {
            return Integer.parseInt(properties.getProperty("subversion"));
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getPatchLevel() {
        try {
            return Integer.parseInt(properties.getProperty("patchlevel"));
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getAddon() {
        try {
            // getProperty returns null for a missing key without throwing, so the catch is not
            // reached in that case and null is returned.
            return properties.getProperty("addon");
        } catch (Exception e) {
            return "";
        }
    }

    public static Instant getBuildDate() {
        try {
            // builddate holds epoch milliseconds; for example, 1500 gives an Instant 1.5 seconds
            // after the epoch, and a missing or non-numeric value gives Instant.MIN.
            return Instant.ofEpochMilli(Long.parseLong(properties.getProperty("builddate")));
        } catch (Exception e) {
            return Instant.MIN;
        }
    }

    public static String getVersionString() {
        try {
            return properties.getProperty("versionstring");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getArtifactVersionString() {
        try {
            return properties.getProperty("artifactversionstring");
        } catch (Exception e) {
            return "";
        }
    }
}
