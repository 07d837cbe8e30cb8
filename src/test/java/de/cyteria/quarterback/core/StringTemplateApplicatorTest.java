/*
 * Checks that applyAll replaces every placeholder without searching the inserted values again,
 * with a timeout in case it loops. It also checks that a case-insensitive replace finds its
 * placeholder after an ß, whose upper-case form is two letters.
 */
package de.cyteria.quarterback.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Placeholder replacement by the StringTemplateApplicator. */
class StringTemplateApplicatorTest {

	@Test
	void replaceAllDoesNotSearchTheInsertedValue() {
		assertEquals("Dear name: Anna name, hello name: Anna name",
				assertTimeoutPreemptively(Duration.ofSeconds(10),
						() -> StringTemplateApplicator.on("Dear name, hello name").applyAll("name", "name: Anna name").get()));
	}

	@Test
	void ignoreCaseReplacesThePlaceholderAfterAnSharpS() {
		assertEquals("Straße 5", StringTemplateApplicator.on("Straße {NR}").applyFirstIgnoreCase("{nr}", "5").get());
	}
}
