/*
 * Checks MessageFlagsChoser on the event thread. After -1, a real value of 45 must read back both
 * from getMessageFlags and from the content's messageflags field. While the panel is disabled,
 * neither clicking its buttons nor loading new flags may change the flags or re-enable its combo
 * boxes.
 */
package de.wellenex.ebus.guiclient.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MessageFlagsChoserTest {

	@Test
	void flagsLoadedAfterAFlashHookShowAgain() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final MessageFlagsChoser mfc = new MessageFlagsChoser(MessageFlagsChoser.Layout.ONECOLUMN, true, -1, -1, -1, false);
			// First -1 is set; then the panel must still accept 45 and report it.
			mfc.setMessageFlags(-1);
			assertEquals(-1, mfc.getMessageFlags());
			// the next task's flags: mail always, automail if absent, popup if logged in
			mfc.setMessageFlags(45);
			assertEquals(45, mfc.getMessageFlags());
			assertEquals(45, mfc.getContent().messageflags);
		});
	}

	@Test
	void theNoneButtonOfADisabledPanelClearsNothing() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final MessageFlagsChoser mfc = new MessageFlagsChoser(MessageFlagsChoser.Layout.ONEROW, false, 400, 1, -1, true);
			mfc.setMessageFlags(45);
			mfc.setEnabled(false);
			for (final Component c : mfc.getComponents()) {
				// Clicks every JButton that is a direct child, whatever its label, and the flags
				// must still read 45 afterwards.
				if (c instanceof JButton b) b.doClick();
			}
			assertEquals(45, mfc.getMessageFlags());
		});
	}

	@Test
	void flagsLoadedIntoADisabledPanelLeaveItsComboBoxesDisabled() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final MessageFlagsChoser mfc = new MessageFlagsChoser(MessageFlagsChoser.Layout.ONEROW, true, 440, 1, -1, true);
			mfc.setEnabled(false);
			// The order matters here: the panel is disabled first and loaded afterwards, so
			// loading must not turn the combo boxes back on.
			mfc.setMessageFlags(45);
			for (final Component c : mfc.getComponents()) {
				if (c instanceof JComboBox<?> cb) assertFalse(cb.isEnabled());
			}
		});
	}
}
