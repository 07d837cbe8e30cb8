package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.RB;

import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model of the time zone IDs known to Java, sorted; optionally with a first entry that
 * stands for no time zone.
 */
public class TimeZoneComboBoxModel extends DefaultComboBoxModel<String> {

    private final boolean withunselected;

    /**
     * @param withunselected true for a first entry that stands for no time zone.
     */
    public TimeZoneComboBoxModel(boolean withunselected) {
        super();
        this.withunselected = withunselected;
        if (withunselected) {
            ResourceBundle rb = RB.getBundle(this);
            addElement(RB.getString(rb, "element.unselected"));
        }
        String[] ids = TimeZone.getAvailableIDs();
        Arrays.sort(ids);
        for (String id : ids) {
            addElement(id);
        }
    }

    /**
     * @return the index of the time zone; 0 for null, empty or unknown IDs.
     */
    public int timeZoneIDToIndex(String id) {
        if (id == null || id.isEmpty()) {
            return 0;
        }
        int i = getIndexOf(id);
        return i < 0 ? 0 : i;
    }

    /**
     * @return the time zone ID at the index; "" for the entry that stands for none.
     */
    public String indexToTimeZoneID(int index) {
        if ((index == 0 && withunselected) || index < 0 || index >= getSize()) {
            return "";
        }
        return getElementAt(index);
    }
}
