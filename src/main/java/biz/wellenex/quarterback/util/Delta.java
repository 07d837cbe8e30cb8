package biz.wellenex.quarterback.util;

/**
 * Compares floating point numbers with a tolerance.
 */
public final class Delta {

	/** The tolerance of {@link #exceeds(double, double)}. */
	public static final double DELTA = 1.0E-9;

	/** The tolerance of {@link #f_exceeds(float, float)}. */
	public static final float F_DELTA = 1.0E-6f;

	/** The tolerance of {@link #exceeds6(double, double)}, e.g. for geo coordinates. */
	public static final double DELTA6 = 1.0E-6;

	private Delta() {
	}

	/**
	 * @return whether a and b differ by more than {@link #DELTA}
	 */
	public static boolean exceeds(final double a, final double b) {
		return Math.abs(a - b) > DELTA;
	}

	/**
	 * @return whether a and b differ by more than {@link #F_DELTA}
	 */
	public static boolean f_exceeds(final float a, final float b) {
		return Math.abs(a - b) > F_DELTA;
	}

	/**
	 * @return whether a and b differ by more than {@link #DELTA6}
	 */
	public static boolean exceeds6(final double a, final double b) {
		return Math.abs(a - b) > DELTA6;
	}
}
