package biz.wellenex.quarterback.swing;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;

/**
 * LabelUI using the title background, foreground and font. Needed for TitleLabel.
 */

public class BasicTitleLabelUI extends TitleLabelUI {

	public static ComponentUI createUI(JComponent c) {
		return new BasicTitleLabelUI();
	}

	@Override
	public void installUI(JComponent c) {
		// Colours and font come from the Title.* UIManager keys.
		LookAndFeel.installColorsAndFont(c, "Title.background", "Title.foreground", "Title.font");
	}

}
