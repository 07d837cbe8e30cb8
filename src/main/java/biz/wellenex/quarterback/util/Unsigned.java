package biz.wellenex.quarterback.util;

/**
 * Translates between signed int as Java counts them and unsigned int as
 * PostgreSQL counts them thus the counters which use 4 bytes in Postgresql
 * cannot be fitted into Java. The PostgreSQL counters go from 0 to 0xFFFFFFFF
 * (4'294'967'295) if Java followed the same rule the counters could be
 * negative.This method really interprets the bits as signed int in Java.
 * 
 *
 */
public final class Unsigned {

	private Unsigned() {

	}

	/**
	 * Translate to bit representation of unsigned values in Postgesql while
	 * internally continuing to use Java's int.
	 * 
	 * @param source an int
	 * @return the string for the long which is really used in Postgresql
	 */
	public static String intToString(final int source) {

		if (source >= 0) {

			return Integer.toString(source);
		}

		// The mask widens without sign extension: -1 gives 4294967295 and Integer.MIN_VALUE gives
		// 2147483648.
		return Long.toString((source) & 0xFFFFFFFFl);
	}

	/**
	 * Translate from Postgresql uint32 to Java int. The numbers are truncated. The
	 * Java int thus may have values which look like negative but are actually big
	 * counter values.
	 * 
	 * @param source the string as it comes from Postgresql
	 * @return the java int
	 */
	public static int stringToInt(final String source) {

		// A leading minus is rejected even when the value would fit an int.
		if (source.startsWith("-")) {

			throw new NumberFormatException("Negative numbers not allowed: " + source);

		} else if (source.length() < 10) {

			// Fewer than 10 characters is at most 999999999, which always fits an int.
			return Integer.parseInt(source);
		}

		final long svalue = Long.parseLong(source);

		if (svalue > 0xFFFFFFFFl) {

			throw new NumberFormatException("Too large for int: " + source);
		}

		// Values above Integer.MAX_VALUE wrap to negative, for example 4294967295 becomes -1 and
		// 2147483648 becomes Integer.MIN_VALUE.
		return (int) (svalue & 0xFFFFFFFFl);
	}
}
