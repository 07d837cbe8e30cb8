/*
 * Enum form of XMLTypes: each constant has the id of the XMLTypes code with the same name. forId
 * turns a stored code into a constant, falling back to _UNKNOWN, whose id Integer.MIN_VALUE lies
 * outside every real code, or to the caller's fallback, which may be null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum XMLTypes_E implements IdEnumI18n<XMLTypes_E> {
    _UNKNOWN(Integer.MIN_VALUE),
    BOOKINGMODEL(80),
    BUZETOOLDEFINITION(60),
    CLIENTDIALOGDEFINITION(10),
    CONTRACTCHANGECONFIGURATION(100),
    CUSTOMERNOTIFICATIONDEFINITION(70),
    EISS(90),
    EXPORTTABLETEMPLATEDEFINITION(40),
    HTMLDEFINITION(30),
    OPERATINGTIMES(110),
    PRODUCTDEFINITION(50),
    TARIFDEFINITION(20);

    private final int id;

    XMLTypes_E(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    public static XMLTypes_E forId(int id, XMLTypes_E fallback) {
        return Optional.ofNullable(IdEnum.forId(id, XMLTypes_E.class)).orElse(fallback);
    }

    public static XMLTypes_E forId(int id) {
        return XMLTypes_E.forId(id, XMLTypes_E._UNKNOWN);
    }
}
