package biz.wellenex.quarterback.swing;

import javax.swing.plaf.ComponentUI;

/**
 * Abstract base for the delegates accepted by SimpleIndicator's setUI.
 */
public abstract class SimpleIndicatorUI extends ComponentUI {

	public SimpleIndicatorUI() {
		super();
	}

}
