package de.cyteria.quarterback.core;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * The bytes of a PNG image of one fully transparent pixel, e.g. as stand-in for a missing icon.
 */
public final class OnePixelTransparentPNG {

    private static final byte[] PNG = create();

    private OnePixelTransparentPNG() {
    }

    private static byte[] create() {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", bos);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bos.toByteArray();
    }

    /**
     * A fresh copy on each call, so callers cannot spoil the shared bytes.
     */
    public static byte[] get() {
        return PNG.clone();
    }
}
