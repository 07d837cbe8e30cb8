/*
 * Defines the numeric codes for payment transaction types and translates between each code and its
 * symbol name through one shared singleton. symbolToNumeric and numericToSymbol mirror each other.
 * They must stay in step with the constant list and with allsymbols whenever a type is added or
 * renumbered. Callers can take the full code list either as a fresh int array or as a
 * QuickIntArray built over the shared list.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Symbolset for payment transaction types
 */
public final class PaymentTransactionType extends IntChatSymbolHolder {

    /**
     * Every field of the class is static, so this single instance can serve every lookup.
     */
    public static final PaymentTransactionType instance = new PaymentTransactionType();

    /**
     * The codes run from 1000 to 9000 in steps of a thousand and must stay distinct, because
     * numericToSymbol switches on them and Java rejects duplicate case labels.
     */
    public static final int ACCOUNTDEPOSIT = 1000;
    public static final int ACCOUNTPAYOUT = 2000;
    public static final int ACCOUNTTRANSACTION = 5000;
    public static final int BALANCING = 7000;
    public static final int CANCELLATION = 6000;
    public static final int PAYCREDIT = 3000;
    public static final int PAYINVOICE = 4000;
    public static final int PREPAYMENT = 9000;
    public static final int WRITEOFF = 8000;

    @Override
    public int symbolToNumeric(String symbolname) {
        // Any name not listed yields -1, and so does null, because the literal's equals returns
        // false for null. Matching is case-sensitive, so "writeoff" also gives -1. No code is -1,
        // so it can only mean a miss.
        int id = -1;
        if ("ACCOUNTDEPOSIT".equals(symbolname)) {
            id = PaymentTransactionType.ACCOUNTDEPOSIT;
        } else if ("ACCOUNTPAYOUT".equals(symbolname)) {
            id = PaymentTransactionType.ACCOUNTPAYOUT;
        } else if ("ACCOUNTTRANSACTION".equals(symbolname)) {
            id = PaymentTransactionType.ACCOUNTTRANSACTION;
        } else if ("BALANCING".equals(symbolname)) {
            id = PaymentTransactionType.BALANCING;
        } else if ("CANCELLATION".equals(symbolname)) {
            id = PaymentTransactionType.CANCELLATION;
        } else if ("PAYCREDIT".equals(symbolname)) {
            id = PaymentTransactionType.PAYCREDIT;
        } else if ("PAYINVOICE".equals(symbolname)) {
            id = PaymentTransactionType.PAYINVOICE;
        } else if ("PREPAYMENT".equals(symbolname)) {
            id = PaymentTransactionType.PREPAYMENT;
        } else if ("WRITEOFF".equals(symbolname)) {
            id = PaymentTransactionType.WRITEOFF;
        }
        return id;
    }

    @Override
    public String numericToSymbol(int id) {
        // Stays null for a code without a case, so a caller passing an unlisted number gets null
        // back rather than an exception.
        String symbolname = null;
        switch (id) {
            case PaymentTransactionType.ACCOUNTDEPOSIT:
                symbolname = "ACCOUNTDEPOSIT";
                break;
            case PaymentTransactionType.ACCOUNTPAYOUT:
                symbolname = "ACCOUNTPAYOUT";
                break;
            case PaymentTransactionType.ACCOUNTTRANSACTION:
                symbolname = "ACCOUNTTRANSACTION";
                break;
            case PaymentTransactionType.BALANCING:
                symbolname = "BALANCING";
                break;
            case PaymentTransactionType.CANCELLATION:
                symbolname = "CANCELLATION";
                break;
            case PaymentTransactionType.PAYCREDIT:
                symbolname = "PAYCREDIT";
                break;
            case PaymentTransactionType.PAYINVOICE:
                symbolname = "PAYINVOICE";
                break;
            case PaymentTransactionType.PREPAYMENT:
                symbolname = "PREPAYMENT";
                break;
            case PaymentTransactionType.WRITEOFF:
                symbolname = "WRITEOFF";
                break;
        }
        return symbolname;
    }

    @Override
    public String getSymbolSetName() {
        return "PaymentTransactionType";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A new array is built on every call, so a caller may change the returned one.
        return new int[]{0, 0, 0};
    }
    /**
     * Listed in alphabetical name order, not numeric order: BALANCING (7000) comes before
     * CANCELLATION (6000), and getAllSymbols returns this same sequence.
     */
    private final static int[] allsymbols = new int[]{PaymentTransactionType.ACCOUNTDEPOSIT, PaymentTransactionType.ACCOUNTPAYOUT, PaymentTransactionType.ACCOUNTTRANSACTION, PaymentTransactionType.BALANCING, PaymentTransactionType.CANCELLATION, PaymentTransactionType.PAYCREDIT, PaymentTransactionType.PAYINVOICE, PaymentTransactionType.PREPAYMENT, PaymentTransactionType.WRITEOFF};

    @Override
    public int[] getAllSymbols() {
        // Hands out a copy so that writing into the result cannot alter the shared list that
        // getAllSymbolsQIA also reads.
        int[] copy = new int[allsymbols.length];
        System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);
        return copy;
    }

    @Override
    public QuickIntArray getAllSymbolsQIA() {
        // Passes the shared array itself; no copy is made in this method.
        return new QuickIntArray(allsymbols);
    }
}
