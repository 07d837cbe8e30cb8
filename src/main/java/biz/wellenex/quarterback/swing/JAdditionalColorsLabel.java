package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Label that can fill the area inside its border with an additional background colour, e.g. to
 * mark a warning, without becoming opaque otherwise.
 */
public class JAdditionalColorsLabel extends JLabel {

    private Color additionalbackground;

    public JAdditionalColorsLabel() {
        super();
    }

    public JAdditionalColorsLabel(String text) {
        super(text);
    }

    /**
     * @param c the colour inside the border; null for none.
     */
    public void setAdditionalBackground(Color c) {
        additionalbackground = c;
        repaint();
    }

    public Color getAdditionalBackground() {
        return additionalbackground;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (additionalbackground != null) {
            Insets in = getInsets();
            g.setColor(additionalbackground);
            g.fillRect(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
        }
        super.paintComponent(g);
    }
}
