/*
 * Classifies the legal form of a party with a stable numeric id and a flag telling whether it
 * counts as a legal person. Every constant except PRIVATE_INDIVIDUAL sets that flag.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

public enum LegalEntityType
	implements IdEnumI18n<LegalEntityType> {
    PRIVATE_INDIVIDUAL(10, false),
    COMPANY(20, true),
    ASSOCIATION(30, true),
    ADMINISTRATION(40, true),
    ORGANISATION(50, true);

    private final int id;
    private final boolean isLegalPerson;

    private LegalEntityType(int id, boolean isLegalPerson) {
	this.id = id;
	this.isLegalPerson = isLegalPerson;
    }

    @Override
    public int id() {
	return id;
    }

    public boolean isLegalPerson() {
	return isLegalPerson;
    }

    /**
     * Unlike the other id enums here there is no fallback; whatever IdEnum returns for unknown
     * input is passed on unchanged.
     */
    public static LegalEntityType forId(int id) {
	return IdEnum.forId(id, LegalEntityType.class);
    }

    public static LegalEntityType forName(String name) {
	return IdEnum.forName(name, LegalEntityType.class);
    }

}
