/*
 * Invoice formats, each with a fixed numeric id for storage and lookup.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum InvoiceMode implements IdEnumI18n<InvoiceMode> {

    /**
     * Integer.MIN_VALUE keeps the unknown marker apart from every real id.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    UNDEFINED(0),
    XRECHNUNG(20),
    ZUGFERD(10);

    private final int id;

    private InvoiceMode(final int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    
    /**
     * An id that IdEnum.forId does not match yields the fallback; the one-argument form uses
     * _UNKNOWN.
     */
    public static InvoiceMode forId(final int id, final InvoiceMode fallback) {
        return Optional.ofNullable(
            IdEnum.forId(id, InvoiceMode.class)).orElse(fallback);
    }
    
    public static InvoiceMode forId(final int id) {
        return forId(id, _UNKNOWN);
    }
    
}
