package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Label whose characters can each have their own colour (drawn by BasicMultiColorLabelUI).
 * Characters without a colour of their own use the foreground.
 */
public class JMultiColorLabel extends JLabel {

    private static final String uiClassID = "biz.wellenex.quarterback.swing.MultiColorLabelUI";

    static {
        SwingClassLoader.loadClasses();
    }

    private Color[] colors = new Color[0];

    public JMultiColorLabel() {
        super();
    }

    public JMultiColorLabel(String text) {
        super(text);
    }

    @Override
    public String getUIClassID() {
        return uiClassID;
    }

    /**
     * Set the colours of the characters, by position; null entries use the foreground.
     */
    public void setColors(Color... c) {
        colors = c == null ? new Color[0] : Arrays.copyOf(c, c.length);
        repaint();
    }

    public Color getColorForPosition(int pos) {
        return pos >= 0 && pos < colors.length && colors[pos] != null ? colors[pos] : getForeground();
    }
}
