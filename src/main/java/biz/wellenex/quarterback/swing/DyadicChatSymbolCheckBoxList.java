package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.RB;

import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A CheckBoxList for ChatSymbolHolder based symbols, each checkbox
 * representing one bit flag of an int value.
 */
public class DyadicChatSymbolCheckBoxList extends JPanel {

	/**
	 * The property change name fired when the user changes a checkbox.
	 */
	public static final String DATACHANGE = "DATACHANGE";

	/**
	 * The checkboxes, one per value.
	 */
	private final JCheckBox[] checkboxes;

	/**
	 * The associated values to the checkboxes.
	 */
	private final int[] values;

	/**
	 * Create an instance.
	 *
	 * @param symproviderarg the class giving the access to the symbols
	 *
	 * @param underlying the underlying chat symbol values to be linked by bools
	 */
	public DyadicChatSymbolCheckBoxList(ChatSymbolHolder symproviderarg,
			int... underlying) {
		super(GBC.gbl);
		if (underlying.length == 0) {
			// Without explicit values, all symbols are used, sorted ascending so the boxes appear
			// in numeric order.
			underlying = symproviderarg.getAllSymbols();
			Arrays.sort(underlying);
		}
		values = underlying;
		checkboxes = new JCheckBox[values.length];
		ActionListener li = e -> {
			// This fires only on user clicks, because setSelected in setData sends no action
			// events.
			firePropertyChange(DATACHANGE, null, null);
		};
		ResourceBundle rb = RB.getBundle(symproviderarg);
		for (int i = 0; i < values.length; ++i) {
			// The symbol string serves as the resource key for the checkbox label.
			String chatcharstring = symproviderarg.numericToSymbol(values[i]);
			add(checkboxes[i] = TOM.makeJCheckBox(rb,
					chatcharstring), GBC.rhorizelemC);
			checkboxes[i].addActionListener(li);
		}
	}

	/**
	 * Initialize the represented boolean flags by the given int value.
	 *
	 * @param newval the new int value
	 */
	public void setData(int newval) {
		for (int i = 0; i < values.length; i++) {
			// A box is checked only if all bits of its value are set. With newval 6, value 2 is
			// checked and value 3 is not. A value of 0 is always checked.
			checkboxes[i].setSelected((newval & values[i]) == values[i]);
		}
	}

	/**
	 * Get the int value that is represented by the boolean values.
	 *
	 * @return the numeric value formed from the checked flags
	 */
	public int getData() {
		int ret = 0;
		for (int i = 0; i < values.length; i++) {
			if (checkboxes[i].isSelected()) {
				// Bits not covered by any value are lost. With values 1, 2 and 4, setData(8)
				// followed by getData() gives 0.
				ret |= values[i];
			}
		}
		return ret;
	}

}
