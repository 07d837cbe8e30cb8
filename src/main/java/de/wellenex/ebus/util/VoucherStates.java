/*
 * Maps the three voucher allocation state names to the codes 1000, 1100 and 1200 and back, as an
 * IntChatSymbolHolder named VoucherStates with version array {0, 0, 0}; VoucherStates_E holds the
 * same names and codes.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class VoucherStates extends IntChatSymbolHolder {

    public static final int NOTALLOCATED = 1000;
    public static final int PARTIALYALLOCATED = 1100;
    public static final int COMPLETEALLOCATED = 1200;

    public static final VoucherStates instance = new VoucherStates();

    @Override
    public int symbolToNumeric(String s) {
        if ("COMPLETEALLOCATED".equals(s)) {
            return COMPLETEALLOCATED;
        }
        if ("NOTALLOCATED".equals(s)) {
            return NOTALLOCATED;
        }
        if ("PARTIALYALLOCATED".equals(s)) {
            return PARTIALYALLOCATED;
        }
        return -1;
    }

    @Override
    public String numericToSymbol(int i) {
        final String s;
        switch (i) {
            case COMPLETEALLOCATED:
                s = "COMPLETEALLOCATED";
                break;
            case NOTALLOCATED:
                s = "NOTALLOCATED";
                break;
            case PARTIALYALLOCATED:
                s = "PARTIALYALLOCATED";
                break;
            default:
                s = null;
                break;
        }
        return s;
    }

    @Override
    public String getSymbolSetName() {
        return "VoucherStates";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{0, 0, 0};
    }
}
