package de.wellenex.ebus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class DataStateTest {

	@Test
	void stateSurvivesTheWireAndShowsItsColour() {
		// The models keep the state in the row map under _CHNGSTATE and compare it with ==;
		// GJSA sends the enum by name, so the name must lead back to the same constant.
		for (DataState ds : DataState.values())
			assertSame(ds, DataState.valueOf(ds.name()));
		// The LEDs and frames show unchanged rows green, stored-able changes orange, errors red.
		assertEquals(Color.GREEN, DataState.OK.getColor());
		assertEquals(Color.ORANGE, DataState.CHANGED.getColor());
		assertEquals(Color.RED, DataState.ERROR.getColor());
	}
}
