package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

public enum CostCategory implements IdEnumI18n<CostCategory> {

    /**
     * Constants are identified by id, not by declaration order, so ids need not ascend: 10 and 11
     * sit before 4.
     */
    DRIVENKILOMETER(2), // don't change this number!
    DRIVENTIME(3), // don't change this number!
    DRIVENOTHER(10),
    DRIVENFEE(11),
    BASICFEE(4), // don't change this number!
    DAMAGES(5), // don't change this number!
    SERVICEFEE(6), // don't change this number!
    SIPACK(7), // don't change this number!
    DEPOSIT(8), // don't change this number!
    PASSTHROUGH(9), // don't change this number!
    FUELCHARGEREFUND(12), // don't change this number!
    OTHER(20);
    ;

    private final int value;

    private CostCategory(int value) {
        this.value = value;
    }

    @Override
    public int id() {
        return value;
    }

    /**
     * No default is applied, so an unknown code yields whatever IdEnum.forId returns.
     */
    public static CostCategory fromCode(int code) {
        return IdEnum.forId(code, CostCategory.class);
    }

}
