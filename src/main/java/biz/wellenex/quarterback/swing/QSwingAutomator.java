package biz.wellenex.quarterback.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Works a dialog (an internal frame) without the user: finds components by a path and clicks
 * them or enters text into them.
 *
 * A path is a sequence of elements separated by '.'; each element names a component inside the
 * component found for the element before it. An element matches a component by its name
 * (<code>getName()</code>), by its text (buttons and labels) or by the simple name of its class.
 * A label with a labelled component stands for that component.
 */
public class QSwingAutomator {

    private final JInternalFrame frame;

    public QSwingAutomator(JInternalFrame frame) {
        this.frame = frame;
    }

    /**
     * Carry out one step.
     *
     * @param path the path of the component.
     * @param n which of the components matching the last path element (from 1).
     * @param text text to enter or item to choose; empty to click the component (or focus it).
     * @return false if the component is not found or can not take the action.
     */
    public boolean automate(String path, int n, String text) {
        Component c = find(path, n);
        if (c == null || !c.isEnabled()) {
            return false;
        }
        if (c instanceof JLabel && ((JLabel) c).getLabelFor() != null) {
            c = ((JLabel) c).getLabelFor();
        }
        boolean withtext = text != null && !text.isEmpty();
        if (c instanceof JTextComponent && withtext) {
            ((JTextComponent) c).setText(text);
            return true;
        }
        if (c instanceof JComboBox && withtext) {
            JComboBox<?> cb = (JComboBox<?>) c;
            for (int i = 0; i < cb.getItemCount(); i++) {
                Object o = cb.getItemAt(i);
                if (o != null && text.equals(o.toString())) {
                    cb.setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        }
        if (c instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) c;
            if (withtext) {
                // "true"/"false" set a toggle button, anything else clicks
                boolean want = Boolean.parseBoolean(text);
                if (b.isSelected() != want) {
                    b.doClick();
                }
            } else {
                b.doClick();
            }
            return true;
        }
        if (!withtext) {
            c.requestFocusInWindow();
            return true;
        }
        return false;
    }

    /**
     * Find a component by path.
     *
     * @return the n-th component matching the last element, null if there is none.
     */
    public Component find(String path, int n) {
        Container base = frame;
        String[] elements = path.split("\\.");
        for (int e = 0; e < elements.length; e++) {
            int wanted = e == elements.length - 1 ? Math.max(1, n) : 1;
            Component found = null;
            for (Object o : new SwingIterator(base)) {
                Component c = (Component) o;
                if (matches(c, elements[e]) && --wanted == 0) {
                    found = c;
                    break;
                }
            }
            if (found == null) {
                return null;
            }
            if (e < elements.length - 1) {
                if (!(found instanceof Container)) {
                    return null;
                }
                base = (Container) found;
            } else {
                return found;
            }
        }
        return null;
    }

    private static boolean matches(Component c, String element) {
        if (element.equals(c.getName()) || element.equals(c.getClass().getSimpleName())) {
            return true;
        }
        String t = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JLabel ? ((JLabel) c).getText() : null;
        return t != null && element.equals(t.trim());
    }
}
