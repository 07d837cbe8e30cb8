/*
 * Abstract Swing UI delegate base with no behaviour of its own.
 */
package de.wellenex.ebus.guiclient.swing;

import javax.swing.plaf.ComponentUI;

public abstract class TimeLine2UI extends ComponentUI {

	public TimeLine2UI() {
		super();
	}

}
