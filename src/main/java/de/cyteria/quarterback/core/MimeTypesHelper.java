package de.cyteria.quarterback.core;

import jakarta.annotation.Nonnull;

import org.apache.tika.mime.MimeType;
import org.apache.tika.mime.MimeTypes;

public class MimeTypesHelper {

    /**
     * Returns the extension for the given mime type without the leading dot.
     */
    @Nonnull
    public static String extensionForMimeType (final String mimetype) {
        MimeTypes defaultMimeTypes = MimeTypes.getDefaultMimeTypes();
        MimeType mt = Catcher.wrap(() -> defaultMimeTypes.forName(mimetype));
        String ext = mt.getExtension();
        // strip the leading dot
        return ext.isEmpty() ? ext : ext.substring(1);
    }
}
