/*
 * Enumerates member action steps with stable numeric ids. The ids rise in declaration order,
 * mostly in steps of ten, except EXTRA_DEPOSIT_REQUEST at 85, which sits between 80 and 90.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum MemberActionType implements IdEnumI18n<MemberActionType>{

    WOK_INITIAL(10),
    WOK_CONFIRM(20),
    DOCUMENT_UPLOAD(30),
    CREATE(40),
    VALIDATE(50),
    DENYLISTCHECK(60),
    DOWNPAYMENT(70),
    CREDITRATING(80),
    EXTRA_DEPOSIT_REQUEST(85),
    EXTRA_DEPOSIT(90),
    ACTIVATE(100),
    DRIVERLICENSECHECK(110),
    PRODUCT_CHANGE(120),
    DELETE_DENIED(130),;

    private final int id;

    private MemberActionType(int id) {
	this.id = id;
    }

    @Override
    public int id() {
	return id;
    }

    public static MemberActionType forId(int id, MemberActionType fallback) {
	return Optional.ofNullable(IdEnum.forId(id, MemberActionType.class)).orElse(fallback);
    }

    public static MemberActionType forId(int id) {
	// The fallback is null, so an id that IdEnum cannot resolve gives null.
	return forId(id, null);
    }

}
