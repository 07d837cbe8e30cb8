/*
 * Checks that fromCode maps the id of each distance and each duration bucket back to that same
 * constant, so no two buckets share an id and every stored code is found.
 */
package de.cyteria.ebus.util.reporting;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** Stored distance and duration codes are resolved back to their bucket. */
class ReportingDimensionDistanceTest {

	@Test
	void fromCodeGivesTheDistanceBucket() {
		for (final ReportingDimensionDistance d : ReportingDimensionDistance.values()) {
			assertSame(d, ReportingDimensionDistance.fromCode(d.id()));
		}
	}

	@Test
	void fromCodeGivesTheDurationBucket() {
		for (final ReportingDimensionDuration d : ReportingDimensionDuration.values()) {
			assertSame(d, ReportingDimensionDuration.fromCode(d.id()));
		}
	}
}
