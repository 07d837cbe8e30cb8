package de.wellenex.ebus.guiclient;

/**
 * An interface classes can inherit from to notify users
 * that they support FocusInEvents with additional info whether
 * it was called from the front or from the back.
 */
public interface SophisticatedFocusHandler
{
	/**
	 * start action if focus from front
	 */
	abstract void focusFromFront();

	/**
	 * start action if focus from back
	 */
	abstract void focusFromBack();
}
