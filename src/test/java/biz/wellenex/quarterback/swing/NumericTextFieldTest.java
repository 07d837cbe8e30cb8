/*
 * Tests NumericTextField: an integer field that refuses text that is no number, also when it comes
 * through direct document inserts, and a floating field in the German locale that takes a comma,
 * only one separator, a minus sign and a point. Empty reads as null or as a given default in the
 * integer field and as 0 in the floating field, which is not nullable.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NumericTextFieldTest {

	@BeforeAll
	static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	void refusesTextThatIsNoNumber() throws Exception {
		NumericTextField f = new NumericTextField(6, false, false);
		f.setText("12a");
		assertTrue(f.isEmpty());
		f.setText("42");
		// Neither the x after the digits nor the minus before them gets into the document, so the
		// text stays "42".
		f.getDocument().insertString(2, "x", null);
		f.getDocument().insertString(0, "-", null);
		assertEquals("42", f.getText());
		assertEquals(42, f.getInt());
		assertEquals(Integer.valueOf(42), f.getInteger());

		f.setText("");
		assertNull(f.getInteger());
		assertEquals(7, f.getInt(7));
	}

	@Test
	void floatingFieldTakesOneSeparatorAndNegativeNumbers() throws Exception {
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			NumericTextField f = new NumericTextField(8, true, true, false, null);
			f.setText("-3,5");
			assertEquals(-3.5, f.getDouble(), 1e-9);
			// Appending ",2" would make a second separator, so the insert is refused and the text
			// is unchanged.
			f.getDocument().insertString(f.getText().length(), ",2", null);
			assertEquals("-3,5", f.getText());
			f.setText("2.75");
			assertEquals(2.75, f.getDouble(), 1e-9, "the point the field takes keeps the fraction");
			f.setDouble(1.25);
			assertEquals("1,25", f.getText());
			f.setText("");
			assertEquals(0.0, f.getDoubleAsObject(), "not nullable: empty is 0");
		} finally {
			Locale.setDefault(old);
		}
	}
}
