/*
 * Checks that leading words are dropped, that a flag takes its value after '=' or from the next
 * word, and that a bare last flag maps to an empty string.
 */
package de.cyteria.quarterback.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Parsing of command-line words into keys and values. */
class ArgsParserTest {

	@Test
	void wordsBeforeTheFirstFlagStayOutOfItsValue() {
		assertEquals(Map.of("host", "localhost", "port", "8080"), ArgsParser.parse("start", "now", "--host=localhost", "-port", "8080"));
		assertEquals(Map.of("verbose", ""), ArgsParser.parse("start", "--verbose"));
	}
}
