/*
 * Defines the numeric codes for payment types and translates between each code and its symbol name
 * through one shared singleton. symbolToNumeric, numericToSymbol and allsymbols each repeat the
 * fifteen constants and must be changed together when a type is added or renumbered. The full code
 * list is available either as a fresh int array or as a QuickIntArray built over the shared list.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Symbolset for payment types
 */
public final class PaymentTypes extends IntChatSymbolHolder {

    /**
     * All fields are static, so this one instance serves every lookup.
     */
    public static final PaymentTypes instance = new PaymentTypes();

    /**
     * The codes lie between 1000 and 2300, mostly in steps of a hundred, except IMPORT at 1710
     * next to IMPORTFROMACCOUNTANCY at 1700. They must stay distinct, because numericToSymbol
     * switches on them and Java rejects duplicate case labels.
     */
    public static final int ACCOUNTTRANSACTION = 1600;
    public static final int ASSETPAYOUT = 1800;
    public static final int BALANCING = 2000;
    public static final int BANKTRANSFER = 1200;
    public static final int CANCELLATION = 1900;
    public static final int CASH = 1000;
    public static final int CREDITCARD = 1400;
    public static final int DIRECTDEBIT = 1300;
    public static final int ECCASH = 1100;
    public static final int EWALLET = 2300;
    public static final int GASOLINECARD = 1500;
    public static final int IMPORT = 1710;
    public static final int IMPORTFROMACCOUNTANCY = 1700;
    public static final int ONLINETRANSFER = 2200;
    public static final int WRITEOFF = 2100;

    @Override
    public int symbolToNumeric(String symbolname) {
        // Any name not listed yields -1, and so does null, since the literal's equals returns
        // false for null. Matching is case-sensitive, so "Cash" gives -1. No code is -1, so the
        // value can only mean a miss.
        int id = -1;
        if ("ACCOUNTTRANSACTION".equals(symbolname)) {
            id = PaymentTypes.ACCOUNTTRANSACTION;
        } else if ("ASSETPAYOUT".equals(symbolname)) {
            id = PaymentTypes.ASSETPAYOUT;
        } else if ("BALANCING".equals(symbolname)) {
            id = PaymentTypes.BALANCING;
        } else if ("BANKTRANSFER".equals(symbolname)) {
            id = PaymentTypes.BANKTRANSFER;
        } else if ("CANCELLATION".equals(symbolname)) {
            id = PaymentTypes.CANCELLATION;
        } else if ("CASH".equals(symbolname)) {
            id = PaymentTypes.CASH;
        } else if ("CREDITCARD".equals(symbolname)) {
            id = PaymentTypes.CREDITCARD;
        } else if ("DIRECTDEBIT".equals(symbolname)) {
            id = PaymentTypes.DIRECTDEBIT;
        } else if ("ECCASH".equals(symbolname)) {
            id = PaymentTypes.ECCASH;
        } else if ("EWALLET".equals(symbolname)) {
            id = PaymentTypes.EWALLET;
        } else if ("GASOLINECARD".equals(symbolname)) {
            id = PaymentTypes.GASOLINECARD;
        } else if ("IMPORT".equals(symbolname)) {
            id = PaymentTypes.IMPORT;
        } else if ("IMPORTFROMACCOUNTANCY".equals(symbolname)) {
            id = PaymentTypes.IMPORTFROMACCOUNTANCY;
        } else if ("ONLINETRANSFER".equals(symbolname)) {
            id = PaymentTypes.ONLINETRANSFER;
        } else if ("WRITEOFF".equals(symbolname)) {
            id = PaymentTypes.WRITEOFF;
        }
        return id;
    }

    @Override
    public String numericToSymbol(int id) {
        // Stays null for any code without a case, so an unknown number comes back as null rather
        // than as an exception.
        String symbolname = null;
        switch (id) {
            case PaymentTypes.ACCOUNTTRANSACTION:
                symbolname = "ACCOUNTTRANSACTION";
                break;
            case PaymentTypes.ASSETPAYOUT:
                symbolname = "ASSETPAYOUT";
                break;
            case PaymentTypes.BALANCING:
                symbolname = "BALANCING";
                break;
            case PaymentTypes.BANKTRANSFER:
                symbolname = "BANKTRANSFER";
                break;
            case PaymentTypes.CANCELLATION:
                symbolname = "CANCELLATION";
                break;
            case PaymentTypes.CASH:
                symbolname = "CASH";
                break;
            case PaymentTypes.CREDITCARD:
                symbolname = "CREDITCARD";
                break;
            case PaymentTypes.DIRECTDEBIT:
                symbolname = "DIRECTDEBIT";
                break;
            case PaymentTypes.ECCASH:
                symbolname = "ECCASH";
                break;
            case PaymentTypes.EWALLET:
                symbolname = "EWALLET";
                break;
            case PaymentTypes.GASOLINECARD:
                symbolname = "GASOLINECARD";
                break;
            case PaymentTypes.IMPORT:
                symbolname = "IMPORT";
                break;
            case PaymentTypes.IMPORTFROMACCOUNTANCY:
                symbolname = "IMPORTFROMACCOUNTANCY";
                break;
            case PaymentTypes.ONLINETRANSFER:
                symbolname = "ONLINETRANSFER";
                break;
            case PaymentTypes.WRITEOFF:
                symbolname = "WRITEOFF";
                break;
        }
        return symbolname;
    }

    @Override
    public String getSymbolSetName() {
        return "PaymentTypes";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A new array is built on each call, so callers may modify it.
        return new int[]{0, 0, 0};
    }
    /**
     * Ordered alphabetically by name, not by value. CASH, the lowest code at 1000, is sixth, and
     * IMPORT (1710) comes before IMPORTFROMACCOUNTANCY (1700). getAllSymbols returns the same
     * order.
     */
    private final static int[] allsymbols = new int[]{PaymentTypes.ACCOUNTTRANSACTION, PaymentTypes.ASSETPAYOUT, PaymentTypes.BALANCING, PaymentTypes.BANKTRANSFER, PaymentTypes.CANCELLATION, PaymentTypes.CASH, PaymentTypes.CREDITCARD, PaymentTypes.DIRECTDEBIT, PaymentTypes.ECCASH, PaymentTypes.EWALLET, PaymentTypes.GASOLINECARD, PaymentTypes.IMPORT, PaymentTypes.IMPORTFROMACCOUNTANCY, PaymentTypes.ONLINETRANSFER, PaymentTypes.WRITEOFF};

    @Override
    public int[] getAllSymbols() {
        // Returns a copy so that writing into the result cannot change the shared list that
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
