/*
 * Checks that KeyStrokeReader.keyStrokeToString writes a key stroke as text that
 * KeyStroke.getKeyStroke reads back to an equal stroke, for one modifier and for two combined
 * ones.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class KeyStrokeReaderTest {

	@Test
	void storedTextParsesBackToTheSameKeyStroke() {
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, InputEvent.SHIFT_DOWN_MASK);
		String s = KeyStrokeReader.keyStrokeToString(ks);
		assertEquals("shift ESCAPE", s);
		assertEquals(ks, KeyStroke.getKeyStroke(s));
		KeyStroke f5 = KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK);
		// With ctrl and alt together only the round trip is checked, so the order the modifiers
		// are written in is left open.
		assertEquals(f5, KeyStroke.getKeyStroke(KeyStrokeReader.keyStrokeToString(f5)));
	}
}
