/*
 * Encodes member action outcomes with numeric ids: success, success with a warning, and failures
 * split into user and system causes.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum MemberActionResultType implements IdEnumI18n<MemberActionResultType>{

    SUCCESS(10),
    SUCCESS_WARNING(15),
    FAILED_USER(20),
    FAILED_SYSTEM(30),;

    private final int id;

    private MemberActionResultType(int id) {
	this.id = id;
    }

    @Override
    public int id() {
	return id;
    }

    public static MemberActionResultType forId(int id, MemberActionResultType fallback) {
	return Optional.ofNullable(IdEnum.forId(id, MemberActionResultType.class)).orElse(fallback);
    }

    public static MemberActionResultType forId(int id) {
	// There is no unknown constant, so this passes null as the fallback and callers must expect a
	// null result.
	return forId(id, null);
    }

}
