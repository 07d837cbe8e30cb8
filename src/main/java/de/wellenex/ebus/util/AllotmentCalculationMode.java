package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Possible types of allotment calculations.
 *
 */
public enum AllotmentCalculationMode  implements IdEnumI18n<AllotmentCalculationMode> {

    /**
     * Integer.MIN_VALUE cannot clash with 10 or 20. forId(int) returns it for any other id.
     */
    _UNKNOWN(Integer.MIN_VALUE), 

    /** alll allotment have the same amount of account settlements for one client - keep in mind, that a connection can have more than two clients with seperate allotment */
    MERGED(20),

    /** every allotment has their own account settlements */
    SEPARATED(10);

    private final int id;

    private AllotmentCalculationMode(int i) {
        this.id = i;
    }

    @Override
    public int id() {
        return id;
    }


    /**
     * Returns _default when no constant has id i. MERGED (20) is declared before SEPARATED (10),
     * so ordinal order is not id order.
     */
    public static AllotmentCalculationMode forId(int i,
                                                    AllotmentCalculationMode _default 
        ) {
            return Optional.ofNullable(IdEnum.forId(i,
            AllotmentCalculationMode.class)).orElseGet(()->_default);
    }
    public static AllotmentCalculationMode forId(int i) {
        return forId(i,_UNKNOWN);
    }


}
