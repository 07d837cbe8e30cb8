/*
 * Shows a modal dialog that captures one key press, with its held modifiers, as a KeyStroke, and
 * turns a KeyStroke back into text. readKeyStroke blocks in setVisible until the key listener or
 * the cancel button disposes the dialog, then returns the field the listener filled in.
 * keyStrokeToString builds the space-separated form that KeyStroke.getKeyStroke(String) reads,
 * naming the key through keyName.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.RB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that waits for a key (with modifiers) and returns it as KeyStroke.
 */
public class KeyStrokeReader {

    private final Component owner;

    private final ResourceBundle rb;

    /**
     * Result of the current readKeyStroke call, written by the key listener; it stays null when
     * the dialog is cancelled or closed.
     */
    private KeyStroke read;

    public KeyStrokeReader(Component owner) {
        this.owner = owner;
        rb = RB.getBundle(this);
    }

    /**
     * Show the dialog until a key is pressed or the dialog is cancelled.
     *
     * @return the key pressed, null if cancelled.
     */
    public KeyStroke readKeyStroke() {
        // Reset so that a cancelled second call does not return the key from the first one.
        read = null;
        // Application modality makes setVisible below block until dispose, so the method can
        // return the result synchronously.
        final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(owner), RB.getString(rb, "title"),
                JDialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JLabel label = new JLabel(RB.getString(rb, "label.presskey"), SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        label.setFocusable(true);
        // Tab and the like must reach the reader, too
        label.setFocusTraversalKeysEnabled(false);
        label.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Modifier keys alone are skipped, so pressing ctrl then S records one stroke,
                // ctrl S, on the S press with ctrl in the extended modifiers.
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_SHIFT:
                    case KeyEvent.VK_CONTROL:
                    case KeyEvent.VK_ALT:
                    case KeyEvent.VK_ALT_GRAPH:
                    case KeyEvent.VK_META:
                    case KeyEvent.VK_UNDEFINED:
                        return;
                    default:
                        // Extended modifiers (the *_DOWN_MASK bits) are what keyStrokeToString
                        // tests.
                        read = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiersEx());
                        dialog.dispose();
                }
            }
        });
        JButton cancel = new JButton(RB.getString(rb, "button.cancel"));
        // Not focusable, so clicking cancel never moves the focus away from the label that listens
        // for keys.
        cancel.setFocusable(false);
        cancel.addActionListener(e -> dialog.dispose());
        JPanel p = new JPanel(new BorderLayout());
        p.add(label, BorderLayout.CENTER);
        p.add(cancel, BorderLayout.SOUTH);
        dialog.setContentPane(p);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        // Requested before showing, so the label gets focus once the dialog opens and the first
        // key press reaches its listener.
        label.requestFocusInWindow();
        dialog.setVisible(true);
        return read;
    }

    /**
     * The form read by <code>KeyStroke.getKeyStroke(String)</code>, e.g. "shift ESCAPE".
     */
    public static String keyStrokeToString(KeyStroke ks) {
        StringBuilder sb = new StringBuilder();
        // Modifiers are written in the fixed order shift, ctrl, meta, alt, altGraph before the key
        // name.
        int m = ks.getModifiers();
        if ((m & InputEvent.SHIFT_DOWN_MASK) != 0) {
            sb.append("shift ");
        }
        if ((m & InputEvent.CTRL_DOWN_MASK) != 0) {
            sb.append("ctrl ");
        }
        if ((m & InputEvent.META_DOWN_MASK) != 0) {
            sb.append("meta ");
        }
        if ((m & InputEvent.ALT_DOWN_MASK) != 0) {
            sb.append("alt ");
        }
        if ((m & InputEvent.ALT_GRAPH_DOWN_MASK) != 0) {
            sb.append("altGraph ");
        }
        // E.g. shift with VK_ESCAPE gives "shift ESCAPE".
        return sb.append(keyName(ks.getKeyCode())).toString();
    }

    // the name of the VK_ constant without "VK_"
    private static String keyName(int keycode) {
        // Scans KeyEvent's public static int VK_ fields and returns the first whose value equals
        // the code, minus its "VK_" prefix.
        for (Field f : KeyEvent.class.getFields()) {
            try {
                if (f.getName().startsWith("VK_") && Modifier.isStatic(f.getModifiers()) && f.getType() == int.class
                        && f.getInt(null) == keycode) {
                    return f.getName().substring(3);
                }
            } catch (IllegalAccessException iae) {
                // public constants only
            }
        }
        // No matching constant: the platform key text is used, upper-cased.
        return KeyEvent.getKeyText(keycode).toUpperCase();
    }
}
