/*
 * Listener kinds keyed by numeric id. forId passes the lookup straight to IdEnum and supplies no
 * default.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

public enum EBuSEventListenerType implements IdEnum<EBuSEventListenerType> {

    EISS_PROCESSOR(10);
    ;

    private final int id;

    private EBuSEventListenerType(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    public static EBuSEventListenerType forId(int id) {
        return IdEnum.forId(id, EBuSEventListenerType.class);
    }

};
