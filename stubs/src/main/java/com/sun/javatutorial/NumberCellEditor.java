// Part of the stand-ins for the number cell editors of the Java Tutorial (com.sun.javatutorial),
// which no Maven repository serves: what IntegerCellEditor, LongCellEditor and DoubleCellEditor
// share. Written from their caller (GenericDataModel).
package com.sun.javatutorial;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Text field cell editor that only lets a number of its type leave the editor: other text keeps
 * the editor open with a red border. An empty field gives null.
 */
abstract class NumberCellEditor extends DefaultCellEditor {

	private final JTextField field;

	private final Border normalBorder;

	private Locale locale = Locale.getDefault();

	private Number value;

	NumberCellEditor() {
		super(new JTextField());
		field = (JTextField) getComponent();
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		normalBorder = new LineBorder(Color.black);
	}

	/**
	 * The class of the column values this editor edits.
	 */
	abstract Class<? extends Number> numberClass();

	/**
	 * The number written in the text, or an exception if the text is no such number.
	 */
	abstract Number parse(String text, Locale locale) throws Exception;

	abstract String format(Number number, Locale locale);

	/**
	 * Installs this editor for all columns of its number class in the table.
	 */
	public void editorForTable(JTable table) {
		table.setDefaultEditor(numberClass(), this);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object v, boolean isSelected, int row,
			int column) {
		value = null;
		locale = table.getLocale();
		field.setBorder(normalBorder);
		field.setText(v instanceof Number ? format((Number) v, locale) : v == null ? "" : v.toString());
		return field;
	}

	@Override
	public boolean stopCellEditing() {
		String text = field.getText().trim();
		try {
			value = text.isEmpty() ? null : parse(text, locale);
		} catch (Exception ex) {
			field.setBorder(new LineBorder(Color.red));
			return false;
		}
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue() {
		return value;
	}
}
