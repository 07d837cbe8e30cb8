/*
 * Orders row maps by a rank looked up from their integer ASSTATE value, so that rows of higher
 * rank come first: unknown or reset states (5), then error (4), work (3), run (1) and last state 0
 * (rank 0). Rows of equal rank are ordered further. Two reset-rank rows go by descending
 * RESETSTATE, two run-rank rows by the fields given to the constructor through the inherited
 * comparison, and any other tie by the END and START fields. The rank table is filled once in the
 * static block and afterwards only read.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.MapComparator;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ASStateComparator extends MapComparator<String, Object> {

    /**
     * Rank values returned by the lookups; compare puts larger ranks first, and no table entry or
     * fallback yields 2.
     */
    public static final Integer RUNIND = 1, WORKIND = 3, ERRIND = 4, RESETIND = 5;

    /**
     * Maps an ASSTATE code to its rank. The keys are Integer, so a code stored in a row as another
     * Number type such as Long finds no entry and falls back to RESETIND.
     */
    private static final Map<Integer, Integer> sortvaluefields = new HashMap<>();

    static {
	// State 0 gets rank 0, below RUNIND, so rows in state 0 sort after all others.
	sortvaluefields.put(0, 0);
	sortvaluefields.put(11, RUNIND);
	sortvaluefields.put(13, RUNIND);
	sortvaluefields.put(12, RUNIND);
	sortvaluefields.put(16, RUNIND);
	sortvaluefields.put(14, RUNIND);
	sortvaluefields.put(15, RUNIND);
	sortvaluefields.put(9, WORKIND);
	sortvaluefields.put(10, WORKIND);
	sortvaluefields.put(1, ERRIND);
	sortvaluefields.put(20, ERRIND);
	sortvaluefields.put(8, ERRIND);
	sortvaluefields.put(21, ERRIND);
	sortvaluefields.put(22, ERRIND);
	sortvaluefields.put(23, ERRIND);
	sortvaluefields.put(24, ERRIND);
	sortvaluefields.put(25, ERRIND);
	sortvaluefields.put(26, ERRIND);
	sortvaluefields.put(27, ERRIND);
	sortvaluefields.put(28, ERRIND);
	sortvaluefields.put(29, ERRIND);
	sortvaluefields.put(30, ERRIND);
	sortvaluefields.put(31, ERRIND);
	sortvaluefields.put(32, ERRIND);
	sortvaluefields.put(34, ERRIND);
	sortvaluefields.put(49, ERRIND);
	sortvaluefields.put(55, ERRIND);
	sortvaluefields.put(56, ERRIND);
	sortvaluefields.put(128, WORKIND);
	sortvaluefields.put(132, WORKIND);
	sortvaluefields.put(136, RUNIND);
	sortvaluefields.put(140, RUNIND);
	sortvaluefields.put(144, RUNIND);
	sortvaluefields.put(145, RUNIND);
	sortvaluefields.put(146, RUNIND);
	sortvaluefields.put(148, RUNIND);
	sortvaluefields.put(160, ERRIND);
	sortvaluefields.put(161, ERRIND);
	sortvaluefields.put(162, ERRIND);
	sortvaluefields.put(163, ERRIND);
	sortvaluefields.put(164, ERRIND);
	sortvaluefields.put(165, ERRIND);
	sortvaluefields.put(166, ERRIND);
	sortvaluefields.put(167, ERRIND);
	sortvaluefields.put(168, ERRIND);
	sortvaluefields.put(169, ERRIND);
	sortvaluefields.put(170, ERRIND);
	sortvaluefields.put(171, ERRIND);
	sortvaluefields.put(200, WORKIND);
	sortvaluefields.put(202, WORKIND);
	sortvaluefields.put(204, RUNIND);
	sortvaluefields.put(208, RUNIND);
	sortvaluefields.put(212, RUNIND);
	sortvaluefields.put(216, RUNIND);
	sortvaluefields.put(220, RUNIND);
	sortvaluefields.put(221, RUNIND);
	sortvaluefields.put(224, RUNIND);
	sortvaluefields.put(228, ERRIND);
	sortvaluefields.put(229, ERRIND);
	sortvaluefields.put(230, ERRIND);
	sortvaluefields.put(240, ERRIND);
	sortvaluefields.put(241, ERRIND);
	sortvaluefields.put(242, ERRIND);
	sortvaluefields.put(348, WORKIND);
	sortvaluefields.put(349, WORKIND);
	sortvaluefields.put(352, WORKIND);
	sortvaluefields.put(412, ERRIND);
	sortvaluefields.put(374, RUNIND);
	sortvaluefields.put(411, ERRIND);
	sortvaluefields.put(353, RUNIND);
	sortvaluefields.put(360, WORKIND);
	sortvaluefields.put(370, RUNIND);
	sortvaluefields.put(415, ERRIND);
	sortvaluefields.put(350, WORKIND);
	sortvaluefields.put(406, ERRIND);
	sortvaluefields.put(403, ERRIND);
	sortvaluefields.put(400, WORKIND);
	sortvaluefields.put(408, ERRIND);
	sortvaluefields.put(414, ERRIND);
	sortvaluefields.put(407, ERRIND);
	sortvaluefields.put(409, ERRIND);
	sortvaluefields.put(371, RUNIND);
	sortvaluefields.put(358, WORKIND);
	sortvaluefields.put(373, RUNIND);
	sortvaluefields.put(351, WORKIND);
	sortvaluefields.put(405, ERRIND);
	sortvaluefields.put(499, ERRIND);
	sortvaluefields.put(372, RUNIND);
	sortvaluefields.put(402, ERRIND);
	sortvaluefields.put(401, ERRIND);
	sortvaluefields.put(410, ERRIND);
	sortvaluefields.put(404, ERRIND);
	sortvaluefields.put(418, ERRIND);
	sortvaluefields.put(600, RUNIND);
	sortvaluefields.put(610, RUNIND);
	sortvaluefields.put(620, RUNIND);
	sortvaluefields.put(630, RUNIND);
	sortvaluefields.put(640, RUNIND);
	sortvaluefields.put(650, ERRIND);
	sortvaluefields.put(660, RUNIND);
	sortvaluefields.put(670, ERRIND);
	sortvaluefields.put(602, WORKIND);
	sortvaluefields.put(601, WORKIND);
	sortvaluefields.put(603, WORKIND);
	sortvaluefields.put(700, RUNIND);
	sortvaluefields.put(625, RUNIND);
	sortvaluefields.put(800, RUNIND);
	sortvaluefields.put(810, RUNIND);
	sortvaluefields.put(124, WORKIND);
	sortvaluefields.put(361, ERRIND);
	sortvaluefields.put(1000, RUNIND);
	sortvaluefields.put(690, ERRIND);
	sortvaluefields.put(1110, RUNIND);
	sortvaluefields.put(1120, RUNIND);
	sortvaluefields.put(1260, RUNIND);
	sortvaluefields.put(1220, RUNIND);
	sortvaluefields.put(1240, RUNIND);
	sortvaluefields.put(1230, RUNIND);
	sortvaluefields.put(1270, RUNIND);
	sortvaluefields.put(1290, ERRIND);
	sortvaluefields.put(1250, RUNIND);
	sortvaluefields.put(1200, WORKIND);
	sortvaluefields.put(1205, WORKIND);
	sortvaluefields.put(1210, WORKIND);
	sortvaluefields.put(1212, RUNIND);
	sortvaluefields.put(1215, ERRIND);
	sortvaluefields.put(1265, RUNIND);
    }

    /**
     * Tie-breaker for equal ranks outside run and reset, built with END before START.
     */
    private final MapComparator<String, Object> headmc = new MapComparator<>(new String[]{"END", "START"});

    public ASStateComparator() {
	super();
    }

    /**
     * The given fields drive the inherited comparison, which compare uses only to order two
     * run-rank rows.
     */
    public ASStateComparator(String[] iofields) {
	super(iofields);
    }

    /**
     * A missing key, a null value or a code absent from the table all yield RESETIND. For example,
     * ASSTATE 9 gives WORKIND (3) and ASSTATE 999 gives 5.
     */
    public static int getASStateSortValue(Map<String, Object> m) {
	return Optional.ofNullable(m.get("ASSTATE"))
		.map(sortvaluefields::get)
		.filter((i) -> i != null)
		.orElse(RESETIND);
    }

    /**
     * The int is boxed, so it matches the Integer keys; an unknown code gives RESETIND.
     */
    public static int getASStateSortValue(int ss) {
	return Optional.of(ss)
		.map(sortvaluefields::get)
		.filter((i) -> i != null)
		.orElse(RESETIND);
    }

    /**
     * Any Number is truncated through intValue, and a missing or non-numeric RESETSTATE counts as
     * 0.
     */
    public static int getASResetState(Map<String, Object> m) {
	return Optional.ofNullable(m.get("RESETSTATE"))
		.filter((o) -> o != null)
		.filter((o) -> o instanceof Number)
		.map((o) -> ((Number) o).intValue())
		.orElse(0);
    }

    @Override
    public int compare(Map<String, Object> m1, Map<String, Object> m2) {
	int v1 = getASStateSortValue(m1);
	int v2 = getASStateSortValue(m2);
	// Both rows unknown or reset: the larger RESETSTATE sorts first. With 7 for m1 and 2 for m2,
	// the result is 2 - 7 = -5, so m1 comes first.
	if (v1 == RESETIND && v2 == RESETIND) {
	    return getASResetState(m2) - getASResetState(m1);
	}
	// Example: m1 with ASSTATE 9 (rank 3) and m2 with ASSTATE 1 (rank 4) give cv = 4 - 3 = 1, so
	// compare returns 1 and the error row m2 sorts before m1; the sign is then collapsed to -1 or
	// 1.
	int cv = v2 - v1;
	if (cv != 0) {
	    return cv < 0 ? -1 : 1;
	}
	if (v1 == RUNIND) {
	    return super.compare(m1, m2);
	} else {
	    return headmc.compare(m1, m2);
	}
    }

}
