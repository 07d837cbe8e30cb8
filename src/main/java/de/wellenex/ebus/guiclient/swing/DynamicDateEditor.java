/*
 * Edits a DynamicDate either as an explicit date in an EBuSDateField or as a dynamic constant
 * chosen from a combo box, with a toggle button switching the visible CardLayout card. setValue
 * loads a value into the controls, and getValue writes whichever control is active back into the
 * working value. fireValueChange compares that result with the last reported value and fires a
 * "value" property change when they differ. loadValue and storeValue move values in and out of an
 * attribute map.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.DynamicDate;
import de.wellenex.ebus.util.DynamicDateConstants;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class DynamicDateEditor extends JPanel
{
    private final JToggleButton modebutton;
    private final EBuSDateField datefield;
    private final JComboBox<String> combobox;
    private final NumberedStringComboBoxModel comboboxmodel;
    private final JPanel doublepanel;
    private final CardLayout doublepanellayout;

    /**
     * Supplies the toggle button's text and icon resources.
     */
    private final ResourceBundle rb = RB.getBundle(this);

    /**
     * Working value; getValue overwrites it in place from the controls and returns this same
     * object.
     */
    private DynamicDate currentvalue;

    /**
     * Last value reported to listeners; it is a separate instance from currentvalue so the two can
     * be compared.
     */
    private DynamicDate lastfiredvalue;

    public DynamicDateEditor()
    {

        super(GBC.gbl);

        this.add(modebutton = TOM.makeAnyButton(rb, "button.datetoggle", new JToggleButton()), GBC.elemC);

        doublepanel = new JPanel(doublepanellayout = new CardLayout());
        doublepanel.add("DATE", datefield = new EBuSDateField());
        doublepanel.add("COMBO", combobox = new JComboBox(comboboxmodel = new NumberedStringComboBoxModel()));

        this.add(doublepanel, GBC.rhorizelemC);

        // Shows the combo card while the toggle is selected and the date card otherwise.
        this.modebutton.addActionListener(( ActionEvent e ) ->
        {
            doublepanellayout.show(doublepanel, this.modebutton.isSelected() ? "COMBO" : "DATE");
        });

        this.datefield.setDeleteable(true);

        // Toggling the mode, choosing a combo entry and changing the date all funnel into the same
        // change check.
        ActionListener al = ( ActionEvent e ) -> fireValueChange();
        this.modebutton.addActionListener(al);
        this.combobox.addActionListener(al);

        this.datefield.addPropertyChangeListener("date", ( PropertyChangeEvent e ) -> fireValueChange());

        // The model must be filled before setValue, because state 0 selects combo row 0.
        initComboBoxModel();

        // Ensures currentvalue and lastfiredvalue exist, in the no-value state, once construction
        // ends.
        setValue(null);
    }

    protected void fireValueChange()
    {
        // Events raised before the first setValue have no working value to report and are ignored.
        if (this.currentvalue == null)
        {
            return;
        }
        DynamicDate dd = getValue();
        if (!EqualityUtilities.equals(lastfiredvalue, dd))
        {
            firePropertyChange("value", lastfiredvalue, dd);
            // lastfiredvalue is updated in place, so the next comparison starts from the value
            // just fired.
            lastfiredvalue.setValue(dd.getValue());
        }
    }

    private void initComboBoxModel()
    {
        this.comboboxmodel.addFromChatSymbolHolder(DynamicDateConstants.instance);
    }

    public void loadVariableNamesToDynamicConstants( List<NumberedString> values )
    {
        // Clearing and re-adding the constants keeps them ahead of the variable names in the list.
        this.comboboxmodel.clear();
        initComboBoxModel();
        this.comboboxmodel.addAll(values);
    }

    public DynamicDate getValue()
    {
        // The toggle decides the source: a selected toggle stores the constant number behind the
        // selected combo row, and otherwise the field's date is stored.
        if (this.modebutton.isSelected())
        {
            this.currentvalue.setDynamicConstant(this.comboboxmodel.GUI2NSIdx(this.combobox.getSelectedIndex()));
        } else
        {
            this.currentvalue.setExplicitDate(this.datefield.getDate());
        }
        return this.currentvalue;
    }

    public void storeValue( Map<String, Object> attmap, String attname )
    {
        // State 0 means no value, so nothing is written and any existing entry under attname
        // stays.
        if (this.currentvalue != null && this.currentvalue.getState() != 0)
        {
            // A new DynamicDate is stored rather than currentvalue itself, which later edits keep
            // changing.
            attmap.put(attname, new DynamicDate(this.currentvalue));
        }
    }

    public void setValue( DynamicDate dd )
    {

        this.currentvalue = dd == null ? new DynamicDate() : new DynamicDate(dd);
        this.lastfiredvalue = dd == null ? new DynamicDate() : new DynamicDate(dd);

        // Only states 0, 1 and 2 update the controls; any other state leaves them as they were.
        switch (this.currentvalue.getState())
        {

            case 0: // no value

                this.modebutton.setSelected(false);
                this.doublepanellayout.show(this.doublepanel, "DATE");
                this.datefield.invaliDate();
                this.combobox.setSelectedIndex(0);

                break;

            case 1: // explicit date

                this.modebutton.setSelected(false);
                this.doublepanellayout.show(this.doublepanel, "DATE");
                this.datefield.setDate(this.currentvalue.getExplicitDate());
                this.combobox.setSelectedIndex(0);

                break;

            case 2: // dynamic constant

                this.modebutton.setSelected(true);
                this.doublepanellayout.show(this.doublepanel, "COMBO");
                this.datefield.invaliDate();

                // NS2GUIIdx maps the stored constant number to its combo row.
                this.combobox.setSelectedIndex(this.comboboxmodel.NS2GUIIdx(this.currentvalue.getDynamicConstant()));

                break;
        }
    }

    public void clear()
    {
        this.modebutton.setSelected(false);
        this.doublepanellayout.show(this.doublepanel, "DATE");
        this.datefield.invaliDate();
        // The combo selection is left unchanged; only the explicit date is reset.
        this.currentvalue.setExplicitDate(null);
    }

    /**
     * A null map or a missing entry loads the no-value state.
     */
    public void loadValue( Map<String, Object> m, String name )
    {
        if (m == null)
        {
            setValue(null);
            return;
        }
        Object o = m.get(name);
        if (o != null)
        {
            // XDate and Number values are wrapped in a DynamicDate, while any other type that is
            // not a DynamicDate is replaced by 1970-01-01 00:00:00.
            if (o instanceof XDate || o instanceof Number)
            {
                setValue(new DynamicDate(o));
                return;
            } else if (!(o instanceof DynamicDate))
            {
                setValue(new DynamicDate(XDate.create(1970, 1, 1, 0, 0, 0)));
                return;
            }
        }
        setValue(m == null ? null : (DynamicDate) m.get(name));
    }

}
