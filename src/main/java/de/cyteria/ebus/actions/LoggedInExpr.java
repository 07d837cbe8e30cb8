package de.cyteria.ebus.actions;

import de.cyteria.ebus.util.EBuSOperationUniverse;
import de.cyteria.quarterback.functional.VisibleAndEnabled;

/**
 * Visible and enabled while an admin is logged in (not in single session mode).
 */
public class LoggedInExpr implements VisibleAndEnabled<EBuSOperationUniverse> {

    @Override
    public boolean isVisible(EBuSOperationUniverse universe) {
        return universe.isLoggedIn();
    }
}
