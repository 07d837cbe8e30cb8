/*
 * Checks that a label linked by TOM.makeLinkedJLabel follows its component's enabled state and
 * does not keep the component from being garbage collected once panel, label and field are no
 * longer referenced.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.ref.WeakReference;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TOMTest {

	@BeforeAll
	static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	void linkedLabelLetsItsComponentGo() throws Exception {
		JPanel panel = new JPanel();
		JTextField field = new JTextField(10);
		JLabel label = TOM.makeLinkedJLabel("Name", field);
		panel.add(label);
		panel.add(field);
		field.setEnabled(false);
		assertFalse(label.isEnabled());
		final WeakReference<JTextField> gone = new WeakReference<>(field);
		panel = null;
		label = null;
		field = null;
		// System.gc is only a request, so it is repeated with short pauses, up to 50 times, until
		// the weak reference clears.
		for (int i = 0; i < 50 && gone.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull(gone.get(), "the panel of a disposed window stays reachable through the label map");
	}
}
