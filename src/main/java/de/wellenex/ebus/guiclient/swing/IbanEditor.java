/*
 * Builds an IBAN entry panel from a country combo box and a row of text fields, one field per
 * group of the selected SEPACountry's IBAN structure, joined by "-" labels. Choosing a country
 * rebuilds the fields on the event thread, forwards the combo event to registered listeners and
 * revalidates. Key releases move the caret between fields and spill overflow into an empty next
 * field, while setValue splits a string across the fields and may switch the country from its
 * first two characters. After edits the concatenated value is checked with the country's
 * isValidIBAN, and the panel background turns red or grey. One shared TransferHandler pastes
 * strings through setValue and copies the concatenated value.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.util.QuickIntArray;

import de.wellenex.ebus.util.bank.SEPACountry;
import de.wellenex.ebus.util.bank.SEPAUtilities;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

/**
 * This class composes a series of JTextFields to an editor which allows to
 * contruct and to edit IBAN accounts.
 */
public class IbanEditor extends JPanel implements KeyListener {

    /**
     * setValue strips every whitespace character with this, so "AB12 3456" becomes "AB123456"
     * before it is split into fields.
     */
    private static final Pattern INVALIDCHARPATTERN = Pattern.compile("\\s");

    /**
     * Backspace counts as a backward key, so deleting at caret position 0 jumps into the previous
     * field.
     */
    private static final QuickIntArray FORWARDKEYS = new QuickIntArray(
            KeyEvent.VK_RIGHT, KeyEvent.VK_KP_RIGHT),
            BACKWARDKEYS = new QuickIntArray(KeyEvent.VK_LEFT,
                    KeyEvent.VK_KP_LEFT, KeyEvent.VK_BACK_SPACE);

    /**
     * Kept in panel order; next, previous, theValue and setValue all index into this array.
     */
    private JTextField[] textFields;

    private final JPanel textpanel;

    /**
     * Installed on the panel and on every field, so pasting into any single field replaces the
     * whole value.
     */
    private final IBANTransferHandler thandler = new IBANTransferHandler();

    private final JComboBox<SEPACountry> countryselector;

    /**
     * Receive the combo box's own ActionEvent after the fields have been rebuilt.
     */
    private final List<ActionListener> countryselectorlisteners = new LinkedList<>();

    public IbanEditor() {

        setTransferHandler(this.thandler);

        this.countryselector = new JComboBox<>(new DefaultComboBoxModel(
                SEPAUtilities.getSEPACountries()));
        // Rebuild first, then validate, so the check runs against the fields of the new country.
        this.countryselector.addActionListener(event -> {
            selectionChanged(event);
            validateIban();
        });

        this.add(this.countryselector);

        this.textpanel = new JPanel(new FlowLayout());

        this.add(this.textpanel);

        // setSelectedItem fires the listener above, which builds the fields. If there is no
        // matching country or the lookup throws, the fields are built directly with a null event,
        // so no external listener is told.
        try {
            final SEPACountry localcountry = SEPAUtilities
                    .getSEPACountry(Locale.getDefault().getCountry());
            if (localcountry != null) {
                this.countryselector.setSelectedItem(localcountry);
            } else {
                selectionChanged(null);
            }
        } catch (Exception e) {
            selectionChanged(null);
        }

    }

    /**
     * A null selection gives a null structure, which leaves the text panel empty.
     */
    private void selectionChanged(final ActionEvent ae) {

        final SEPACountry selectedcountry = (SEPACountry) this.countryselector
                .getSelectedItem();

        if(selectedcountry != null) {
            setupFields(selectedcountry.getIBANStruct(), ae);
        } else {
            setupFields(null, ae);
        }
    }

    private void setupFields(final int[] structure, final ActionEvent ae) {

        // Calls from other threads are re-posted and return at once, so the rebuild happens later.
        if(!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(() -> setupFields(structure, ae));
            return;
        }

        this.textpanel.removeAll();

        // With a null or empty structure the panel is left empty and the method stops before any
        // listener is notified.
        if ((structure == null) || (structure.length < 1)) {
            this.textpanel.revalidate();
            this.textpanel.repaint();
            return;
        }

        this.textFields = new JTextField[structure.length];

        for (int i = 0; i < this.textFields.length; i++) {

            // structure[i] is the column width of field i; for example {4,4,2} gives three fields
            // with two dashes between them.
            this.textpanel.add(this.textFields[i] = new JTextField("",
                    structure[i]));

            this.textFields[i].setTransferHandler(this.thandler);

            if (i != (this.textFields.length - 1)) {
                textpanel.add(new JLabel("-"));
            }

            this.textFields[i].addKeyListener(this);
        }

        this.textpanel.revalidate();
        this.textpanel.repaint();

        // A null event means the rebuild did not come from a combo selection, so the external
        // listeners are skipped.
        if(ae != null) {
            for(final ActionListener l:this.countryselectorlisteners) {

                l.actionPerformed(ae);
            }
        }
    }

    @Override
    public void keyTyped(final KeyEvent ke) {
    }

    @Override
    public void keyReleased(final KeyEvent ke) {

        // Runs after the key has already changed the text, so the caret position reflects the
        // edit.
        final JTextField eventfield = (JTextField) ke.getSource();

        final int sourcefieldpos = eventfield.getCaretPosition();

        final int sourcefieldcolumns = eventfield.getColumns();

        JTextField targetField;

        // Backward keys only leave a field when the caret is at position 0; otherwise backspace
        // just triggers revalidation.
        if (BACKWARDKEYS.contains(ke.getKeyCode())) {

            if (sourcefieldpos > 0) {

                if (KeyEvent.VK_BACK_SPACE == ke.getKeyCode()) {
                    validateIban();
                }
                return;
            }

            targetField = previous(eventfield);

            if (targetField != null) {
                final String text = targetField.getText();

                // The caret goes to the end of the previous field's text, so further backspaces
                // keep deleting there.
                targetField.setCaretPosition(text != null ? text.length() : 0);

                targetField.requestFocus();
            }

            if (KeyEvent.VK_BACK_SPACE == ke.getKeyCode()) {
                validateIban();
            }

            return;
        }

        if (FORWARDKEYS.contains(ke.getKeyCode())) {

            // Forward movement happens only in a full field with the caret at or past its width;
            // for example, a 4-column field holding "AB12" with the caret at 4 moves to the next
            // field at position 0.
            if ((eventfield.getText() == null)
                    || (eventfield.getText().length() < sourcefieldcolumns)
                    || (sourcefieldpos < sourcefieldcolumns)) {
                return;
            }

            targetField = next(eventfield);

            if (targetField != null) {
                targetField.setCaretPosition(0);

                targetField.requestFocus();
            }
            return;
        }

        if (KeyEvent.VK_BEGIN == ke.getKeyCode()) {
            this.textFields[0].setCaretPosition(0);
            this.textFields[0].requestFocus();
            return;
        }

        if (KeyEvent.VK_END == ke.getKeyCode()) {
            final String text = this.textFields[this.textFields.length - 1]
                    .getText();

            this.textFields[this.textFields.length - 1]
                    .setCaretPosition(text != null ? text.length() : 0);

            this.textFields[this.textFields.length - 1].requestFocus();
            return;
        }

        // Overflow is split off only when the caret is at the end. For example, with 4 columns,
        // text "AB123" and caret 5, both checks below fail, so if the next field is blank it
        // receives "3" and this field keeps "AB12".
        if (eventfield.getText().length() > sourcefieldcolumns - 1) {

            if ((sourcefieldpos < eventfield.getText().length() - 1)
                    || (sourcefieldpos < sourcefieldcolumns - 1)) {
                // don't split if cursor is within field...
                // we need to make the "-1" conditions, since the JTextField-
                // constructor...
                // may handle the given cols value as characters count, but
                // instead getColumns()
                // returns a counter value, which differs...
            } else if ((next(eventfield) != null)
                    && (next(eventfield).getText().trim().length() == 0)) {
                // Deferred until after the current key handling, and the next field is looked up
                // again when it runs.
                EventQueue.invokeLater(() -> {
                    final JTextField movetarget = next(eventfield);

                    movetarget.setText(eventfield.getText().substring(
                            sourcefieldcolumns));
                    eventfield.setText(eventfield.getText().substring(0,
                            sourcefieldcolumns));

                    movetarget.requestFocus();
                });
            }
        }

        validateIban();
    }

    @Override
    public void keyPressed(final KeyEvent ke) {
    }

    /**
     * Matching is by identity, and -1 is returned for a field that is not in the array. In that
     * case next returns the first field and previous returns null.
     */
    private int textFieldIndex(final JTextField f) {

        for (int i = 0; i < this.textFields.length; i++) {

            if (f == this.textFields[i]) {
                return i;
            }
        }

        return -1;
    }

    private JTextField next(final JTextField f) {

        final int cur = textFieldIndex(f);

        if (cur < (this.textFields.length - 1)) {
            return this.textFields[cur + 1];
        }

        return null;
    }

    private JTextField previous(final JTextField f) {

        final int cur = textFieldIndex(f);

        if (cur > 0) {
            return this.textFields[cur - 1];
        }

        return null;
    }

    /**
     * @return the text of this component
     */
    public String theValue() {

        // Joins the trimmed, upper-cased text of each field in order; for example "ab12" and "
        // 3456" give "AB123456".
        String text = "";

        for (int i = 0; i < this.textFields.length; i++) {
            text += this.textFields[i].getText().trim().toUpperCase();
        }

        return text;
    }

    /**
     * @param value the value to set; null is treated as empty
     */
    public void setValue(final Object value) {

        // The value's toString form is used, so any object can be passed.
        String val = value == null ? "" : value.toString();

        val = INVALIDCHARPATTERN.matcher(val).replaceAll("");

        // The first two characters are looked up as a country code. On the event thread, switching
        // the selection rebuilds the fields synchronously through the combo listener, so the loop
        // below fills the new fields.
        if(val.length() > 1) {
            final SEPACountry cr = SEPAUtilities.getSEPACountry(val.substring(0,
                    2));

            if((cr != null) && (cr != this.countryselector.getSelectedItem()))
            {
                this.countryselector.setSelectedItem(cr);
            }
        }

        // Each field takes the next getColumns() characters. For "AB12345678" and widths
        // {4,4,4,4}, the fields get "AB12", "3456", "78" (to is clamped from 12 to 10) and ""
        // (from 12 exceeds length 10).
        int to = 0;
        int from = 0;

        for (int i = 0; i < this.textFields.length; i++) {

            if (from > val.length()) {
                this.textFields[i].setText("");
            } else {
                to = from + this.textFields[i].getColumns();

                if (to > val.length() - 1) {
                    to = val.length();
                }

                this.textFields[i].setText(val.substring(from, to));
            }

            from += this.textFields[i].getColumns();
        }

        validateIban();
    }

    /**
     * set status according to validity check
     */
    public void validateIban() {

        // The value counts as valid only when a country is selected and that country accepts the
        // concatenated value.
        final SEPACountry cr = (SEPACountry) this.countryselector
                .getSelectedItem();

        setValid((cr != null) && cr.isValidIBAN(theValue()));
    }

    /**
     * Background colour is the only validity signal: red for invalid, grey for valid, always
     * applied on the event thread.
     */
    private void setValid(final boolean valid) {

        final boolean err = !valid;

        if(!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(() -> setValid(valid));
            return;
        }

        if (err) {
            setBackground(new Color(200, 10, 10));
        } else {
            setBackground(new Color(200, 200, 200));
        }
    }

    public void focusInFirstField() {
        // Deferred so the focus request runs after pending rebuilds queued on the event thread.
        EventQueue.invokeLater(() -> this.textFields[0].requestFocus());
    }

    /**
     * Add actionListener for country selection notifications
     *
     * @param listener the actionListener; ignored, when null or already added
     */
    public void addCountrySelectionListener(final ActionListener listener) {

        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // event.
        if ((listener != null)
                && !this.countryselectorlisteners.contains(listener)) {

            this.countryselectorlisteners.add(listener);
        }
    }

    /**
     * Remove actionListener for country selection notifications
     *
     * @param listener the actionListener
     */
    public void removeCountryActionListener(final ActionListener listener) {
        this.countryselectorlisteners.remove(listener);
    }

    private class IBANTransferHandler extends TransferHandler {

        IBANTransferHandler() {
            super();
        }

        @Override
        public boolean importData(final TransferSupport support) {

            try {
                // Any string-flavored transfer replaces all fields through setValue. An IO or
                // flavor failure returns false and leaves the fields unchanged.
                setValue(
                        support.getTransferable().getTransferData(
                                DataFlavor.stringFlavor));
                return true;
            } catch (final IOException | UnsupportedFlavorException e) {
                // just do nothing...
            }

            return false;
        }

        @Override
        public boolean canImport(final TransferSupport support) {

            // Only data offered as a string can be dropped or pasted.
            return (support != null)
                    && support.isDataFlavorSupported(DataFlavor.stringFlavor);
        }

        @Override
        public int getSourceActions(final JComponent c) {
            // Only copying is offered, so dragging out never removes text from the fields.
            return COPY;
        }

        @Override
        protected Transferable createTransferable(final JComponent c) {

            return new Transferable() {

                @Override
                public boolean isDataFlavorSupported(final DataFlavor flavor) {
                    return (flavor != null)
                            && (flavor == DataFlavor.stringFlavor);
                }

                @Override
                public DataFlavor[] getTransferDataFlavors() {
                    return new DataFlavor[] {
                        DataFlavor.stringFlavor
                    };
                }

                @Override
                public Object getTransferData(final DataFlavor flavor) {
                    // Returns the whole concatenated IBAN at request time, whatever text is
                    // selected and whatever flavor is requested.
                    return theValue();
                }
            };
        }
    }
}
