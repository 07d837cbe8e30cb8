/*
 * Draws an enabled label's text once with its mnemonic, then draws each character again over it in
 * a color chosen for its position.
 */
package biz.wellenex.quarterback.swing;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class BasicMultiColorLabelUI extends MultiColorLabelUI {

	public static ComponentUI createUI(JComponent c) {
		return new BasicMultiColorLabelUI();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
		int mnemonicIndex = l.getDisplayedMnemonic();
		BasicGraphicsUtils.drawString(g, s, mnemonicIndex, textX, textY);
		for (int i = 0; i < s.length(); i++) {
			// Only a JMultiColorLabel supplies per-position colors; any other label uses its
			// background color for every character.
			g.setColor(l instanceof JMultiColorLabel ? ((JMultiColorLabel) l).getColorForPosition(i) : l.getBackground());
			BasicGraphicsUtils.drawString(g, String.valueOf(s.charAt(i)), -1, textX, textY);
			// Each character is placed by advancing x by its own width, so the overdraw lines up
			// with the first pass.
			textX += g.getFontMetrics().charWidth(s.charAt(i));
		}
	}

}
