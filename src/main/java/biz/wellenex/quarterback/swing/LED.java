/*
 * Paints a fixed-size round or square light, bright when on, twice darkened when off, light grey
 * when disabled. Setters store state and call changed(), which repaints only while auto repaint is
 * on. Blinking is driven by a lazily created Swing timer that flips a phase flag, and
 * paintComponent combines on, blinking and that phase into one lit decision. The nested Renderer
 * reuses a single instance for table cells, with auto repaint off and an opaque background.
 */
package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.TableCellRenderer;

/**
 * A single light emitting diode: a round or square light in a colour, on (bright) or off (dark),
 * optionally blinking. A disabled LED is drawn grey.
 */
public class LED extends JComponent {

    /**
     * The form of the light.
     */
    public static enum Shape {
        ROUND, SQUARE
    }

    /**
     * Half period of blinking: 500 ms lit, then 500 ms dark.
     */
    private static final int BLINKMILLIS = 500;

    private final int size;
    private final Shape shape;
    private Color color = Color.GREEN;
    private boolean on = true;
    private boolean blinking = false;
    // during blinking: the light is shown in this half period
    private boolean blinkphase = true;
    /**
     * When false, setters only store state and the caller must repaint; the renderer uses this.
     */
    private boolean autorepaint = true;
    private Timer blinktimer;

    public LED() {
        this(12);
    }

    /**
     * @param size the diameter in pixels.
     */
    public LED(int size) {
        this(size, Shape.ROUND);
    }

    public LED(int size, Shape shape) {
        this.size = size;
        // A null shape falls back to ROUND; size is fixed, so preferred, minimum and maximum size
        // are all size by size.
        this.shape = shape == null ? Shape.ROUND : shape;
        Dimension d = new Dimension(size, size);
        setPreferredSize(d);
        setMinimumSize(d);
        setMaximumSize(d);
        // Not opaque: outside the circle the parent's background shows through.
        setOpaque(false);
    }

    public void setColor(Color c) {
        color = c;
        changed();
    }

    public Color getColor() {
        return color;
    }

    public void setOn(boolean b) {
        on = b;
        changed();
    }

    public boolean isOn() {
        return on;
    }

    /**
     * Let the light blink (switch between on and off) or stop it.
     */
    public void setBlinking(boolean b) {
        // Repeated calls with the same value neither restart the timer nor reset the phase.
        if (b == blinking) {
            return;
        }
        blinking = b;
        if (b) {
            if (blinktimer == null) {
                // The timer is created once and reused; its repaint ignores the auto repaint flag,
                // so blinking is always visible.
                blinktimer = new Timer(BLINKMILLIS, e -> {
                    blinkphase = !blinkphase;
                    repaint();
                });
            }
            // A fresh blink starts in the lit half.
            blinkphase = true;
            blinktimer.start();
        } else if (blinktimer != null) {
            blinktimer.stop();
        }
        changed();
    }

    public boolean isBlinking() {
        return blinking;
    }

    /**
     * @param b true to repaint at once on every change.
     */
    public void setAutoRepaint(boolean b) {
        autorepaint = b;
    }

    public boolean isAutoRepaint() {
        return autorepaint;
    }

    private void changed() {
        if (autorepaint) {
            repaint();
        }
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        changed();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom;
        // Diameter is the inner area's smaller side capped by size, at least 2; e.g. size 12 in a
        // 30 by 20 area with no insets gives d 12, x 9, y 4.
        int d = Math.max(2, Math.min(Math.min(w, h), size));
        int x = in.left + (w - d) / 2, y = in.top + (h - d) / 2;
        // An off LED stays dark even while blinking; an on one is dark only in the blinking off
        // phase.
        boolean lit = on && (!blinking || blinkphase);
        Color c = color == null ? Color.GRAY : color;
        Color fill = !isEnabled() ? Color.LIGHT_GRAY : lit ? c : c.darker().darker();
        // A copy of the graphics, so the antialiasing hint and colour do not leak to later
        // painting; disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(fill);
        if (shape == Shape.SQUARE) {
            g2.fillRect(x, y, d - 1, d - 1);
            // The outline is one step darker than the fill.
            g2.setColor(fill.darker());
            g2.drawRect(x, y, d - 1, d - 1);
        } else {
            g2.fillOval(x, y, d - 1, d - 1);
            g2.setColor(fill.darker());
            g2.drawOval(x, y, d - 1, d - 1);
        }
        g2.dispose();
    }

    /**
     * Table cell renderer showing a Color value as a lit LED; other values (or null) as a dark one.
     */
    public static class Renderer extends LED implements TableCellRenderer {

        public Renderer() {
            this(12, Shape.ROUND);
        }

        public Renderer(int size) {
            this(size, Shape.ROUND);
        }

        public Renderer(Shape shape) {
            this(12, shape);
        }

        public Renderer(int size, Shape shape) {
            super(size, shape);
            // Opaque, unlike a plain LED, so selected and unselected cell backgrounds are painted.
            setOpaque(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // One instance paints every cell and the table repaints cells itself.
            setAutoRepaint(false);
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            if (value instanceof Color) {
                setColor((Color) value);
                setOn(true);
            } else {
                // A non-Color value keeps the colour of the last Color cell, drawn darkened.
                setOn(false);
            }
            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Fills the whole cell before the light is drawn, because the cell bounds are larger
            // than the light.
            if (isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            super.paintComponent(g);
        }
    }
}
