/*
 * Duration buckets for reporting, each with an id and an upper bound. The ids step by 10 from 10
 * after NEGATIVE at -1, and fromCode resolves an id through IdEnum.forId.
 */
package de.cyteria.ebus.util.reporting;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

public enum ReportingDimensionDuration implements IdEnumI18n<ReportingDimensionDuration> {
	NEGATIVE(-1, 0), L1(10, 1), L4GEQ1(20, 4), L72GEQ4(30, 72), L168GEQ72(40, 168), L240GEQ168(50, 240),
	L672GEQ240(60, 672), L2016GEQ672(70, 2016), GEQ2016(80, null);

	private final int id;
	/**
	 * The bounds rise 0, 1, 4, 72, 168, 240, 672, 2016; GEQ2016 holds null as the open end, which
	 * must be checked before unboxing to int.
	 */
	private final Integer upperBound;

	private ReportingDimensionDuration(final int id, final Integer upperBound) {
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

	public static ReportingDimensionDuration fromCode(final int code) {
		return IdEnum.forId(code, ReportingDimensionDuration.class);
	}

}
