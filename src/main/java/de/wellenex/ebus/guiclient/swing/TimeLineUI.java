/*
 * Abstract Swing UI delegate base; TimeLine2.setUI accepts this type.
 */
package de.wellenex.ebus.guiclient.swing;

import javax.swing.plaf.ComponentUI;

public abstract class TimeLineUI extends ComponentUI {

	public TimeLineUI() {
		super();
	}

}
