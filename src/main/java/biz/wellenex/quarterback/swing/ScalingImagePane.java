/*
 * Shows an image scaled uniformly to fit the pane and centred in it, and lets a mouse drag select
 * a rectangle that is kept in image coordinates. Mouse points go through toImage, which undoes the
 * scale and centring that paintComponent applies. The same scale is used to map the selection back
 * for drawing. Every selection change goes through setSelection, which fires the event and
 * repaints.
 */
package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows an image scaled to fit the pane, keeping its proportions. If rectangles are selectable,
 * the user can drag a rectangle over the image; it is given in image coordinates. A change of the
 * selection fires the property "selectedRectangle".
 */
public class ScalingImagePane extends JComponent {

    /**
     * While null, nothing is drawn and mouse events are ignored.
     */
    private BufferedImage image;

    private boolean selectable = false;

    // the selection in image coordinates, null if none
    private Rectangle selection;

    // drag start in image coordinates
    private int startx, starty;

    public ScalingImagePane() {
        setPreferredSize(new Dimension(200, 150));
        MouseAdapter ma = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!selectable || image == null) {
                    return;
                }
                int[] p = toImage(e.getX(), e.getY());
                startx = p[0];
                starty = p[1];
                // A press clears any earlier selection, so a new drag always starts fresh.
                setSelection(null);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (!selectable || image == null) {
                    return;
                }
                int[] p = toImage(e.getX(), e.getY());
                // Min and abs allow a drag in any direction: a start of (10,20) and a point of
                // (4,30) give x=4, y=20, w=6, h=10.
                Rectangle r = new Rectangle(Math.min(startx, p[0]), Math.min(starty, p[1]),
                        Math.abs(p[0] - startx), Math.abs(p[1] - starty));
                // A click, or a drag along one axis, gives zero width or height and so selects
                // nothing.
                setSelection(r.width > 0 && r.height > 0 ? r : null);
            }
        };
        addMouseListener(ma);
        addMouseMotionListener(ma);
    }

    public void setImage(BufferedImage img) {
        image = img;
        // An old selection's coordinates would refer to the previous image.
        setSelection(null);
        revalidate();
        repaint();
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setRectangleSelectable(boolean b) {
        selectable = b;
        if (!b) {
            setSelection(null);
        }
    }

    public boolean isRectangleSelected() {
        return selection != null;
    }

    /**
     * @return the selected rectangle in image coordinates, null if none.
     */
    public Rectangle getSelectedRectangle() {
        // Returns a copy, so callers cannot change the stored selection.
        return selection == null ? null : new Rectangle(selection);
    }

    private void setSelection(Rectangle r) {
        Rectangle old = selection;
        selection = r;
        // PropertyChangeSupport skips the event when old and new are equal, so dragging over the
        // same rectangle or clearing an empty selection fires nothing.
        firePropertyChange("selectedRectangle", old, r);
        repaint();
    }

    private double scale() {
        if (image == null) {
            return 1.0;
        }
        // The smaller ratio makes the whole image fit. For a 200x150 pane and a 400x200 image, s
        // is 0.5, giving a 200x100 picture offset 25 from the top. Small images are scaled up.
        return Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
    }

    // pane point to image point, clipped to the image
    private int[] toImage(int x, int y) {
        double s = scale();
        int ox = (int) ((getWidth() - image.getWidth() * s) / 2), oy = (int) ((getHeight() - image.getHeight() * s) / 2);
        int ix = (int) Math.round((x - ox) / s), iy = (int) Math.round((y - oy) / s);
        // Clamped to 0..width and 0..height inclusive, so a drag past the image stops at its edge,
        // and a selection can include the last row and column.
        return new int[]{Math.max(0, Math.min(image.getWidth(), ix)), Math.max(0, Math.min(image.getHeight(), iy))};
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (image == null) {
            return;
        }
        double s = scale();
        int w = (int) (image.getWidth() * s), h = (int) (image.getHeight() * s);
        int ox = (getWidth() - w) / 2, oy = (getHeight() - h) / 2;
        g.drawImage(image, ox, oy, w, h, null);
        if (selection != null) {
            g.setColor(Color.RED);
            // Scales the image-space selection back and adds the centring offset.
            g.drawRect(ox + (int) (selection.x * s), oy + (int) (selection.y * s), (int) (selection.width * s),
                    (int) (selection.height * s));
        }
    }
}
