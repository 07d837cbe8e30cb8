package de.cyteria.ebus.util;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** Event types are sent by id and resolved on the receiving side. */
class EBuSEventTypeTest {

	@Test
	void everyTypeIsFoundByItsOwnId() {
		for (final EBuSEventType type : EBuSEventType.values()) {
			assertSame(type, EBuSEventType.forId(type.id()));
		}
	}
}
