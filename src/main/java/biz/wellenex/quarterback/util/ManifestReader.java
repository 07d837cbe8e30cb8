/*
 * Reads the manifest entry of a jar or zip file by scanning its entries in order. It either parses
 * that entry as properties to get the Timestamp attribute, or hashes its raw bytes with MD5. Both
 * methods open the file in try-with-resources, stop at the first entry whose name equals
 * MANIFESTNAME and return null when the archive has no such entry.
 */
package biz.wellenex.quarterback.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class is a utility to retrieve some information from a MANIFEST file
 * of a jar archive
 */
public class ManifestReader {

    private static final String MANIFESTNAME = "META-INF/MANIFEST.MF";


    private ManifestReader() {}


    /**
     * Gets the value in the manifest stored attribute Timestamp
     */
    public static XDate getTimestamp(final String parfile)
            throws IOException {

        try (ZipInputStream zip = new ZipInputStream(
                new FileInputStream(parfile))) {
            for (ZipEntry zipped = zip.getNextEntry(); zipped != null;
                    zipped = zip.getNextEntry()) {

                if (zipped.getName().equals(MANIFESTNAME)) {
                    Properties prop = new Properties();
                    // Properties accepts ':' as a key/value separator, so a manifest line such as
                    // "Timestamp: value" loads as an entry; load only reads up to the end of the
                    // current zip entry. If the attribute is absent, null reaches the EDate
                    // constructor.
                    prop.load(zip);
                    return new EDate((String) prop.get("Timestamp"));
                }
            }
            return null;
        }
    }


    /**
     * Gets the MD5 digest of the manifest of a jar file
     */
    public static byte[] getMD5Digest(String filename)
            throws IOException {

        try (ZipInputStream zip = new ZipInputStream(
                new FileInputStream(filename))) {
            for (ZipEntry zipped = zip.getNextEntry(); zipped != null;
                    zipped = zip.getNextEntry()) {

                if (zipped.getName().equals(MANIFESTNAME)) {
                    try {
                    MessageDigest manifMD5 = MessageDigest.getInstance("MD5");
                        byte[] bytes = new byte[1024];
                        // zip.read returns -1 at the end of the current entry, not of the archive,
                        // so only the manifest's bytes are hashed, in chunks of up to 1024 bytes.
                        for (int bytesRead = zip.read(bytes);
                                bytesRead != -1; bytesRead = zip.read(bytes)) {
                            manifMD5.update(bytes, 0, bytesRead);
                        }
                        return manifMD5.digest();
                    } catch (NoSuchAlgorithmException exc) {
                        return null;
                    }
                }
            }
            return null;
        }
    }
}
