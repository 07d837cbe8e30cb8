/*
 * Checks that byElement yields nothing for an empty list and each element in order for a list of
 * four; the preemptive timeout turns an iteration that never ends into a failure.
 */
package de.cyteria.quarterback.burst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Element-wise reading of a burst maker. */
class BurstMakerTest {

	@Test
	void elementsOfEmptyAndShortLists() {
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			final List<String> got=new ArrayList<>();
			new ListBurstMaker<String>(List.of()).byElement(3).forEach(got::add);
			new ListBurstMaker<>(List.of("a", "b", "c", "d")).byElement(2).forEach(got::add);
			assertEquals(List.of("a", "b", "c", "d"), got);
		});
	}
}
