package de.wellenex.ebus.util;

import java.util.Map;
import java.util.Properties;

/**
 * Static tools for managing billingstates.
 */
public class BillingStateTools {

	private BillingStateTools() {
		// Forbid to construct
	}

	/**
	 * Is the billingstate below DELIVERABLE or not.
	 * @param pbs the billingstate
	 * @return true if it is changeable.
	 */
	public static boolean isChangeable(final int pbs) {
		// Purely numeric. BILLED 1400 and IRRELEVANT 1450 are changeable, DELIVERED 1600 and PAID
		// 2500 are not, and so is any undefined value below 1500, such as -1.
		return pbs < BillingStates.DELIVERABLE;
	}

	/**
	 * Provide the BillSendway: DIRECTEMAIL if one of the configured
	 * lp.mailX pairs matches the given map, LETTERMAIL otherwise.
	 * @param lp  properties with the entries lp.mailX.key and lp.mailX.value
	 * @param dirMail the values to compare against, by key
	 * @return BillSendway (20 = DIRECTEMAIL or 10 = LETTERMAIL).
	 */
	public static int getBillSendway(final Properties lp,
		final Map<Integer, Integer> dirMail) {
		// Only indices 0 to 9 are read. The first pair whose value equals dirMail's entry for its
		// key wins.
		for (int i = 0; i < 10; i++) {
			try {
				Integer key = Integer.valueOf(lp.getProperty("lp.mail" + i + ".key"));
				Integer value = Integer.valueOf(lp.getProperty("lp.mail" + i + ".value"));
				// A key absent from dirMail throws here. A missing or non-numeric property throws
				// in Integer.valueOf. Both count as a mismatch.
				if (!(dirMail.get(key).equals(value))) {
					continue;
				}
				return BillPrimarySendway.DIRECTEMAIL;
			} catch (Exception e) {
				// missing or invalid entry: go on with the next index
			}
		}
		return BillPrimarySendway.LETTERMAIL;
	}

}
