package de.cyteria.ebus.actions;

import de.cyteria.ebus.util.EBuSOperationUniverse;
import de.cyteria.quarterback.functional.VisibleAndEnabled;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;

/**
 * Visible and enabled when the admin holds all the given rights: for the current provider if one
 * is chosen, otherwise for any organisation. Without rights (not logged in) it is false.
 */
public class AllRightsExpr implements VisibleAndEnabled<EBuSOperationUniverse> {

    private final RightSingle[] rights;

    public AllRightsExpr(RightSingle... rights) {
        this.rights = rights;
    }

    @Override
    public boolean isVisible(EBuSOperationUniverse universe) {
        final RightHandler rh = universe.adminRights();
        if (rh == null) {
            return false;
        }
        final int orgnr = universe.getOrgNr();
        for (RightSingle right : rights) {
            if (!(orgnr == -1 ? rh.hasRightAnywhere(right) : rh.hasRight(orgnr, right))) {
                return false;
            }
        }
        return true;
    }
}
