package de.wellenex.ebus.util;

import java.awt.Color;

/**
 * Change state of an edited data row, kept in the row map under "_CHNGSTATE" and compared by
 * identity: OK (unchanged or stored), CHANGED (edited and consistent, may be stored), ERROR
 * (edited but inconsistent). Each state has the colour of its indicator LED.
 */
public enum DataState {

	OK(Color.GREEN),
	CHANGED(Color.ORANGE),
	ERROR(Color.RED);

	private final Color color;

	private DataState(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

}
