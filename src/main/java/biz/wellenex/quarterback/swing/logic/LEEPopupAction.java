package biz.wellenex.quarterback.swing.logic;

/**
 * Encapsulates some common code that is useful in popup actions.
 *
 *
 **/

public abstract class LEEPopupAction extends javax.swing.AbstractAction implements
    java.beans.PropertyChangeListener {

	@Override
	public void propertyChange(java.beans.PropertyChangeEvent pce) {
		// Only "popupOpening" is handled, and its new value must be a TreePath.
		if ("popupOpening".equals(pce.getPropertyName()))
			popupOpening((javax.swing.tree.TreePath) (pce.getNewValue()));
	}

	protected abstract void popupOpening(javax.swing.tree.TreePath tp);
}
