package biz.wellenex.quarterback.swing;

import javax.swing.plaf.ComponentUI;

/**
 * Abstract base for the delegates accepted by DateField's setUI.
 */
public abstract class DateFieldUI extends ComponentUI {

	public DateFieldUI() {
		super();
	}

}
