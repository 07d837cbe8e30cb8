package de.wellenex.ebus.util;

import java.text.NumberFormat;

/**
 * Format numbers.
 */
public class CommonFormatters {

    /**
     * With 2+2 digits.
     */
    public static final int PRICEFORMATTER = 1;
    /**
     * With 0+2 digits.
     */
    public static final int AMOUNTFORMATTER = 2;
    /**
     * With 1+1 digits.
     */
    public static final int ONEAFTERCOMMAFORMATTER = 3;
    /**
     * For percentages. Without fraction digits.
     */
    public static final int PERCENT0FORMATTER = 4;
    /**
     * For percentages. With 2+2 digits.
     */
    public static final int PERCENT2FORMATTER = 5;

    private static final NumberFormat priceformatter = getPriceFormatter();

    private static final NumberFormat amountformatter = getAmountFormatter();

    private static final NumberFormat oneaftercommaformatter = getOneAfterCommaFormatter();

    private static final NumberFormat percent0formatter = getPercent0Formatter();

    private static final NumberFormat percent2formatter = getPercent2Formatter();

    /**
     * With 2+2 digits.
     * The formatter is almost a singleton, but not sufficiently safe in threads.
     */
    public static NumberFormat getUnsynchronizedPriceFormatter() {
        return priceformatter;
    }

    /**
     * With 0+2 digits.
     * The formatter is almost a singleton, but not sufficiently safe in threads.
     */
    public static NumberFormat getUnsynchronizedAmountFormatter() {
        return amountformatter;
    }

    /**
     * With 1+1 digits.
     * The formatter is almost a singleton, but not sufficiently safe in threads.
     */
    public static NumberFormat getUnsynchronizedOneAfterCommaFormatter() {
        return oneaftercommaformatter;
    }

    /**
     * For percentages. Without fraction digits.
     * The formatter is almost a singleton, but not sufficiently safe in threads.
     */
    public static NumberFormat getUnsynchronizedPercent0Formatter() {
        return percent0formatter;
    }

    /**
     * For percentages. With 2+2 digits.
     * The formatter is almost a singleton, but not sufficiently safe in threads.
     */
    public static NumberFormat getUnsynchronizedPercent2Formatter() {
        return percent2formatter;
    }

    /**
     * For thread safety.
     */
    public static final ThreadLocal<NumberFormat> priceFormatter = ThreadLocal
            .withInitial(CommonFormatters::getPriceFormatter);

    /**
     * For thread safety.
     */
    public static final ThreadLocal<NumberFormat> amountFormatter = ThreadLocal
            .withInitial(CommonFormatters::getAmountFormatter);

    /**
     * For thread safety.
     */
    public static final ThreadLocal<NumberFormat> oneAfterCommaFormatter = ThreadLocal
            .withInitial(CommonFormatters::getOneAfterCommaFormatter);

    /**
     * For thread safety.
     */
    public static final ThreadLocal<NumberFormat> percent0Formatter = ThreadLocal
            .withInitial(CommonFormatters::getPercent0Formatter);

    /**
     * For thread safety.
     */
    public static final ThreadLocal<NumberFormat> percent2Formatter = ThreadLocal
            .withInitial(CommonFormatters::getPercent2Formatter);

    /**
     * With 2+2 digits.
     * Makes a separate formatter.
     */
    public static NumberFormat getPriceFormatter() {
        NumberFormat result = NumberFormat.getInstance();

        result.setMinimumFractionDigits(2);
        result.setMaximumFractionDigits(2);

       return result;
    }

    /**
     * With 0+2 digits.
     * Makes a separate formatter.
     */
    public static NumberFormat getAmountFormatter() {
        NumberFormat result = NumberFormat.getInstance();

        result.setMinimumFractionDigits(0);
        result.setMaximumFractionDigits(2);

       return result;
    }

    /**
     * With 1+1 digits.
     * Makes a separate formatter.
     */
    public static NumberFormat getOneAfterCommaFormatter() {
        NumberFormat result = NumberFormat.getInstance();

        result.setMinimumFractionDigits(1);
        result.setMaximumFractionDigits(1);

       return result;
    }

    /**
     * For percentages. Without fraction digits.
     * Makes a separate formatter.
     */
    public static NumberFormat getPercent0Formatter() {
        NumberFormat result = NumberFormat.getPercentInstance();

        result.setMinimumFractionDigits(0);
        result.setMaximumFractionDigits(0);

       return result;
    }

    /**
     * For percentages. With 2+2 digits.
     * Makes a separate formatter.
     */
    public static NumberFormat getPercent2Formatter() {
        NumberFormat result = NumberFormat.getPercentInstance();

        result.setMinimumFractionDigits(2);
        result.setMaximumFractionDigits(2);

       return result;
    }

    /** There need a few specific instances. A general static formatter set is unsafe for threads.*/
    public static String format(int type, final double value) {
        NumberFormat formatter = null;

        switch (type) {
            case PRICEFORMATTER:
                formatter = priceFormatter.get();
                break;

            case AMOUNTFORMATTER:
                formatter = amountFormatter.get();
                break;

            case ONEAFTERCOMMAFORMATTER:
                formatter = oneAfterCommaFormatter.get();
                break;

            case PERCENT0FORMATTER:
                formatter = percent0Formatter.get();
                break;

            case PERCENT2FORMATTER:
                formatter = percent2Formatter.get();
                break;

            default:
                formatter = priceFormatter.get();
                break;

        }

        return formatter.format(value);
    }
}
