/*
 * Checks that TinyImageEditor, switched to its JPEG option for a PNG with an alpha channel, counts
 * as edited and lossy, yet getImage gives null instead of empty JPEG bytes. The editor is built
 * and clicked on the event thread.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TinyImageEditorTest {

	@BeforeAll
	static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	void failedJpegOfAnAlphaImageGivesNoImage() throws Exception {
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 ARGB image, all transparent, encoded as PNG bytes.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", png);
		final TinyImageEditor[] editor = new TinyImageEditor[1];
		EventQueue.invokeAndWait(() -> {
			editor[0] = new TinyImageEditor();
			editor[0].setImage(png.toByteArray(), false);
			lossyButton(editor[0]).doClick();
		});
		assertTrue(editor[0].isEdited() && editor[0].isLossy());
		assertNull(editor[0].getImage(), "the JPEG writer refuses alpha; its empty output is no image");
	}

	/**
	 * Depth first search of the component tree for the radio button whose text contains "JPEG";
	 * gives null if there is none.
	 */
	private static JRadioButton lossyButton(final Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JRadioButton rb && rb.getText().contains("JPEG")) {
				return rb;
			}
			// A nested container that holds the button is searched twice, once to test and once to
			// return the result.
			if (child instanceof Container cc && lossyButton(cc) != null) {
				return lossyButton(cc);
			}
		}
		return null;
	}
}
