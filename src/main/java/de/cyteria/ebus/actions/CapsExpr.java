package de.cyteria.ebus.actions;

import de.cyteria.ebus.util.EBuSOperationUniverse;
import de.cyteria.quarterback.functional.VisibleAndEnabled;
import de.wellenex.ebus.util.OrgCapabilities;

/**
 * Visible and enabled when the organisation capability is set: for the current provider
 * ({@link ProvDep#PROVDEPEND}) or for any provider of the admin ({@link ProvDep#PROVINDEPEND}).
 * Without capabilities (not logged in) it is false.
 */
public class CapsExpr implements VisibleAndEnabled<EBuSOperationUniverse> {

    private final ProvDep dependency;
    private final int capability;

    public CapsExpr(ProvDep dependency, int capability) {
        this.dependency = dependency;
        this.capability = capability;
    }

    @Override
    public boolean isVisible(EBuSOperationUniverse universe) {
        final OrgCapabilities caps = universe.orgCaps();
        if (caps == null) {
            return false;
        }
        return dependency == ProvDep.PROVDEPEND
                ? caps.hasCap(universe.getOrgNr(), capability)
                : caps.anyHasCap(capability);
    }
}
