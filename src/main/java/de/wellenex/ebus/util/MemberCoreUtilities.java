/*
 * Computes and checks eight-digit IDs whose last digit is a weighted modulo-11 check digit over
 * the first seven. checkMod11ID drops the last digit and rebuilds the ID through calculateMod11ID,
 * which appends the digit from calculateCheckDigitModulo11, then compares.
 */
package de.wellenex.ebus.util;

import java.util.Optional;

public class MemberCoreUtilities {

	private static final int[] MOD11_WEIGHTS = {2, 7, 6, 5, 4, 3, 2};

	public static boolean checkMod11ID(final int id) {
		if (id < 10000000 || id > 99999999) {
			return false;
		}

		return calculateMod11ID(id / 10).map(integer -> integer.equals(id)).orElse(false);
	}

	public static Optional<Integer> calculateMod11ID(final int id) {
		return calculateCheckDigitModulo11(id).map(integer -> id * 10 + integer);
	}

	public static Optional<Integer> calculateCheckDigitModulo11(final int number) {
		if (number < 1_000_000 || number > 9_999_999) {
			return Optional.empty();
		}

		int sum = 0;

		int numberHelper = number;
		for (int i = 6; i >= 0; i--) {
			// Weights run right to left, so the last digit gets MOD11_WEIGHTS[6]; for 1234567 the
			// sum is 2+14+18+20+20+18+14 = 106.
			sum += numberHelper % 10 * MOD11_WEIGHTS[i];
			numberHelper /= 10;
		}

		// 106 % 11 = 7 gives digit 4 and ID 12345674; remainders 0 and 1 give 11 and 10.
		int checkDigit = 11 - (sum % 11);
		// results that are not a single digit map to 0
		switch (checkDigit) {
		case 10, 11:
			checkDigit = 0;
		}

		return Optional.of(checkDigit);
	}

}
