package de.wellenex.ebus.util.bill;

/**
 * Allotment with its overall and remaining distance and minutes.
 */
public class Allotment {

	/**
	 * The ID of the allotment.
	 */
	public final String id;

	/**
	 * The name of the allotment.
	 */
	public final String name;

	/**
	 * The overall alloted distance.
	 */
	public final Integer distance;

	/**
	 * The overall alloted minutes.
	 */
	public final Integer minutes;

	/**
	 * The remaining distance.
	 */
	public final Integer remainingDistance;

	/**
	 * The remaining minutes.
	 */
	public final Integer remainingMinutes;

	/**
	 * Creates the immutable allotment object.
	 * @param id The ID of the allotment.
	 * @param name The name of the allotment.
	 * @param distance The overall alloted distance.
	 * @param minutes The overall alloted minutes.
	 * @param remainingDistance The remaining distance.
	 * @param remainingMinutes The remaining minutes.
	 */
	public Allotment(String id, String name, Integer distance, Integer minutes, Integer remainingDistance, Integer remainingMinutes) {
		// No value is checked or derived here; any of the four counts may be null, and the
		// remaining values are stored as given, not computed from the overall ones.
		this.id = id;
		this.name = name;
		this.distance = distance;
		this.minutes = minutes;
		this.remainingDistance = remainingDistance;
		this.remainingMinutes = remainingMinutes;
	}
}
