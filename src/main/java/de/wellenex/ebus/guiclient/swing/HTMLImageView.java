package de.wellenex.ebus.guiclient.swing;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

/**
 * Image view for IMG elements whose source is "localimg:&lt;key&gt;": the image is taken from
 * the given map under that key instead of being loaded from a URL. ImageView takes it from the
 * document's image cache (the property "imageCache", a dictionary of URL to image), where this
 * view puts it under its own URL. Any other source, or a key not in the map, is handled like a
 * normal {@link ImageView}.
 */
public class HTMLImageView extends ImageView {

    /**
     * Prefix of the sources that name an image of the map.
     */
    public static final String LOCALPREFIX = "localimg:";

    /**
     * The document property ImageView reads its images from before it loads them.
     */
    private static final String IMAGECACHE = "imageCache";

    /**
     * The local images are never loaded through their URLs; they are in the image cache.
     */
    private static final URLStreamHandler LOCALHANDLER = new URLStreamHandler() {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            throw new IOException(u.toString());
        }
    };

    /**
     * The URL of the image from the map, or null if the element does not name one.
     */
    private final URL localurl;

    /**
     * @param elem the IMG element
     * @param localImages the images by key; may be null
     */
    public HTMLImageView(Element elem, Map<String, Image> localImages) {
        super(elem);
        final Object src = elem.getAttributes().getAttribute(HTML.Attribute.SRC);
        final Image localimage = (localImages != null && src instanceof String s && s.startsWith(LOCALPREFIX))
                ? localImages.get(s.substring(LOCALPREFIX.length()))
                : null;
        URL url = null;
        if (localimage != null) {
            try {
                url = URL.of(new URI((String) src), LOCALHANDLER);
                imageCache(elem.getDocument()).put(url, localimage);
            } catch (URISyntaxException | MalformedURLException e) {
                url = null;
            }
        }
        localurl = url;
    }

    @Override
    public URL getImageURL() {
        return localurl != null ? localurl : super.getImageURL();
    }

    /**
     * The image cache of the document, created on first use. With a cache ImageView looks up
     * every image there, so an image not in it is loaded from its URL as without a cache.
     */
    @SuppressWarnings("unchecked")
    private static Dictionary<URL, Image> imageCache(Document doc) {
        synchronized (doc) {
            Object cache = doc.getProperty(IMAGECACHE);
            if (!(cache instanceof Dictionary)) {
                cache = new Hashtable<URL, Image>() {
                    @Override
                    public synchronized Image get(Object key) {
                        final Image image = super.get(key);
                        return image != null || !(key instanceof URL u) ? image : Toolkit.getDefaultToolkit().createImage(u);
                    }
                };
                doc.putProperty(IMAGECACHE, cache);
            }
            return (Dictionary<URL, Image>) cache;
        }
    }
}
