/*
 * Checks ORExpr on rows with one column A. It must hold when any operand holds and render each
 * operand in SQL joined by or. With no operands it must be false, render nothing and match
 * nothing.
 */
package biz.wellenex.quarterback.util.logic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ORExprTest {

	private static Map<String, Object> row(final Object v) {
		final Map<String, Object> m = new HashMap<>();
		m.put("A", v);
		return m;
	}

	@Test
	void trueWhenAnyOperandIs() {
		// as ReminderCreationFrame builds it: outside of 10..20
		final ORExpr outside = new ORExpr(new GreaterThanExpr<>("A", 20), new LessThanExpr<>("A", 10));
		assertTrue(outside.test(row(25)));
		assertTrue(outside.test(row(5)));
		assertFalse(outside.test(row(15)));
		// A null value makes both comparisons false, so the whole expression is false.
		assertFalse(outside.test(row(null)));
		// The column map turns A into a; each operand gets its own parentheses and the whole
		// disjunction another pair.
		assertEquals("((a>20) or (a<10))", outside.sqlString(Map.of("A", "a")));
	}

	@Test
	void emptyIsFalseAndMatchesNothing() {
		final ORExpr empty = new ORExpr();
		assertFalse(empty.test(row(1)));
		assertEquals("", empty.sqlString(Map.of("A", "a")));
		assertArrayEquals(new int[0], empty.getMatches(null, Map.of(), null));
		// An empty OR and an empty AND have the same operands, none, yet they must not be equal,
		// so equality also depends on the kind of expression.
		assertFalse(new ORExpr(new Object[0]).equals(new ANDExpr()));
	}
}
