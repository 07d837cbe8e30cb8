/*
 * Checks the rules that show and enable main menu actions against a hand-set universe. Connect and
 * disconnect follow the session. Rights count only when logged in, for the current provider or,
 * with none chosen, for any provider. Capability rules check either the current provider or all of
 * them.
 */
package de.cyteria.ebus.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyteria.ebus.actions.CapsExpr;
import de.cyteria.ebus.actions.ProvDep;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightGroup;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.TaskQueueHandler;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The rules that show and enable the main menu entries. */
class EMCActionTest {

	/** A universe as the menu bar sees it: session, login, provider, rights and capabilities. */
	static class Universe implements EBuSOperationUniverse {
		/**
		 * One flag answers both the session and the server connector query, so the tests switch
		 * them together.
		 */
		boolean session, loggedin;
		/**
		 * -1 stands for no current provider, which lets a right held for any provider count.
		 */
		int orgnr=-1;
		RightHandler rights;
		OrgCapabilities caps;

		@Override public int getOrgNr() { return orgnr; }
		@Override public RightHandler adminRights() { return rights; }
		@Override public OrgCapabilities orgCaps() { return caps; }
		/**
		 * Fixed answers; the tests vary only session, login, provider, rights and capabilities.
		 */
		@Override public TaskQueueHandler taskQueues() { return null; }
		@Override public boolean isWebswing() { return false; }
		@Override public boolean loginFrameShown() { return false; }
		@Override public boolean sessionZeroAvailable() { return session; }
		@Override public boolean serverConnectorAvailable() { return session; }
		@Override public boolean isLoggedIn() { return loggedin; }
		@Override public boolean hasAnyAccessSystems() { return false; }
	}

	@Test
	void connectAndDisconnectFollowTheSession() {
		final Universe u=new Universe();
		assertTrue(EMCAction.CONNECT.visibleAndEnabled.isEnabled(u));
		assertFalse(EMCAction.DISCONNECT.visibleAndEnabled.isVisible(u));
		u.session=true;
		assertFalse(EMCAction.CONNECT.visibleAndEnabled.isVisible(u));
		assertTrue(EMCAction.DISCONNECT.visibleAndEnabled.isEnabled(u));
		assertTrue(EMCAction.EXITPROGRAM.visibleAndEnabled.isEnabled(u));
	}

	@Test
	void rightsAreCheckedForTheCurrentProviderOrAnywhereWithoutOne() {
		final Universe u=new Universe();
		u.session=true;
		u.rights=new RightHandler(1);
		u.rights.setRightGroup(1, RightGroup.IMPORTPLACE);
		// not logged in: nothing that needs rights
		assertFalse(EMCAction.PLACE.visibleAndEnabled.isVisible(u));
		u.loggedin=true;
		assertTrue(EMCAction.PLACE.visibleAndEnabled.isVisible(u));
		u.orgnr=2;
		// The right is held for provider 1 only, so choosing provider 2 hides the entry.
		assertFalse(EMCAction.PLACE.visibleAndEnabled.isVisible(u));
		u.orgnr=1;
		assertTrue(EMCAction.PLACE.visibleAndEnabled.isEnabled(u));
		assertFalse(EMCAction.PROVIDER.visibleAndEnabled.isVisible(u));
		// The one-argument form adds GLOBALADMIN, which the provider entry needs; IMPORTPLACE
		// alone did not show it.
		u.rights.setRightGroup(RightGroup.GLOBALADMIN);
		assertTrue(EMCAction.PROVIDER.visibleAndEnabled.isVisible(u));
	}

	@Test
	void capabilitiesAreCheckedForTheCurrentOrAnyProvider() {
		final Universe u=new Universe();
		// No capabilities are loaded yet, so even the provider-independent check fails.
		assertFalse(new CapsExpr(ProvDep.PROVINDEPEND, 1080).isVisible(u));
		// The columns are parallel lists, one position per provider: provider 1 has capability
		// 1080, provider 2 has none.
		u.caps=new OrgCapabilities(Map.of("ORGS", List.of(1, 2), "CAPS", List.of(List.of(1080), List.of()),
				"OUTERNR", List.of(11, 12), "SERVERSTATE", List.of(0, 0), "PRICEENGINE", List.of(0, 0),
				"ABBREV", List.of("A", "B"), "WEBINVOICE", List.of(0, 0)));
		u.orgnr=2;
		assertFalse(new CapsExpr(ProvDep.PROVDEPEND, 1080).isVisible(u));
		assertTrue(new CapsExpr(ProvDep.PROVINDEPEND, 1080).isVisible(u));
		u.orgnr=1;
		assertTrue(new CapsExpr(ProvDep.PROVDEPEND, 1080).isVisible(u));
	}
}
