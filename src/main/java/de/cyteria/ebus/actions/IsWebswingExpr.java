package de.cyteria.ebus.actions;

import de.cyteria.ebus.util.EBuSOperationUniverse;
import de.cyteria.quarterback.functional.VisibleAndEnabled;

/**
 * Visible and enabled when the program runs under Webswing.
 */
public class IsWebswingExpr implements VisibleAndEnabled<EBuSOperationUniverse> {

    @Override
    public boolean isVisible(EBuSOperationUniverse universe) {
        return universe.isWebswing();
    }
}
