/*
 * Editable combo box that searches its model as the user types, selects the first matching item
 * and keeps the typed text in the editor. setEditable attaches or detaches key, focus and action
 * listeners on the editor component. Key releases run findItem, which raises a busy flag while it
 * changes the selection so a cell editor can refuse to stop editing meanwhile.
 */
package de.wellenex.ebus.guiclient.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

public class DynamicJComboBox<T> extends JComboBox<T>
{
    private KeyListener kl;
    private FocusListener fl;

    private ActionListener al;

    private final int delay = 0;
    private final Timer timer = new Timer(this.delay, ( ActionEvent e ) -> findItem());

    /**
     * True only while findItem changes the selection and restores the typed text.
     */
    private boolean busy;

    public DynamicJComboBox()
    {
        this(new DefaultComboBoxModel());
    }

    public DynamicJComboBox( ComboBoxModel<T> dcmodel )
    {
        super(dcmodel);
        this.timer.setRepeats(false);
        this.setEditable(true);
    }

    @Override
    public void setEditable( boolean b )
    {
        super.setEditable(b);

        final Component c = this.getEditor().getEditorComponent();

        if (b)
        {
            // Each listener is created once and reused, so setEditable(false) removes the same
            // instances that were added.
            if (kl == null)
            {
                kl = new KeyAdapter()
                {

                    private void doUpdate( KeyEvent e )
                    {
                        // Action keys such as arrows and Home, plus Tab, Shift, Enter, Alt and
                        // AltGr, do not start a search, so the user can move through the popup
                        // without resetting the match.
                        if (!e.isActionKey() && e.getKeyCode() != KeyEvent.VK_TAB && e.getKeyCode() != KeyEvent.VK_SHIFT && e.getKeyCode() != KeyEvent.VK_ENTER
                                && e.getKeyCode() != KeyEvent.VK_ALT && e.getKeyCode() != KeyEvent.VK_ALT_GRAPH)
                        {
                            findItem();
                        }
                    }

                    @Override
                    public void keyReleased( KeyEvent e )
                    {
                        doUpdate(e);
                    }

                };
            }

            if (al == null)
            {
                al = ( ActionEvent e ) ->
                {
                    // After a selection change, the editor shows the selected item's text.
                    getEditor().setItem(getSelectedItem());
                };
            }

            if (fl == null)
            {
                fl = new FocusAdapter()
                {

                    @Override
                    public void focusGained( FocusEvent fe )
                    {
                        // Selecting all text on focus lets new typing replace it; focusLost
                        // collapses the selection again.
                        if (c instanceof JTextComponent)
                        {
                            ((JTextComponent) c).selectAll();
                        }
                    }

                    @Override
                    public void focusLost( FocusEvent fe )
                    {
                        if (c instanceof JTextComponent)
                        {
                            ((JTextComponent) c).setSelectionEnd(0);
                        }
                    }

                };
            }

            c.addKeyListener(kl);
            c.addFocusListener(fl);

            addActionListener(al);

        } else
        {
            c.removeKeyListener(kl);
            c.removeFocusListener(fl);

            removeActionListener(al);

        }
    }

    private void findItem()
    {
        ComboBoxModel mod = getModel();
        // The editor item is cast to String, so it must hold text.
        String pattern = (String) getEditor().getItem();
        String patternGlob;
        int matchindex = 0;

        // Row 0 is never searched and stands for "no match"; empty text or no hit selects it.
        if (pattern.length() > 0)
        {
            for (int i = 1; i < mod.getSize(); i++)
            {
                // A case-insensitive prefix match against item text with its spaces removed; the x
                // flag also drops spaces from the typed text. For items "", "Berlin Mitte" and
                // "Bremen", typing "berl" matches row 1.
                patternGlob = "(?xi)" + escapeCharacters(pattern) + "(.)*"; //NOI18N
                if (mod.getElementAt(i).toString().replaceAll(" ", "").matches(patternGlob))
                {
                    matchindex = i;
                    break;
                }
            }

            if (matchindex < 1)
            {
                // The fallback is a case-insensitive substring search that keeps spaces, so typing
                // "mitte" still finds row 1 when no item starts with it.
                for (int i = 1; i < mod.getSize(); i++)
                {
                    if (mod.getElementAt(i).toString().toUpperCase().indexOf(pattern.toUpperCase()) > -1)
                    {
                        matchindex = i;
                        break;
                    }
                }
            }
        }
        if (!isPopupVisible() )
        {
            showPopup();
        }

        // setSelectedIndex fires action events that would replace the editor text with the
        // selected item and could end a table edit; busy marks this window, and the typed pattern
        // is written back afterwards.
        this.busy = true;
        // An empty model is skipped, because selecting row 0 there would throw
        // IllegalArgumentException.
        if (mod.getSize() > 0)
        {
            setSelectedIndex(matchindex);
        }
        getEditor().setItem(pattern);
        this.busy = false;
    }

    public boolean isBusy()
    {
        return this.busy;
    }

    /**
     * Prefixes regex metacharacters, and % and #, with a backslash so typed text matches
     * literally; "a.b" becomes "a\.b". Escaping # matters because the x flag would otherwise treat
     * it as a comment start.
     */
    private String escapeCharacters( String glob )
    {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < glob.length(); i++)
        {
            char c = glob.charAt(i);
            switch (c)/*Escape all special characters
                     */
            {
                case '.':
                case '*':
                case '\\':
                case '(':
                case '+':
                case ')':
                case '[':
                case ']':
                case '^':
                case '$':
                case '%':
                case '?':
                case '{':
                case '}':
                case '|':
                case '#':
                    buff.append("\\" + c); //NOI18N
                    break;
                default:
                    buff.append(c);
                    break;
            }
        }
        return buff.toString();
    }
}
