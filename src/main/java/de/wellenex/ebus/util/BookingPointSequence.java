package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.XDate;

import java.util.List;

/**
 * Supplies the instants a BookingModel accepts as booking start or end. Both getPoints variants
 * return them as a List.
 */
public interface BookingPointSequence {

	/**
	 * Gibt die Folge von Zeitpunkten, die als Buchungsstart oder -ende
	 * zulässig sind.
	 *
	 * @param start Zu erfüllender Start für Sequenz
	 * @param end Zu erfüllendes Ende für Sequenz
	 * @param intermediate Zwischenzeitpunkt
	 * @return Liste mit den passenden Zeitpunkten
	 */
	public List<XDate> getPoints(XDate start, XDate end, XDate intermediate);

	/**
	 * Version of getPoints without intermediate point.
	 *
	 * @param start Zu erfüllender Start für Sequenz
	 * @param end Zu erfüllendes Ende für Sequenz
	 * @return Liste mit den passenden Zeitpunkten
	 */
	public List<XDate> getPoints(XDate start, XDate end);

}
