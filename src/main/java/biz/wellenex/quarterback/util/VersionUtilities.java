/*
 * Compares versions given as major/minor/micro ints, as strings, or as int arrays, returning
 * compareTo-style results; strings are parsed into three ints first, and each boolean helper only
 * tests the sign of a comparison.
 */
package biz.wellenex.quarterback.util;

import java.util.StringTokenizer;

/**
 * Evaluate versions.
 * 
 *
 */

public final class VersionUtilities {

	private VersionUtilities() {
		// prevent instantiation
	}

	public static int compareVersions(final int firstMajor, final int firstMinor, final int firstMicro,

			final int secondMajor, final int secondMinor, final int secondMicro) {

		// Major decides first, then minor, then micro; every branch yields -1, 0 or +1.
		return firstMajor < secondMajor ? -1

				: firstMajor > secondMajor ? +1

						: firstMinor < secondMinor ? -1

								: firstMinor > secondMinor ? +1

										: Integer.compare(firstMicro, secondMicro);

	}

	public static boolean firstLessThanSecond(

			final int firstMajor, final int firstMinor, final int firstMicro,

			final int secondMajor, final int secondMinor, final int secondMicro) {

		return compareVersions(firstMajor, firstMinor, firstMicro, secondMajor, secondMinor, secondMicro) < 0;
	}

	public static boolean firstLessThanOrEqualsSecond(

			final int firstMajor, final int firstMinor, final int firstMicro,

			final int secondMajor, final int secondMinor, final int secondMicro) {

		return compareVersions(firstMajor, firstMinor, firstMicro, secondMajor, secondMinor, secondMicro) <= 0;
	}

	private static int[] evalVersion(final String version) {

		final int[] data = new int[3];
		int idx = 0;

		// Dots, spaces, underscores and hyphens all separate parts, so "1.2-3" and "1 2 3" parse
		// alike; tokens after the third are ignored.
		final StringTokenizer strTok = new StringTokenizer(version, ". _-");

		// A non-numeric token stops parsing but keeps the parts already read, e.g. "2.5.beta"
		// gives 2, 5, 0.
		try {
			while (strTok.hasMoreTokens() && idx < 3) {

				data[idx++] = Integer.parseInt(strTok.nextToken());
			}

		} catch (final NumberFormatException nfe) {

			// Versionscheck abkürzen
		}

		// Missing parts count as zero, so "2" equals "2.0.0".
		while (idx < 3) {

			data[idx++] = 0;
		}
		return data;
	}

	public static int compareVersions(final String first, final String second) {

		final int[] firstNums = evalVersion(first);
		final int[] secondNums = evalVersion(second);

		return compareVersions(firstNums[0], firstNums[1], firstNums[2], secondNums[0], secondNums[1], secondNums[2]);
	}

	public static int compareVersions(final int[] first, final int[] second) {

		final int size = Math.min(first.length, second.length);

		int diff = 0;
		int idx = 0;

		// Returns the first nonzero difference itself, e.g. {1,4} against {1,2} gives 2; when the
		// shared prefix matches, the longer array is greater, so {1,2} is less than {1,2,0}.
		while (idx < size && (diff = first[idx] - second[idx]) == 0) {

			++idx;
		}

		return diff != 0 ? diff : first.length - second.length;
	}

	public static boolean firstLessThanSecond(final String first, final String second) {

		return compareVersions(first, second) < 0;
	}

	public static boolean firstLessThanSecond(final int[] first, final int[] second) {

		return compareVersions(first, second) < 0;
	}

	public static boolean firstLessThanOrEqualsSecond(final String first, final String second) {

		return compareVersions(first, second) <= 0;
	}

	public static boolean firstLessThanOrEqualsSecond(final int[] first, final int[] second) {

		return compareVersions(first, second) <= 0;
	}

}
