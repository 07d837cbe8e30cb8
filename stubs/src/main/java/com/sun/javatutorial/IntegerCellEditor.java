// Stand-in for com.sun.javatutorial.IntegerCellEditor, a number cell editor of the Java Tutorial
// that no Maven repository serves. Written from its caller (GenericDataModel).
package com.sun.javatutorial;

import java.util.Locale;

/**
 * Cell editor for Integer columns that accepts only whole numbers within the Integer range.
 */
public class IntegerCellEditor extends NumberCellEditor {

	/**
	 * A new editor; each table gets its own, since an editor component sits in one table at a time.
	 */
	public static IntegerCellEditor instance() {
		return new IntegerCellEditor();
	}

	@Override
	Class<? extends Number> numberClass() {
		return Integer.class;
	}

	@Override
	Number parse(String text, Locale locale) {
		return Integer.valueOf(text);
	}

	@Override
	String format(Number number, Locale locale) {
		return number.toString();
	}
}
