/*
 * Checks the compare expressions that take their values as text: an int list of exact values,
 * bounds and ranges, a string list compared exactly, and a boolean value. For each it checks
 * readiness, the result on rows and the SQL form.
 */
package biz.wellenex.quarterback.util.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SmartCompareExprTest {

	private static Map<String, Object> row(final Object v) {
		final Map<String, Object> m = new HashMap<>();
		m.put("K", v);
		return m;
	}

	@Test
	void intCompareMatchesAnyOfItsConditions() {
		final IntCompareExpr e = new IntCompareExpr("K", "5, <3, 10-12");
		assertTrue(e.isReady());
		// Spaces after the commas are dropped in the stored text.
		assertEquals("5,<3,10-12", e.getValuesString());
		assertTrue(e.test(row(5)));
		assertTrue(e.test(row(1)));
		// 12 matches as the upper end of 10-12, so ranges include both ends; 7 fits no condition.
		assertTrue(e.test(row(12)));
		assertFalse(e.test(row(7)));
		assertFalse(e.test(row(null)));
	}

	@Test
	void stringCompareEqualsOneOfTheValues() {
		final StringCompareExpr e = new StringCompareExpr("K", List.of("Berlin", "O'Hare"));
		assertTrue(e.test(row("Berlin")));
		assertFalse(e.test(row("berlin")));
		assertFalse(e.test(row(null)));
		// Each value becomes one equality joined by or, and the apostrophe is escaped with a
		// backslash.
		assertEquals("((c='Berlin') or (c='O\\'Hare'))", e.sqlString(Map.of("K", "c")));
		e.setValuesString("a,, b ");
		// Empty entries are dropped and surrounding spaces trimmed.
		assertEquals(List.of("a", "b"), e.getValues());
	}

	@Test
	void emptyValueListIsNotReadyAndNeverTrue() {
		final StringCompareExpr e = new StringCompareExpr("K", "");
		assertFalse(e.isReady());
		assertFalse(e.test(row("")));
		// With no values the SQL is a condition that is always false, matching the test result.
		assertEquals("(1=0)", e.sqlString(Map.of("K", "c")));
		assertFalse(new BooleanCompareExpr("K", "1").test(row(false)));
		assertTrue(new BooleanCompareExpr("K", "1").test(row(true)));
	}
}
