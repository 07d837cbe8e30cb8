// Stand-in for com.sun.javatutorial.LongCellEditor, a number cell editor of the Java Tutorial that
// no Maven repository serves. Written from its caller (GenericDataModel).
package com.sun.javatutorial;

import java.util.Locale;

/**
 * Cell editor for Long columns that accepts only whole numbers within the Long range.
 */
public class LongCellEditor extends NumberCellEditor {

	/**
	 * A new editor; each table gets its own, since an editor component sits in one table at a time.
	 */
	public static LongCellEditor instance() {
		return new LongCellEditor();
	}

	@Override
	Class<? extends Number> numberClass() {
		return Long.class;
	}

	@Override
	Number parse(String text, Locale locale) {
		return Long.valueOf(text);
	}

	@Override
	String format(Number number, Locale locale) {
		return number.toString();
	}
}
