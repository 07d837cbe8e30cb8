/*
 * Fills the component's area inside its insets with the UIManager's enabled or disabled indicator
 * color, chosen by the enabled state of the component passed to installUI. It is always 2 pixels
 * tall, prefers a width of 20, and can stretch to any width from 2 up.
 */
package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Simple UI that fills a rectangle with the enabled or disabled indicator color.
 */

public class BasicSimpleIndicatorUI extends SimpleIndicatorUI {

	public static ComponentUI createUI(JComponent c) {
		return new BasicSimpleIndicatorUI();
	}

	@Override
	public void installUI(JComponent c) {
		mycomponent = c;
		ecol = (Color) UIManager.get("Indicator.enabled");
		dcol = (Color) UIManager.get("Indicator.disabled");
	}

	@Override
	public void uninstallUI(JComponent c) {
		mycomponent = null;
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		return mindim;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		return prefdim;
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		return maxdim;
	}

	/**
	 * All three sizes share a height of 2; only the width varies, from 2 to Integer.MAX_VALUE.
	 */
	private static final Dimension mindim = new Dimension(2, 2), prefdim = new Dimension(20, 2), maxdim = new Dimension(
			java.lang.Integer.MAX_VALUE, 2);
	Color ecol, dcol;
	JComponent mycomponent;

	@Override
	public void paint(Graphics g, JComponent c) {
		Insets insets = c.getInsets();
		int width = c.getWidth() - insets.left - insets.right, height = c.getHeight() - insets.top - insets.bottom;
		// The color comes from the component stored by installUI, not from the c argument.
		g.setColor(mycomponent.isEnabled() ? ecol : dcol);
		g.fillRect(insets.left, insets.top, width, height);
	}
}
