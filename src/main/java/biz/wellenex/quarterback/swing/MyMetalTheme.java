package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme with configurable fonts and size, the colours of the "default" (steel) or "ocean"
 * theme, optionally inverted (light on dark).
 *
 * The fonts are read from properties <code>&lt;prefix&gt;control</code>, <code>system</code>,
 * <code>user</code>, <code>menu</code>, <code>window</code> and <code>sub</code>, each a font
 * name and style as understood by <code>Font.decode</code>, e.g. "Dialog-BOLD".
 */
public class MyMetalTheme extends DefaultMetalTheme {

    private static final Map<String, String> DEFAULTFONTS = new LinkedHashMap<>();

    static {
        DEFAULTFONTS.put("control", "Dialog-BOLD");
        DEFAULTFONTS.put("system", "Dialog-PLAIN");
        DEFAULTFONTS.put("user", "Dialog-PLAIN");
        DEFAULTFONTS.put("menu", "Dialog-BOLD");
        DEFAULTFONTS.put("window", "Dialog-BOLD");
        DEFAULTFONTS.put("sub", "Dialog-PLAIN");
    }

    private final FontUIResource controlfont, systemfont, userfont, menufont, windowfont, subfont;

    private final boolean ocean;
    private final boolean invert;

    /**
     * @param props the properties with the fonts.
     * @param prefix the prefix of the font properties, e.g. "ebus.client.font.".
     * @param fontsize the font size; the "sub" font is 2 points smaller.
     * @param colortheme "ocean" for the ocean colours, anything else for the default ones.
     * @param invert true to invert all colours.
     */
    public MyMetalTheme(Properties props, String prefix, int fontsize, String colortheme, boolean invert) {
        this.ocean = "ocean".equalsIgnoreCase(colortheme);
        this.invert = invert;
        controlfont = font(props, prefix, "control", fontsize);
        systemfont = font(props, prefix, "system", fontsize);
        userfont = font(props, prefix, "user", fontsize);
        menufont = font(props, prefix, "menu", fontsize);
        windowfont = font(props, prefix, "window", fontsize);
        subfont = font(props, prefix, "sub", Math.max(6, fontsize - 2));
    }

    /**
     * @return font property names (without prefix) and their default values.
     */
    public static Map<String, String> getDefaultFontValues() {
        return new LinkedHashMap<>(DEFAULTFONTS);
    }

    private static FontUIResource font(Properties props, String prefix, String name, int size) {
        String v = props == null ? null : props.getProperty(prefix + name);
        if (v == null || v.isEmpty()) {
            v = DEFAULTFONTS.get(name);
        }
        return new FontUIResource(Font.decode(v).deriveFont((float) size));
    }

    @Override
    public String getName() {
        return "EBuS " + (ocean ? "Ocean" : "Steel") + (invert ? " inverted" : "");
    }

    private ColorUIResource col(int rgb) {
        Color c = new Color(rgb);
        return invert ? new ColorUIResource(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue())
                : new ColorUIResource(c);
    }

    @Override
    protected ColorUIResource getPrimary1() {
        return col(ocean ? 0x6382BF : 0x666699);
    }

    @Override
    protected ColorUIResource getPrimary2() {
        return col(ocean ? 0xA3B8CC : 0x9999CC);
    }

    @Override
    protected ColorUIResource getPrimary3() {
        return col(ocean ? 0xB8CFE5 : 0xCCCCFF);
    }

    @Override
    protected ColorUIResource getSecondary1() {
        return col(ocean ? 0x7A8A99 : 0x666666);
    }

    @Override
    protected ColorUIResource getSecondary2() {
        return col(ocean ? 0xB8CFE5 : 0x999999);
    }

    @Override
    protected ColorUIResource getSecondary3() {
        return col(ocean ? 0xEEEEEE : 0xCCCCCC);
    }

    @Override
    protected ColorUIResource getBlack() {
        return col(0x000000);
    }

    @Override
    protected ColorUIResource getWhite() {
        return col(0xFFFFFF);
    }

    @Override
    public FontUIResource getControlTextFont() {
        return controlfont;
    }

    @Override
    public FontUIResource getSystemTextFont() {
        return systemfont;
    }

    @Override
    public FontUIResource getUserTextFont() {
        return userfont;
    }

    @Override
    public FontUIResource getMenuTextFont() {
        return menufont;
    }

    @Override
    public FontUIResource getWindowTitleFont() {
        return windowfont;
    }

    @Override
    public FontUIResource getSubTextFont() {
        return subfont;
    }
}
