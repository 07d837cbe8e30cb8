package de.wellenex.ebus.guiclient.swing;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

/**
 * Image view for IMG elements whose source is "localimg:&lt;key&gt;": the image is taken from
 * the given map under that key instead of being loaded from a URL. Any other source, or a key not
 * in the map, is handled like a normal {@link ImageView}.
 */
public class HTMLImageView extends ImageView {

    /**
     * Prefix of the sources that name an image of the map.
     */
    public static final String LOCALPREFIX = "localimg:";

    /**
     * The image from the map, or null if the element does not name one.
     */
    private final Image localimage;

    /**
     * @param elem the IMG element
     * @param localImages the images by key; may be null
     */
    public HTMLImageView(Element elem, Map<String, Image> localImages) {
        super(elem);
        final Object src = elem.getAttributes().getAttribute(HTML.Attribute.SRC);
        localimage = (localImages != null && src instanceof String s && s.startsWith(LOCALPREFIX))
                ? localImages.get(s.substring(LOCALPREFIX.length()))
                : null;
    }

    @Override
    public Image getImage() {
        return localimage != null ? localimage : super.getImage();
    }

    @Override
    public float getPreferredSpan(int axis) {
        if (localimage == null)
            return super.getPreferredSpan(axis);
        return Math.max(0, axis == X_AXIS ? localimage.getWidth(null) : localimage.getHeight(null));
    }

    @Override
    public void paint(Graphics g, Shape a) {
        if (localimage == null) {
            super.paint(g, a);
            return;
        }
        final Rectangle r = a instanceof Rectangle ? (Rectangle) a : a.getBounds();
        g.drawImage(localimage, r.x, r.y, r.width, r.height, getContainer());
    }
}
