/*
 * Tests QSwingAutomator on an internal frame holding a named panel: a path of panel name, dot and
 * label or button text, with an occurrence number, finds a component; automate fills a labelled
 * text field or clicks the matching button and returns false when nothing matches. Nothing is
 * shown, so the test runs headless.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class QSwingAutomatorTest {

	@BeforeAll
	static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	void fillsLabelledFieldAndClicksSecondButtonOfAPanel() {
		JInternalFrame f = new JInternalFrame("test");
		JPanel p = new JPanel();
		p.setName("form");
		JTextField tf = new JTextField(10);
		JLabel l = new JLabel("Name");
		l.setLabelFor(tf);
		AtomicInteger clicks = new AtomicInteger();
		JButton first = new JButton("OK");
		JButton second = new JButton("OK");
		second.addActionListener(e -> clicks.incrementAndGet());
		p.add(l);
		p.add(tf);
		p.add(first);
		p.add(second);
		f.getContentPane().add(p);

		QSwingAutomator qa = new QSwingAutomator(f);
		assertTrue(qa.automate("form.Name", 1, "Miller"));
		assertEquals("Miller", tf.getText());
		// Occurrence 2 picks the second "OK" button, the only one with a listener, so exactly one
		// click is counted.
		assertTrue(qa.automate("form.OK", 2, ""));
		assertEquals(1, clicks.get());
		assertFalse(qa.automate("form.Cancel", 1, ""));
		// A path without the panel name and an occurrence of 3, past the two OK buttons, finds
		// nothing.
		assertFalse(qa.automate("OK", 3, ""));
	}
}
