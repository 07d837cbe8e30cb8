package biz.wellenex.quarterback.swing;

import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field for whole or floating point numbers. Input that would not leave a number (or the
 * beginning of one) in the field is refused. An empty field stands for "no value".
 */
public class NumericTextField extends JTextField {

    private final boolean floating;
    private final boolean negative;
    private final boolean nullable;
    private final NumberFormat format;

    /**
     * Field for whole numbers, negative ones allowed.
     */
    public NumericTextField(int columns) {
        this(columns, false);
    }

    /**
     * @param floating true for floating point numbers.
     */
    public NumericTextField(int columns, boolean floating) {
        this(columns, floating, true);
    }

    /**
     * @param negative false to refuse negative numbers.
     */
    public NumericTextField(int columns, boolean floating, boolean negative) {
        this(columns, floating, negative, true, null);
    }

    public NumericTextField(int columns, boolean floating, NumberFormat format) {
        this(columns, floating, true, true, format);
    }

    /**
     * @param columns the width in columns.
     * @param floating true for floating point numbers.
     * @param negative false to refuse negative numbers.
     * @param nullable true if an empty field gives null from getInteger/getDoubleAsObject, false
     * if it gives 0.
     * @param format the format to show floating point numbers with; null for the default locale's.
     */
    public NumericTextField(int columns, boolean floating, boolean negative, boolean nullable, NumberFormat format) {
        super(columns);
        this.floating = floating;
        this.negative = negative;
        this.nullable = nullable;
        if (format == null) {
            format = NumberFormat.getNumberInstance(Locale.getDefault());
            format.setMaximumFractionDigits(floating ? 10 : 0);
        } else {
            format = (NumberFormat) format.clone();
        }
        // the field accepts no grouping characters, so none are written
        format.setGroupingUsed(false);
        this.format = format;
        setDocument(new NumericDocument());
        setHorizontalAlignment(JTextField.RIGHT);
    }

    public boolean isFloating() {
        return floating;
    }

    public boolean isEmpty() {
        String t = getText();
        return t == null || t.isEmpty() || t.equals("-");
    }

    /**
     * @return the value, 0 if the field is empty or holds no whole number.
     */
    public int getInt() {
        return getInt(0);
    }

    /**
     * @param defaultvalue returned if the field is empty or holds no whole number.
     */
    public int getInt(int defaultvalue) {
        Double d = parse();
        return d == null ? defaultvalue : (int) Math.round(d);
    }

    public void setInt(int i) {
        setText(Integer.toString(i));
    }

    public void setInt(Integer i) {
        setInteger(i);
    }

    public Integer getInteger() {
        Double d = parse();
        return d == null ? (nullable ? null : 0) : Integer.valueOf((int) Math.round(d));
    }

    public void setInteger(Integer i) {
        setText(i == null ? "" : i.toString());
    }

    /**
     * @return the value, 0 if the field is empty.
     */
    public double getDouble() {
        Double d = parse();
        return d == null ? 0.0 : d;
    }

    public void setDouble(double d) {
        setText(floating ? format.format(d) : Long.toString(Math.round(d)));
    }

    public Double getDoubleAsObject() {
        Double d = parse();
        return d == null ? (nullable ? null : 0.0) : d;
    }

    public void setDoubleAsObject(Double d) {
        if (d == null) {
            setText("");
        } else {
            setDouble(d);
        }
    }

    // the value, null for an empty field
    private Double parse() {
        if (isEmpty()) {
            return null;
        }
        String t = getText().trim();
        try {
            ParsePosition pos = new ParsePosition(0);
            Number n = format.parse(t, pos);
            if (n == null || pos.getIndex() != t.length()) {
                throw new ParseException(t, pos.getIndex());
            }
            return n.doubleValue();
        } catch (ParseException pe) {
            try {
                return Double.valueOf(t.replace(',', '.'));
            } catch (NumberFormatException nfe) {
                return null;
            }
        }
    }

    private char decimalSeparator() {
        return format instanceof DecimalFormat ? ((DecimalFormat) format).getDecimalFormatSymbols().getDecimalSeparator()
                : DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator();
    }

    /**
     * Tell whether a text is a number or the start of one for this field.
     */
    protected boolean isAcceptable(String text) {
        String sep = Pattern.quote(Character.toString(decimalSeparator()));
        String re = (negative ? "-?" : "") + "[0-9]*" + (floating ? "((" + sep + "|\\.)[0-9]*)?" : "");
        return text.matches(re);
    }

    private class NumericDocument extends PlainDocument {

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null || str.isEmpty()) {
                return;
            }
            String now = getText(0, getLength());
            String next = now.substring(0, offs) + str.trim() + now.substring(offs);
            if (isAcceptable(next)) {
                super.insertString(offs, str.trim(), a);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
