/*
 * Enum form of LogicalRelationSymbols, each constant's id equal to the matching int code, e.g. NE
 * 1 and LIKE 6.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum LogicalRelationSymbols_E implements IdEnumI18n<LogicalRelationSymbols_E> { 
	_UNKNOWN(Integer.MIN_VALUE), EQ(0), GE(5), GT(4), LE(3), LIKE(6), LT(2), NE(1);

	private final int id;

	LogicalRelationSymbols_E(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	/**
	 * defaultValue is returned when IdEnum.forId gives null; the one-argument form returns
	 * _UNKNOWN.
	 */
	public static LogicalRelationSymbols_E forId(final int id, final LogicalRelationSymbols_E defaultValue) {
		return Optional.ofNullable(IdEnum.forId(id, LogicalRelationSymbols_E.class)).orElse(defaultValue);
	}

	public static LogicalRelationSymbols_E forId(final int id) {
		return forId(id, _UNKNOWN);
	}

}
