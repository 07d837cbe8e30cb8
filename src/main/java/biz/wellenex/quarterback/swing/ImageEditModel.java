package biz.wellenex.quarterback.swing;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.ImageIcon;

/**
 * A model for common image manipulations.
 *
 * All manipulations return fresh generated bitmaps and do not alter the source.
 *
 * This does work only within AWT, except for loading standard image files.
 * But all image data which is not load or stored is within JPEG or PNG data.
 */
public class ImageEditModel {

    /**
     * The bytes as passed to setImage, kept by reference. getImage returns them unchanged while
     * the image is unedited.
     */
    private byte[] originalbytes;

    /**
     * losslessimage is the working image that every edit replaces. lossyimage is the JPEG result
     * decoded again for display.
     */
    private BufferedImage losslessimage;
    private BufferedImage lossyimage;

    private byte[] resultbytes;

    // data changed since the previous call of createResultBytes()?
    private boolean resultchanged;
    /**
     * Set whenever resultbytes is re-encoded, so lossyimage is decoded anew on next use.
     */
    private boolean lossychanged;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * Create a new model.
     */
    public ImageEditModel() {
        // Starting as edited makes the fireEdited(false) inside the first setImage a real change,
        // so "imageChanged" fires then.
        edited = true;
    }

    /**
     * Add a PropertyChangeListener.
     * <p>
     * Passed through to a {@link PropertyChangeSupport} object.
     *
     * @param l the Listener
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    /**
     * @param propertyName
     * @param l the Listener
     * @see java.beans.PropertyChangeSupport
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        pcs.addPropertyChangeListener(propertyName, l);
    }

    /**
     * @return all PropertyChangeListeners
     * @see java.beans.PropertyChangeSupport
     */
    public PropertyChangeListener[] getPropertyChangeListeners() {
        return pcs.getPropertyChangeListeners();
    }

    /**
     * @param propertyName
     * @return all PropertyChangeListeners
     * @see java.beans.PropertyChangeSupport
     */
    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        return pcs.getPropertyChangeListeners(propertyName);
    }

    /**
     * @param propertyName
     * @return if any PropertyChangeListeners are set
     */
    public boolean hasListeners(String propertyName) {
        return pcs.hasListeners(propertyName);
    }

    /**
     * Remove a PropertyChangeListener.
     *
     * @param l the Listener
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    /**
     * @param propertyName
     * @param l the Listener
     * @see java.beans.PropertyChangeSupport
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        pcs.removePropertyChangeListener(propertyName, l);
    }

    /**
     * Load image from disk.
     *
     * @param filename name of the file, must end in jpg or png
     * @throws IOException if the file can't be accessed
     * @throws IllegalStateException if the image is neither jpg or png.
     */
    public void loadImage(String filename) throws IOException {
        // Assume .jpg and .png.
        String filetype = filename.substring(filename.length() > 4 ? filename.length() - 4 : 0).toUpperCase();
        // Only the last four characters count, upper-cased: "a.Png" passes and "a.jpeg" is
        // rejected.
        if (!".JPG".equals(filetype) && !".PNG".equals(filetype)) {
            throw new IllegalStateException("error.unknownfiletype|" + filename);
        }
        boolean lossy = ".JPG".equals(filetype);
        try (FileInputStream fis = new FileInputStream(filename)) {
            // available() serves as the file size, and one read must fill the buffer. Otherwise an
            // IllegalStateException carries the bytes read and the bytes expected.
            byte[] data = new byte[fis.available()];
            int read = fis.read(data);
            if (read != data.length) {
                throw new IllegalStateException("error.filesize|" + Integer.toString(read) + '|' + Integer.toString(data.length));
            }
            setImage(data, lossy);
        }
    }

    /**
     * Set the image.
     *
     * Fires a property change with property "newImage".
     * old_value and new value are null, that is an indicator that the
     * image has been changed so much that all old data is useless.
     *
     * It is guaranteed that this method can be called immediately after
     * constructing the model.
     *
     * @param data the data. Clears the edited state.
     * @param lossy is the data lossy compressed (jpg) or not (png)
     */
    public void setImage(byte[] data, boolean lossy) {
        originalbytes = data;
        originallossy = lossy;
        restoreImage();
        // Fired after the data is decoded, so listeners at this point see the new image.
        pcs.firePropertyChange("newImage", null, null);
    }

    /**
     * Return current image.
     *
     * Only for internal usage.
     *
     * @return the image
     */
    public byte[] getImage() {
        createResultBytes();
        // An unedited image is returned byte for byte as loaded, without re-encoding.
        return edited ? resultbytes : originalbytes;
    }

    /**
     * Store the image.
     *
     * @param filename name of file to be created, must end in .jpg or .png
     * @throws IOException
     * @throws IllegalStateException if the loseyness does not correspond to the file suffix
     */
    public void storeImage(String filename) throws IOException {
        createResultBytes();
        String filetype = filename.substring(filename.length() > 4 ? filename.length() - 4 : 0).toUpperCase();
        if (!".JPG".equals(filetype) && !".PNG".equals(filetype)) {
            throw new IllegalStateException("error.unknownfiletype");
        } else if (".JPG".equals(filetype) != lossy) {
            throw new IllegalStateException("error.lossynessdoesnotmatch");
        }
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            fos.write(getImage());
        }
    }

    /**
     * Delete all data.
     *
     * Fires a property change with property "cleared".
     * old_value and new value are null, that is an indicator that the
     * image has been dismissed.
     */
    public void clear() {
        originalbytes = null;
        losslessimage = null;
        lossyimage = null;
        resultbytes = null;
        pcs.firePropertyChange("cleared", null, null);
        fireEdited(false);
    }

    private boolean lossy;
    private boolean originallossy;

    /**
     * Set if image is to be saved as JPEG (lossy) or PNG (lossless).
     *
     * On change, this fires {@link #fireEdited }
     *
     * @param l
     */
    public void setLossy(boolean l) {
        if (l != lossy) {
            lossy = l;
            fireEdited(true);
            pcs.firePropertyChange("lossy", !lossy, lossy);
        }
    } // end setLossy

    public boolean isLossy() {
        return lossy;
    }

    private boolean edited;

    public boolean isEdited() {
        return edited;
    }

    private float lossyquality = 0.7F;

    /**
     * Set quality of lossy images.
     *
     * quality 1 means lowest loss, quality 0 highest loss.
     *
     * If the quality changes, this fires {@link #fireEdited }
     *
     * @param quality 0: highest loss. 1: no/lowest loss.
     */
    public void setLossyQuality(float quality) {
        // Changes of 0.001 or less are ignored, so 0.7 to 0.7005 does nothing.
        if (Math.abs(quality - lossyquality) > 0.001f) {
            float oldquality = lossyquality;
            lossyquality = quality;
            fireEdited(true);
            pcs.firePropertyChange("lossyQuality", oldquality, lossyquality);

            // Re-encoding is also requested here explicitly.
            resultchanged = true;
        }
    } // end setLossyQuality

    public float getLossyQuality() {
        return lossyquality;
    }

    /**
     * Access to the internal buffered image.
     *
     * No warranty against future changes.
     *
     * @return the current image
     */
    public BufferedImage getLossLessBufferedImage() {
        return losslessimage;
    }

    /**
     * Access to the lossy image buffer.
     *
     * Only for external rendering.
     *
     * @return the lossy image, or the lossless one if the image is not lossy
     */
    public BufferedImage getLossyBufferedImage() {
        createLossyImage();
        return lossyimage;
    }

    public int getImageWidth() {
        return losslessimage == null ? -1 : losslessimage.getWidth();
    }

    public int getImageHeight() {
        return losslessimage == null ? -1 : losslessimage.getHeight();
    }

    /**
     * Image has been edited or not.
     *
     * Fires a property change with property "imageChanged".
     *
     * @param e
     */
    private void fireEdited(boolean e) {
        if (e == edited) {
            resultchanged |= e;
            return;
        }
        boolean oedited = edited;
        edited = e;
        // Every call with edited set requests re-encoding. Callers switching to unedited set
        // resultchanged themselves.
        if (edited) {
            resultchanged = true;
        }
        pcs.firePropertyChange("imageChanged", oedited, edited);
    }

    private void restoreImage() {
        lossy = originallossy;
        try {
            // Unreadable or missing data leaves losslessimage null, either through an exception or
            // through ImageIO.read returning null.
            losslessimage = ImageIO.read(new ByteArrayInputStream(originalbytes));
        } catch (Exception e) {
            losslessimage = null;
            // handle no data
            // set to null is a sufficient reaction
        }
        // The old value is always the opposite of the new one, so this event fires even when the
        // format did not change.
        pcs.firePropertyChange("imageLossy", !lossy, lossy);
        fireEdited(false);
        // fireEdited(false) does not request encoding, so it is requested here.
        resultchanged = true;
    }

    /**
     * Create result bytes, then firePropertyChange.
     *
     * If the image has not been changed since
     * the last call to this method, does nothing.
     *
     * Synchronously produces {@link #resultbytes }
     */
    private void createResultBytes() {
        // Without original data or a decoded image nothing is encoded, and resultbytes keeps its
        // previous value.
        if (!resultchanged || originalbytes == null || losslessimage == null) {
            return;
        }
        // Cleared first, so a failing encode is not repeated on every call.
        resultchanged = false;
        // With no writer for the format, resultbytes becomes an empty array.
        Iterator iter = ImageIO.getImageWritersByFormatName(lossy ? "JPG" : "PNG");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (iter.hasNext()) {
            ImageWriter writer = (ImageWriter) iter.next();
            ImageWriteParam iwp = writer.getDefaultWriteParam();
            MemoryCacheImageOutputStream iios = null;
            if (lossy) {
                iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                iwp.setCompressionQuality(lossyquality);
            }
            iios = new MemoryCacheImageOutputStream(baos);
            writer.setOutput(iios);
            if (lossy) {
                // Create a basic RGB buffered image without alpha
                BufferedImage bi = new BufferedImage(losslessimage.getWidth(), losslessimage.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics g = bi.getGraphics();
                g.drawImage(new ImageIcon(losslessimage).getImage(), 0, 0, null);
                g.dispose();
                IIOImage iioi = new IIOImage(bi, null, null);
                try {
                    // Write errors are swallowed, and resultbytes then holds whatever reached the
                    // stream.
                    writer.write(null, iioi, iwp);
                    iios.close();
                } catch (IOException ioe) {
                }
            } else {
                IIOImage iioi = new IIOImage(losslessimage, null, null);
                try {
                    writer.write(null, iioi, iwp);
                    iios.close();
                } catch (IOException ioe) {
                }
            }
            writer.dispose();
        }
        resultbytes = baos.toByteArray();
        lossychanged = true;
        pcs.firePropertyChange("imageChanged", null, null);
    }

    /**
     * Create end status image.
     *
     * If the image has not been changed since
     * the last call to this method, does nothing.
     *
     * Synchronously produces {@link #resultbytes } and {@link #lossyimage }
     */
    private void createLossyImage() {
        if (!lossy) {
            // For PNG output the lossy view is the working image object itself.
            lossyimage = losslessimage;
            return;
        }
        createResultBytes();
        if (!lossychanged) {
            return;
        }
        try {
            lossyimage = ImageIO.read(new ByteArrayInputStream(resultbytes));
        } catch (IOException ioex) {
            lossyimage = null;
        }
        lossychanged = false;
    }

    /**
     * Set quality by size.
     *
     * If the image is too large, the quality is searched so that the size of
     * the created image is in the range of 0.9 * maxentropy to maxentropy.
     *
     * @param maxentropy Maximum size of image
     * @param basequality quality to start searching for a suitable size
     * @return size of resulting image
     */
    public int setLossyQualityBySize(final int maxentropy, final float basequality) {
        setLossy(true);
        setLossyQuality(basequality);
        createResultBytes();
        if (resultbytes.length <= maxentropy) {
            // Well, not too bad.
            // maybe it's below the absolute limit, but throwing more mathematics at it
            // doesn't help.
        } else {
            // For example, maxentropy 100000 gives a target of 90000 to 100000 bytes.
            final int minentropy = (int) (maxentropy * 0.9f);
            float quality = basequality / 2f;
            setLossyQuality(quality);
            createResultBytes();
            // Bisection: it starts at half of basequality, and each step moves up or down by half
            // the previous step. With basequality 0.8 the search tries 0.4, then steps of 0.2,
            // 0.1, 0.05 and 0.025. The next step, 0.0125, is below 0.02 and ends the search, so
            // the size may still lie outside the range.
            for (float qualityfactor = quality / 2f;
                    (resultbytes.length < minentropy || resultbytes.length > maxentropy) && qualityfactor > 0.02f;
                    qualityfactor /= 2f) {
                if (resultbytes.length < minentropy) {
                    quality += qualityfactor;
                } else {
                    quality -= qualityfactor;
                }
                setLossyQuality(quality);
                createResultBytes();
            }
        }
        fireEdited(true);
        return resultbytes.length;
    }

    public void rescaleImage(int width, int height, boolean keepaspect) {
        if (keepaspect) {
            // Keeps the aspect ratio by using the smaller scale factor: 400x200 into 100x100 gives
            // factors 0.25 and 0.5, so the result is 100x50.
            float relh = losslessimage.getWidth();
            float relv = losslessimage.getHeight();
            float scalingh = width / relh;
            float scalingv = height / relv;
            if (scalingh < scalingv) {
                height = (int) (relv * scalingh);
            } else {
                width = (int) (relh * scalingv);
            }
        }
        if (width == losslessimage.getWidth() && height == losslessimage.getHeight()) {
            return;
        }
        Image img = losslessimage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        // The result is always ARGB, keeping transparency whatever the source type.
        losslessimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        losslessimage.getGraphics().drawImage(img, 0, 0, null);
        fireEdited(true);
    }

    public void cropImage(Rectangle rect) {
        if (rect == null) {
            return;
        }
        // rect must lie inside the image, or getSubimage throws. The subimage shares its pixels
        // with the old image, so they are copied into a new one.
        BufferedImage simg = losslessimage.getSubimage(rect.x, rect.y, rect.width, rect.height);
        losslessimage = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
        losslessimage.getGraphics().drawImage(simg, 0, 0, null);
        fireEdited(true);
    }

    public void softenImage(float factor) {
        // The weights sum to 1, which keeps overall brightness. Factor 0.1 gives 0.6 at the centre
        // and 0.1 for each of the four neighbours.
        float[] kernel = {0, factor, 0,
            factor, 1 - 4 * factor, factor,
            0, factor, 0};
        // EDGE_NO_OP leaves the outermost pixel row and column on each side unfiltered.
        ConvolveOp cop = new ConvolveOp(new Kernel(3, 3, kernel), ConvolveOp.EDGE_NO_OP, null);
        losslessimage = cop.filter(losslessimage, null);
        fireEdited(true);
    }
}
