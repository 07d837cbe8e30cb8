package de.cyteria.quarterback.util.geo.coding;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

/**
 * Subclasses supply the map URLs; this class fetches the image through URLConnection and turns
 * every failure into GeoCodingException.
 */
public abstract class AbstractGeoCoder implements GeoCoder {

    /**
     * Milliseconds, and used as the read timeout only, so connecting uses URLConnection's default
     * timeout.
     */
    private static final int httpconnectiontimeout=8000;
    protected final String key;

    protected AbstractGeoCoder(String key) {
        this.key = key;
    }

    @Override
    public Image getCoordinateImage(double lat, double lng, int zoomfactor, int width, int height) throws GeoCodingException {
        // Any failure, including a malformed URL from the subclass, becomes GeoCodingException
        // with the key "error.oncreatingimage".
        try {
            return readBufferedImage(new URL(getStaticMapUriForCoordinates(lat, lng, zoomfactor, width, height)));
        } catch(Exception e) {
            throw new GeoCodingException("error.oncreatingimage", e);
        }
    }

    @Override
    public Image getCoordinateImage(double lat, double lng, int zoomfactor) throws GeoCodingException {
        // The default size is 500 by 300 pixels.
        return getCoordinateImage(lat, lng, zoomfactor, 500, 300);
    }

    @Override
    public byte[] getCoordinateImageByteArray(double lat, double lng, int zoomfactor, int width, int height) throws GeoCodingException {
        try {
            return readByteStreamImage(new URL(getStaticMapUriForCoordinates(lat, lng, zoomfactor, width, height)));
        } catch(Exception e) {
            throw new GeoCodingException("error.oncreatingimage", e);
        }
    }

    /**
     * Opens an input stream for the given URL with a read timeout.
     *
     * @param url The url to open.
     *
     * @return InputStream The input stream from the URL.
     *
     * @throws IIOException If an 'IOException' occurs while opening
     *                      the connection to the webserver
     */
    private InputStream openImageSource(final URL url) throws IIOException {
        // Both callers here pass a newly built URL, so this check only matters for new callers.
        if(url == null) {
            throw new IllegalArgumentException("input == null!");
        }

        try {
            final URLConnection conn = url.openConnection();
            conn.setReadTimeout(httpconnectiontimeout);
            return conn.getInputStream();
        } catch(final IOException ex) {
            throw new IIOException("Can't get input stream from URL!", ex);
        }
    }

    /**
     * Reads and returns a buffered image from the {@code url}
     * passed as parameter.
     *
     * @param url The url to open.
     *
     * @return The image behind the {@code url}.
     *
     * @throws Exception
     *
     * @see #openImageSource(java.net.URL)
     */
    private BufferedImage readBufferedImage(final URL url) throws Exception {
        try(final InputStream in = openImageSource(url)) {
            try(final ImageInputStream conv = ImageIO.createImageInputStream(in)) {
                // ImageIO.read returns null when no registered reader accepts the data, so the
                // image result can be null. Both streams are closed afterwards, the image stream
                // first.
                return ImageIO.read(conv);
            }
        }
    }

    /**
     * Reads and returns an image as bytestream from the {@code url}
     * passed as parameter.
     *
     * @param url The url to open.
     *
     * @return The bytearray stream behind the {@code url}.
     *
     * @throws Exception
     *
     * @see #openImageSource(java.net.URL)
     */
    private byte[] readByteStreamImage(final URL url) throws Exception {
        try(final InputStream in = openImageSource(url)) {
            try(final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                
                final byte[] buffer=new byte[62300];
                int read;
                
                // read returns -1 at end of stream. The whole body is held in memory.
                while((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);  
                }
                
                return out.toByteArray();
            }
        }
    }
}
