/*
 * Builds a RightHandler with one global group and two per-organisation groups. It checks which
 * rights the handler grants in which organisation and who may change which groups. It also checks
 * that the map and list forms rebuild equal handlers, and that a copy can change without affecting
 * the original.
 */
package de.wellenex.ebus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RightHandlerTest {

	/**
	 * LOGIN is set without an organisation, so it counts everywhere. NORMALBOOK is set only in 10
	 * and VIEWBOOK only in 20.
	 */
	private static RightHandler admin() {
		RightHandler rh = new RightHandler(7);
		rh.setRightGroup(RightGroup.LOGIN);
		rh.setRightGroup(10, RightGroup.NORMALBOOK);
		rh.setRightGroup(20, RightGroup.VIEWBOOK);
		return rh;
	}

	@Test
	void rightHeldOnlyWhereGranted() {
		RightHandler rh = admin();
		assertTrue(rh.hasRight(10, RightSingle.NORMALBOOK));
		assertFalse(rh.hasRight(20, RightSingle.NORMALBOOK));
		// A null organisation grants nothing, even for a right held in 10.
		assertFalse(rh.hasRight((Integer) null, RightSingle.NORMALBOOK));
		assertTrue(rh.hasRight(99, RightSingle.LOGIN), "global groups count in every organisation");
		// Holding one of the given rights is enough: 20 holds VIEWBOOK, and ADMINBOOK is not among
		// the set rights.
		assertTrue(rh.hasRight(20, RightSingle.ADMINBOOK, RightSingle.VIEWBOOK));
		assertFalse(rh.hasRightAnywhere(RightSingle.EXPORTBOOK));
		assertFalse(rh.isGlobalAdmin());
		assertEquals(List.of(10), List.copyOf(rh.getOrgsForRight(RightSingle.NORMALBOOK, true)));
		assertEquals(Set.of(RightSingle.LOGIN, RightSingle.NORMALBOOK, RightSingle.VIEWBOOK), rh.getAllSetRights());
	}

	@Test
	void globalAdminHasAllRights() {
		RightHandler rh = admin();
		// a global group is kept under -1 whatever organisation it is set for
		rh.setRightGroup(10, RightGroup.GLOBALADMIN);
		assertTrue(rh.hasRightGroup(-1, RightGroup.GLOBALADMIN));
		assertTrue(rh.isGlobalAdmin());
		for (RightSingle r : RightSingle.values())
			assertTrue(rh.hasRight(30, r), r.name());
		// A global admin may change groups in any organisation, here TEMPLATEADMIN in 30.
		assertTrue(rh.mayChange(admin(), 30, RightGroup.TEMPLATEADMIN));
	}

	@Test
	void subAdminGrantsOnlyWhatHeHolds() {
		RightHandler rh = admin();
		rh.setRightGroup(10, RightGroup.ADMINADMIN);
		// ADMINADMIN in 10 lets him grant NORMALBOOK, which he holds there. It does not let him
		// grant VIEWBOOK, held only in 20, grant anything in 20, or grant the global LOGIN group.
		assertTrue(rh.mayChange(admin(), 10, RightGroup.NORMALBOOK));
		assertFalse(rh.mayChange(admin(), 10, RightGroup.VIEWBOOK));
		assertFalse(rh.mayChange(admin(), 20, RightGroup.VIEWBOOK));
		assertFalse(rh.mayChange(admin(), 10, RightGroup.LOGIN));
	}

	@Test
	void wireFormsRoundTripAndCopyIsIndependent() {
		RightHandler rh = admin();
		rh.setTemplateAdmin(3);
		rh.setHomeOrg(10);
		@SuppressWarnings("unchecked")
		RightHandler fromList = new RightHandler((List<Object>) rh.toList());
		assertEquals(rh.toMap(), new RightHandler(rh.toMap()).toMap());
		assertEquals(rh.toMap(), fromList.toMap());

		RightHandler copy = new RightHandler(rh);
		// Removing the group from the copy leaves the original's group in place.
		copy.setRightGroup(10, RightGroup.NORMALBOOK, false);
		assertFalse(copy.hasRight(10, RightSingle.NORMALBOOK));
		assertTrue(rh.hasRight(10, RightSingle.NORMALBOOK));
	}
}
