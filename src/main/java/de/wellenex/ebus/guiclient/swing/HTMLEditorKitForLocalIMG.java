package de.wellenex.ebus.guiclient.swing;

import java.awt.Image;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML Editor kit that shows IMG elements with {@link HTMLImageView},
 * which can look up images stored in a map.
 */
public class HTMLEditorKitForLocalIMG extends HTMLEditorKit {
    /**
     * This may be null until setImageList is called; that null is passed on to the views as is.
     */
    protected Map<String, Image> imageList;

    /**
     * Returns the special {@link HTMLFactoryForLocalIMG} for the views
     * @return an override of the {@link ViewFactory}
     */
    @Override
    public ViewFactory getViewFactory()
    {
        // Each call builds a new factory holding the map reference current at that moment. A later
        // setImageList does not reach factories already handed out.
        return new HTMLFactoryForLocalIMG(imageList);
    }

    /**
     * If a IMG-Tag is reached, add a {@link HTMLImageView} which is able to
     * load local-data images added to the ImageList.
     */
    public static class HTMLFactoryForLocalIMG extends HTMLFactory implements ViewFactory
    {
        protected Map<String, Image> imageList;

        /**
         * Load the list of local images
         * @param imageList
         */
        public HTMLFactoryForLocalIMG(Map<String, Image> imageList) {
            this.imageList = imageList;
        }

        @Override
        public View create(Element e) {
            // Only elements whose name attribute is an HTML.Tag can be IMG; anything else falls
            // through.
            Object o = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
            //
            // Check for IMG-Element, and create own view if found.
            //
            if (o instanceof HTML.Tag) {
                HTML.Tag kind = (HTML.Tag) o;
                // Only IMG gets the map-aware view; all other elements use the standard factory.
                if (kind == HTML.Tag.IMG)
                    return new HTMLImageView(e, imageList);
            }
            //
            // Check super for anything else, otherwise.
            //
            return super.create(e);
        }
    }

    /**
     * @return a list of images, that have been inserted as (local) data, not as links.
     */
    public Map<String, Image> getImageList() {
        return imageList;
    }

    /**
     * Sets a list of images, that will be searched, when inserting IMG-elements
     * @param imageList
     */
    public void setImageList(Map<String, Image> imageList) {
        this.imageList = imageList;
    }
}
