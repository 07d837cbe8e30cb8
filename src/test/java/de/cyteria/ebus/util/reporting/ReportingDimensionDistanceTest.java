package de.cyteria.ebus.util.reporting;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** Stored distance codes are resolved back to their distance bucket. */
class ReportingDimensionDistanceTest {

	@Test
	void fromCodeGivesTheDistanceBucket() {
		for (final ReportingDimensionDistance d : ReportingDimensionDistance.values()) {
			assertSame(d, ReportingDimensionDistance.fromCode(d.id()));
		}
	}
}
