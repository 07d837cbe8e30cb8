/*
 * Provides NumberFormat instances for the default locale with fixed fraction-digit rules, for
 * plain numbers and percentages. One instance of each kind is kept per thread in a ThreadLocal,
 * since a NumberFormat keeps internal state while formatting. format() picks the calling thread's
 * instance for an enum constant and formats a double with it. The public get methods build a new
 * instance on every call.
 */
package de.cyteria.quarterback.core;

import java.text.NumberFormat;

public class NumberFormatters {

    public enum FormatType { PRICE, AMOUNT, ONE_AFTER_COMMA, PERCENT0, PERCENT2 }

    /**
     * Each ThreadLocal creates its thread's instance lazily on the first get(). The public fields
     * let callers reuse the instance without going through format().
     */
    public static final ThreadLocal<NumberFormat> priceFormatter;
    public static final ThreadLocal<NumberFormat> amountFormatter;
    public static final ThreadLocal<NumberFormat> oneAfterCommaFormatter;
    public static final ThreadLocal<NumberFormat> percent0Formatter;
    public static final ThreadLocal<NumberFormat> percent2Formatter;

    static {
        priceFormatter = ThreadLocal.withInitial(NumberFormatters::getPriceFormatter);
        amountFormatter = ThreadLocal.withInitial(NumberFormatters::getAmountFormatter);
        oneAfterCommaFormatter = ThreadLocal.withInitial(NumberFormatters::getOneAfterCommaFormatter);
        percent0Formatter = ThreadLocal.withInitial(NumberFormatters::getPercent0Formatter);
        percent2Formatter = ThreadLocal.withInitial(NumberFormatters::getPercent2Formatter);
    }

    /**
     * Always exactly two decimals: 3.5 becomes "3.50", and digit grouping and separators follow
     * the default locale.
     */
    public static NumberFormat getPriceFormatter () {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        return formatter;
    }

    /**
     * Between zero and two decimals: 3 becomes "3" and 3.456 is rounded to "3.46".
     */
    public static NumberFormat getAmountFormatter () {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(2);
        return formatter;
    }

    public static NumberFormat getOneAfterCommaFormatter () {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(1);
        formatter.setMaximumFractionDigits(1);
        return formatter;
    }

    /**
     * The percent instance multiplies by 100, so 0.256 becomes "26%" in an English locale.
     */
    public static NumberFormat getPercent0Formatter () {
        NumberFormat formatter = NumberFormat.getPercentInstance();
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(0);
        return formatter;
    }

    /**
     * Same scaling with exactly two decimals: 0.256 becomes "25.60%".
     */
    public static NumberFormat getPercent2Formatter () {
        NumberFormat formatter = NumberFormat.getPercentInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        return formatter;
    }

    /**
     * The switch covers every FormatType constant, so it needs no default branch. A null type
     * throws NullPointerException.
     */
    public static String format (final FormatType type, final double number) {
        NumberFormat formatter = switch (type) {
            case PRICE -> NumberFormatters.priceFormatter.get();
            case AMOUNT -> NumberFormatters.amountFormatter.get();
            case ONE_AFTER_COMMA -> NumberFormatters.oneAfterCommaFormatter.get();
            case PERCENT0 -> NumberFormatters.percent0Formatter.get();
            case PERCENT2 -> NumberFormatters.percent2Formatter.get();
        };
        return formatter.format(number);
    }
}
