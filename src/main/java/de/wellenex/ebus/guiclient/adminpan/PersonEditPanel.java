package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.EBuSPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An artificial edit panel showing fixed data, dynamically created basing on
 * entries under fix<number>. There is no client/server communication.
 * Everything relevant must be in resource bundle before calling objects are
 * created.<br> Each field may be attributed with a default value by adding an
 * entry .default to the field properties (e.g. fix2.default).
 *
 */
public class PersonEditPanel extends EBuSPanel {

    /**
     * Shown description under the designation "Fixed Data".
     */
    protected JLabel fixlabel;
    /**
     * Shows the names of the fields.
     */
    protected JLabel[] fixlbl;
    /**
     * Holds the entered data.
     */
    protected JTextField[] fixfield;
    /**
     * Holds the properties (data model property name) of the data fields.
     */

    protected String[] fixprop;
    /**
     * Holds default values of the data fields.
     */
    protected String[] fixdefault;
    /**
     * Set to true by any edit while the document listener is active.
     */
    protected boolean fixchanged;
    protected int fixsize;
    protected JButton newbutt, changebutt;
    /**
     * disabledl mutes the document listener. isnew decides whether an edit enables the new or the
     * change button.
     */
    protected boolean datashown, isnew, disabledl, enabled;
    /**
     * The prefix of the property name.
     */
    protected String propprefix;

    /**
     * The data set currently being edited.
     */
    protected Map<String, Object> currentlyedited = null;

    /**
     * Builds the fields and buttons from the resource bundle entries.
     */
    public PersonEditPanel() {
        final GridBagConstraints gbcn1x1 = GBC.makeGBC(GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE, 0, 1, 0, 0, 0, null, GridBagConstraints.WEST, 0, 0);
        final GridBagConstraints gbcn1x1t = GBC.makeGBC(GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE, 1, 1, 0, 0, 0, null, GridBagConstraints.WEST, 0, 0);

        final GridBagConstraints gbc1x1 = GBC.makeGBC(GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE, 1, 1, 0, 0, 0, null, GridBagConstraints.WEST, 0, 0);

        final GridBagConstraints gbcend = GBC.makeGBC(GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE, 0, 1, 0, 0, 0, null, GridBagConstraints.WEST, 0, 0);
        final GridBagLayout gbl = new GridBagLayout();
        final JButton newbutt, changebutt;
        JPanel fixpanel = new JPanel();
        fixpanel.setLayout(gbl);

        // Every array below is sized by fixsize. Each index i needs fix<i>.label, fix<i>.size and
        // fix<i>.prop in the bundle. A non-numeric fixsize throws.
        fixsize = Integer.parseInt(RB.getString(rb, "fixsize"));

        fixlbl = new JLabel[fixsize];
        fixfield = new JTextField[fixsize];
        fixprop = new String[fixsize];
        fixdefault = new String[fixsize];

        JPanel itempanel = new JPanel();
        itempanel.setLayout(gbl);
        for (int i = 0; i < fixsize; i++) {
            fixlbl[i] = new JLabel(RB.getString(rb, "fix" + i + ".label"));
            fixfield[i] = new JTextField(
                    Integer.parseInt(RB.getString(rb, "fix" + i + ".size")) + 1);
            // Half the preferred width is the minimum, so a cramped layout shrinks the field
            // instead of dropping it to its bare minimum.
            fixfield[i].setMinimumSize(new Dimension(fixfield[i].getPreferredSize().width / 2, fixfield[i].getPreferredSize().height));
            // Upper-cased so it matches the keys of the data maps.
            fixprop[i] = RB.getString(rb, "fix" + i + ".prop").toUpperCase();
            try {
                // The default is optional; without it the entry stays null.
                fixdefault[i] = rb.getString("fix" + i + ".default");
            } catch (MissingResourceException mrx) {
            }
            boolean linebreaksupported = false;
            try {
                // The line break is optional. If it is absent or not "true", the next field
                // continues the same row.
                linebreaksupported = Boolean.valueOf(rb.getString("fix" + i
                        + ".linebreak"));
            } catch (MissingResourceException | NullPointerException mrx) {
            }
            itempanel.add(fixlbl[i], gbcn1x1t);
            // A line break closes the current row, hands it to fixpanel and starts a fresh row
            // panel.
            if (linebreaksupported) {
                itempanel.add(fixfield[i], gbcend);
                fixpanel.add(itempanel, gbcn1x1);
                itempanel = new JPanel();
                itempanel.setLayout(gbl);
            } else {
                itempanel.add(fixfield[i], gbc1x1);
            }
        }
        fixlabel = new JLabel(RB.getString(rb, "fixdata.label"));

        // Kept both in locals for the listeners and in fields for subclasses.
        this.newbutt = newbutt = TOM.makeJButton(rb, "new.butt");
        this.changebutt = changebutt = TOM.makeJButton(rb, "change.butt");

        JPanel lfixpanel = new JPanel();
        lfixpanel.setLayout(gbl);
        lfixpanel.add(fixlabel, gbcend);
        lfixpanel.add(fixpanel, gbcend);

        setLayout(new BorderLayout());
        add("Center", lfixpanel);

        JPanel buttpanel = new JPanel();
        buttpanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttpanel.add(newbutt);
        buttpanel.add(changebutt);
        add("South", buttpanel);
        // The first text change enables the button for the current mode. Attribute changes are
        // ignored.
        DocumentListener caretlistener = new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent de) {
                doUpdate();
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                doUpdate();
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
            }

            private void doUpdate() {
                if (disabledl) {
                    return;
                }
                if (isnew) {
                    newbutt.setEnabled(true);
                } else {
                    changebutt.setEnabled(true);
                }
                fixchanged = true;
            }
        };
        for (int i = 0; i < fixsize; i++) {
            fixfield[i].getDocument().addDocumentListener(caretlistener);
        }
        // Does nothing until setData or setEmpty has run. It sends NR plus every field's text,
        // falling back to the default when the text is null.
        ActionListener comhand = ae -> {
            if (currentlyedited == null) {
                return;
            }
            final Map<String, Object> mapdes = new HashMap<>();
            try {
                mapdes.put("NR", currentlyedited.get("NR"));
            } catch (NullPointerException npe) {
            }
            for (int i = 0; i < fixsize; i++) {
                String data = fixfield[i].getText();
                if (data == null) {
                    data = fixdefault[i];
                }
                if (data != null) {
                    mapdes.put(fixprop[i], data);
                }
            }
            // Listeners get the loaded map as the old value and the edited copy as the new one.
            // The loaded map itself is not modified.
            firePropertyChange("person", currentlyedited, mapdes);
        };
        newbutt.addActionListener(comhand);
        changebutt.addActionListener(comhand);
        enabled = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.setEnabled(enabled);
    }

    public boolean isEnabled(boolean enabled) {
        return this.enabled;
    }

    /**
     * This method sets the property name prefix in the data model for the
     * contents of this panel.
     *
     * @param prop the new property prefix
     */
    public void setPropPrefix(String prop) {
        propprefix = prop;
    }

    /**
     * Returns the prefix set by the last call of
     * {@link #setPropPrefix(java.lang.String)}.
     *
     * @return the property prefix
     */
    public String getPropPrefix() {
        return propprefix;
    }

    /**
     * Loads the data of the parameter into the contained dialogue components.
     * The passed original data is kept internally so any edits can be
     * appropriately reflected: If the NR property is missing, the set data is
     * seen as new output; otherwise it is seen as existing data.
     *
     *
     * @param map data to display, must not be null
     */
    public void setData(Map<String, Object> map) {
        // The map is kept by reference. Each field shows the map's value, else the field default,
        // else an empty string.
        currentlyedited = map;
        String dat;
        for (int i = 0; i < fixsize; i++) {
            dat = null;
            try {
                dat = (map.get(fixprop[i])).toString();
            } catch (NullPointerException npe) {
            }
            if (dat == null) {
                dat = fixdefault[i];
            }
            if (dat == null) {
                dat = "";
            }
            // setText fires the document listener, so the buttons are disabled only after every
            // field is filled.
            fixfield[i].setText(dat);
        }
        // Only the presence of the key counts: an NR mapped to null still marks existing data.
        isnew = !map.containsKey("NR");
        newbutt.setVisible(isnew);
        changebutt.setVisible(!isnew);
        newbutt.setEnabled(false);
        changebutt.setEnabled(false);
    }

    /**
     * Resets the dialogue components.
     */
    public void setEmpty() {
        // An empty map rather than null, so the new button's handler does not return early.
        currentlyedited = new HashMap<>();
        for (int i = 0; i < fixsize; i++) {
            fixfield[i].setText("");
        }
        isnew = true;
        newbutt.setVisible(isnew);
        changebutt.setVisible(!isnew);
        newbutt.setEnabled(false);
        changebutt.setEnabled(false);
        // Requires fixsize of at least 1.
        fixfield[0].requestFocus();
    }
}
