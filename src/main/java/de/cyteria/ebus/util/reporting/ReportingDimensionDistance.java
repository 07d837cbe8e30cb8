/*
 * Distance buckets for reporting, each with an id and an upper bound. The ids step by 10 from 10,
 * with NEGATIVE at -1, and fromCode resolves an id through IdEnum.forId.
 */
package de.cyteria.ebus.util.reporting;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

public enum ReportingDimensionDistance implements IdEnumI18n<ReportingDimensionDistance> {
	NEGATIVE(-1, 0), ZERO(10, 1), LEQ10G0(20, 11), LEQ250G10(30, 251), LEQ500G250(40, 501), LEQ1000G500(50, 1001),
	G1000(60, null);

	private final int id;
	/**
	 * The bounds rise 0, 1, 11, 251, 501, 1001; G1000 holds null, so callers must check before
	 * unboxing, because unboxing null throws NullPointerException.
	 */
	private final Integer upperBound;

	private ReportingDimensionDistance(final int id, final Integer upperBound) {
		this.id = id;
		this.upperBound = upperBound;
	}

	@Override
	public int id() {
		return id;
	}

	public Integer getUpperBound() {
		return upperBound;
	}

	public static ReportingDimensionDistance fromCode(final int code) {
		return IdEnum.forId(code, ReportingDimensionDistance.class);
	}

}
