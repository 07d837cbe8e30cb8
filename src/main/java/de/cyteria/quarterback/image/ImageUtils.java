package de.cyteria.quarterback.image;

import static java.lang.Math.min;
import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import de.cyteria.quarterback.core.Catcher;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Optional;

import javax.imageio.ImageIO;

/**
 * Utility classes to stretch and bytes back and forth in images and more ...
 */
public class ImageUtils {
    /**
     * Given source width and hight, computes the target size of an image by scaling it to the smallest possible width or heigt that meet the maximum
     * values
     */
    public static Dimension computeImageSize(int sourceWidth, int sourceHeight, Integer maxWidth, Integer maxHeight, int defaultSize) {
        int newWidth, newHeight;
        // Ratio is height over width. A zero sourceWidth makes it infinite or NaN. Example:
        // 400x200 within a 100x100 box gives ratio 0.5, which is not above 1, so the result is
        // 100x50.
        double ratio = (double) sourceHeight / sourceWidth;

        if (nonNull(maxHeight)) {
            if (isNull(maxWidth)) {
                newHeight = maxHeight;
                newWidth = (int) Math.round(newHeight / ratio);
            } else if (ratio > (double) maxHeight / maxWidth) {
                newHeight = maxHeight;
                newWidth = (int) Math.round(newHeight / ratio);
            } else {
                newWidth = maxWidth;
                newHeight = (int) Math.round(newWidth * ratio);
            }
        } else {
            // With only maxWidth, that width is used even if it enlarges the image. defaultSize
            // applies only when both limits are null. For a 400x200 source with default 300, the
            // result is 300x150.
            newWidth = Optional.ofNullable(maxWidth).orElse(min(sourceWidth, defaultSize));
            newHeight = (int) Math.round(newWidth * ratio);
        }

        return new Dimension(newWidth, newHeight);
    }

    /**
     * Creates a new image, stretched by the given dimension, using the given type
     */
    public static BufferedImage scaleImage(BufferedImage source, Dimension targetSize, int imageType) {
        // The constructor rejects TYPE_CUSTOM and non-positive sizes with
        // IllegalArgumentException.
        BufferedImage result = new BufferedImage(targetSize.width, targetSize.height, imageType);
        result.getGraphics().drawImage(
                source.getScaledInstance(targetSize.width, targetSize.height,
                        Image.SCALE_SMOOTH), 0, 0, null);

        return result;
    }

    /**
     * Takes an image and writes it with the given type to buffer. Useful for caching.
     *
     * @see #bytesToImage(byte[])
     * @see ImageIO#getImageWritersByFormatName(String)
     */
    public static byte[] imageToBytes(BufferedImage image, String formatName) {
        var outputBuffer = new ByteArrayOutputStream();
        // ImageIO.write writes nothing and returns false when no writer matches formatName.
        Boolean written = Catcher.wrap(() -> ImageIO.write(image, formatName, outputBuffer));
        if (!Boolean.TRUE.equals(written)) {
            throw new IllegalArgumentException("No image writer for format " + formatName);
        }
        return outputBuffer.toByteArray();
    }

    /**
     * Reads an image from a buffer and returns it as BufferedImage
     *
     * @see #imageToBytes(BufferedImage, String)
     */
    public static BufferedImage bytesToImage(byte[] inputBuffer) {
        // ImageIO.read yields null when no registered reader recognises the bytes.
        return Catcher.wrap(() -> ImageIO.read(new ByteArrayInputStream(inputBuffer)));
    }

    /**
     * Given an image and different parameter, scales the image to the best possible size concerning to maxima.
     */
    public static BufferedImage scaleToDesiredSize(BufferedImage sourceImage, Integer maxWidth, Integer maxHeight, int defaultSize) {
        Dimension newSize = ImageUtils.computeImageSize(sourceImage.getWidth(), sourceImage.getHeight(), maxWidth, maxHeight, defaultSize);

        // Images of TYPE_CUSTOM are scaled into TYPE_INT_ARGB, because scaleImage cannot create that type.
        int imageType = sourceImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : sourceImage.getType();
        return ImageUtils.scaleImage(sourceImage, newSize, imageType);
    }

    /**
     * Creates an image that is slightly transparent and blue and has some text on it.
     *
     * @param source    Source image to mark
     * @param textLabel Words to stroke through the picture
     * @return source image with words on it
     */
    public static BufferedImage addTextualWatermark(BufferedImage source, String textLabel) {
        // Works on a copy so the source image stays unchanged.
        BufferedImage result = ImageUtils.clone(source);
        Graphics2D g2d = (Graphics2D) result.getGraphics();

        // initializes necessary graphic properties
        AlphaComposite alphaChannel = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
        g2d.setComposite(alphaChannel);
        g2d.setColor(Color.BLUE);
        g2d.setFont(new Font("Arial", Font.BOLD, 64));
        FontMetrics fontMetrics = g2d.getFontMetrics();
        Rectangle2D textSize = fontMetrics.getStringBounds(textLabel, g2d);

        // calculates the font size and the coordinate where the String is painted
        Dimension preferedSize = ImageUtils.computeImageSize((int) Math.round(textSize.getWidth()), (int) Math.round(textSize.getHeight()),
                source.getWidth(), source.getHeight(), 10);
        // Scale factor that fits the text measured at 64pt into the image. Text 400x80 on a
        // 200x200 image fits as 200x40, so step = 0.5 and the font becomes 32 - 10 = 22. Very
        // small images get a size of at least one.
        double step = min(preferedSize.width / textSize.getWidth(), preferedSize.height / textSize.getHeight());
        g2d.setFont(new Font("Arial", Font.BOLD, Math.max(1, (int) Math.round(64 * step) - 10)));
        fontMetrics = g2d.getFontMetrics();
        textSize = fontMetrics.getStringBounds(textLabel, g2d);
        int centerX = (source.getWidth() - (int) textSize.getWidth()) / 2;
        // drawString takes the baseline. Height 200 with text height 40 puts the baseline at 200 -
        // 80 = 120, the bottom of the centred text box.
        int centerY = source.getHeight() - (source.getHeight() - (int) textSize.getHeight()) / 2;

        // and finally paints the String
        g2d.drawString(textLabel, centerX, centerY);
        g2d.dispose();

        return result;
    }

    public static BufferedImage clone(BufferedImage sourceImage) {
        ColorModel cm = sourceImage.getColorModel();
        // copyData(null) allocates a new raster, so the copy shares no pixels. Properties of the
        // source are not carried over.
        WritableRaster wr = sourceImage.copyData(null);
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();

        return new BufferedImage(cm, wr, isAlphaPremultiplied, null);
    }
}
