package biz.wellenex.quarterback.swing;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Status line: shows texts in a label. The texts may be set from any thread; the label is changed
 * on the event dispatch thread.
 */
public class JLabeller {

    private final JLabel label;

    // true: the next clearText is ignored
    private boolean blockoneclear = false;

    /**
     * For subclasses that show the texts elsewhere.
     */
    protected JLabeller() {
        this(null);
    }

    public JLabeller(JLabel label) {
        this.label = label;
    }

    public JLabel getLabel() {
        return label;
    }

    /**
     * Show a text; null or an empty text clear the line.
     */
    public void setText(String text) {
        // a blank keeps the label's height
        final String t = text == null || text.isEmpty() ? " " : text;
        if (SwingUtilities.isEventDispatchThread()) {
            label.setText(t);
        } else {
            SwingUtilities.invokeLater(() -> label.setText(t));
        }
    }

    /**
     * Clear the line, unless a clear is blocked (then only the block ends).
     */
    public void clearText() {
        if (blockoneclear) {
            blockoneclear = false;
            return;
        }
        setText(null);
    }

    /**
     * @param b true to let the next clearText keep the text, e.g. a message shown while a frame
     * closes and clears the line.
     */
    public void setBlockOneClear(boolean b) {
        blockoneclear = b;
    }
}
