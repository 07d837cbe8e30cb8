package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.IsoCountry;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model of all ISO countries (IsoCountry elements, shown by name).
 */
public class CountryComboBoxModel extends DefaultComboBoxModel<IsoCountry> {

    public CountryComboBoxModel() {
        super();
        for (IsoCountry c : IsoCountry.getIsoCountries()) {
            addElement(c);
        }
    }

    /**
     * Find the index of a country by its ISO code (case ignored).
     *
     * @return the index; -1 if the code is not in the list.
     */
    public int isoCodeToIndex(String isocode) {
        if (isocode == null) {
            return -1;
        }
        for (int i = 0; i < getSize(); i++) {
            if (isocode.equalsIgnoreCase(getElementAt(i).getIsoCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the ISO code of the country at the index, null for an invalid index.
     */
    public String indexToIsoCode(int index) {
        return index < 0 || index >= getSize() ? null : getElementAt(index).getIsoCode();
    }
}
