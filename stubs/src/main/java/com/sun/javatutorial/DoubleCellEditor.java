// Stand-in for com.sun.javatutorial.DoubleCellEditor, a number cell editor of the Java Tutorial
// that no Maven repository serves. Written from its caller (GenericDataModel).
package com.sun.javatutorial;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Cell editor for Double columns that accepts only decimal numbers written the way the table's
 * locale writes them (without grouping), e.g. "1,5" in German.
 */
public class DoubleCellEditor extends NumberCellEditor {

	/**
	 * A new editor; each table gets its own, since an editor component sits in one table at a time.
	 */
	public static DoubleCellEditor instance() {
		return new DoubleCellEditor();
	}

	@Override
	Class<? extends Number> numberClass() {
		return Double.class;
	}

	@Override
	Number parse(String text, Locale locale) throws ParseException {
		ParsePosition pos = new ParsePosition(0);
		Number n = numberFormat(locale).parse(text, pos);
		// The whole text must be the number, so "1.5x" or "1.5" in German are refused.
		if (n == null || pos.getIndex() != text.length()) {
			throw new ParseException(text, pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
		}
		return n.doubleValue();
	}

	@Override
	String format(Number number, Locale locale) {
		return numberFormat(locale).format(number.doubleValue());
	}

	private static NumberFormat numberFormat(Locale locale) {
		NumberFormat nf = NumberFormat.getNumberInstance(locale);
		nf.setGroupingUsed(false);
		// Editing shows every digit of the value.
		nf.setMaximumFractionDigits(340);
		return nf;
	}
}
