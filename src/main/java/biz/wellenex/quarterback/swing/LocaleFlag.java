/*
 * Builds flag icons for locales. It tries resource-bundle keys from most to least specific, loads
 * the first named PNG that exists under flags/, scales it down to the height limit and, for
 * locales without a country, may brighten or gray it. Every result, including the placeholder used
 * when no flag is found, goes into a static map keyed by locale id, version and height, so each
 * combination is looked up only once.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.LocaleFlagTypes;
import biz.wellenex.quarterback.util.RB;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/** <P>The LocaleFlag returns flag images for locales. The image names are
    looked up in a resource bundle by the locale's language, country and
    variant; locales without a country get a brightened or grayed flag,
    locales without any flag get an empty image.</P>

    <P>Created icons are cached by locale, version and height.</P>
*/

public class LocaleFlag {

    /**
     * Holds placeholder icons per height, shared by all locales that have no flag.
     */
    private final static Map<Integer,ImageIcon> emptyflagcache=new HashMap<>();
    private final static Map<String,ImageIcon> localetoiconcache=new HashMap<>();

    private final static ResourceBundle rb              = RB.getBundle(LocaleFlag.class);

    private LocaleFlag() {}


    private static class BrightenFilter extends RGBImageFilter {

        final private boolean brighter;
        final private int percent;

        public BrightenFilter(boolean brighter, int percent) {
            this.brighter = brighter;
            this.percent = percent;

            // The result depends only on the colour and not on the position, so the filter may
            // work on a palette instead of on each pixel.
            canFilterIndexColorModel = true;
        }

        @Override
        public int filterRGB(int x, int y, int rgb) {
          // Keeps alpha and passes red, green and blue through filter; filter masks each value to
          // its low byte, so the higher channels left by the shift do no harm.
          return rgb&0xff000000|
            filter(rgb>>16)<<16|
            filter(rgb>>8)<<8|
            filter(rgb);
        }

        private int filter(int v) {
            v &= 0xff;

            // With percent 70, a value of 100 becomes 255-155*30/100 = 209 when brightening and
            // 100*30/100 = 30 when darkening.
            return Math.max(0,
                Math.min(255,
                    (brighter?
                        255-(255-v)*(100-percent)/100:
                        v*(100-percent)/100)));
        }
    }

    private static Image createLanguageOnlyImage(Image i, int version) {
        if(version==LocaleFlagTypes.NORMALLANGUAGE) {
            return i;
        } else {
            // Any version other than BRIGHTENEDLANGUAGE is grayed with a brightening GrayFilter at
            // 20 percent.
            RGBImageFilter f=version==LocaleFlagTypes.BRIGHTENEDLANGUAGE?
                new BrightenFilter(true,70): new GrayFilter(true, 20);

            return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(i.getSource(), f));
        }
    }

    public static ImageIcon getLocaleFlag(Locale loc, int version, int height) {
        ImageIcon ii;

        ii=localetoiconcache.get(LocaleSelector.localeToID(loc)+"-"+version+"-"+height);

        if(ii==null) {
            List<String> sl=new LinkedList<>();
            String lan=loc.getLanguage();
            String ctr=loc.getCountry();
            String var=loc.getVariant();

            if(ctr==null) ctr="";
            if(var==null) var="";

            boolean languageonly="".equals(ctr);

            if(languageonly) {
                // With COUNTRYONLY, a locale without a country gets no keys and so ends up with
                // the placeholder.
                if(version!=LocaleFlagTypes.COUNTRYONLY) {
                    // the variant stuff
                    if(!"".equals(var))
                        sl.add(lan+"_"+var);
                    sl.add(lan);
                }
            } else {
                // the variant stuff
                if(!"".equals(var))
                    sl.add(lan+"_"+ctr+"_"+var);
                // For a locale such as de_CH without a variant, the keys are tried as "de_CH",
                // then "CH".
                sl.add(lan+"_"+ctr);
                if(!"".equals(var))
                    sl.add(ctr+"_"+var);
                sl.add(ctr);
            }

            for(String fls: sl) {
                // Each key is mapped through the bundle to a file name.
                String flagname = RB.getString(rb,fls);

                ii=ResourceLoader.getImageIconOrNull("flags/"+flagname+".png");
                if(ii==null)
                    continue;

                // Only taller images are scaled; width -1 keeps the aspect ratio.
                if(ii.getIconHeight()>height) {
                    ii = new ImageIcon(ii.getImage().getScaledInstance(-1, height, Image.SCALE_SMOOTH));
                }

                // Tinting comes after scaling, so it works on the image at its final size.
                if(languageonly)
                    ii = new ImageIcon(createLanguageOnlyImage(ii.getImage(), version));

                break;
            }

            if(ii==null) {
                ii=emptyflagcache.get(height);

                if(ii==null) {
                    // make ii.height equal height
                    ImageIcon onepix=ResourceLoader.getImageIcon("onepix.png");
                    // The placeholder gets a 3:2 shape, e.g. height 16 gives 24 by 16.
                    ii=new ImageIcon(onepix.getImage().getScaledInstance(height*3/2, height, Image.SCALE_FAST));
                    emptyflagcache.put(height,ii);
                }
            }

            localetoiconcache.put(LocaleSelector.localeToID(loc)+"-"+version+"-"+height,ii);
            return ii;
        }

        return ii;
    }

}
