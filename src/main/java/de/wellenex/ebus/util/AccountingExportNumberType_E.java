package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * All accounting export number types usable for accounting export templates.
 *
 */
public enum AccountingExportNumberType_E implements IdEnumI18n<AccountingExportNumberType_E>  {

    /**
     * Integer.MIN_VALUE keeps this fallback apart from the real ids 10 and 20. forId(int) returns
     * it for any other id, for example forId(0).
     */
    _UNKNOWN(Integer.MIN_VALUE), 

    /** an accounting export number within an account, e.g. number of a client */
    HANDLEINORG(20),

    /** an accounting export number within an organisation, e.g. number of an account */
    NRINORG(10);

    private final int id;

    private AccountingExportNumberType_E(int i) {
        this.id = i;
    }

    @Override
    public int id() {
        return id;
    }


    /**
     * Returns the constant whose id equals i. If IdEnum.forId finds none, it returns _default,
     * which may itself be null.
     */
    public static AccountingExportNumberType_E forId(int i,
                                                    AccountingExportNumberType_E _default 
        ) {
            return Optional.ofNullable(IdEnum.forId(i,
            AccountingExportNumberType_E.class)).orElseGet(()->_default);
    }
    public static AccountingExportNumberType_E forId(int i) {
        return forId(i,_UNKNOWN);
    }


}
