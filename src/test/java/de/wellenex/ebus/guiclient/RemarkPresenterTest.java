/*
 * Shows one remark whose text holds angle brackets and an ampersand in a RemarkPresenter on the
 * Swing thread, and checks that the document text equals the content.
 */
package de.wellenex.ebus.guiclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Plain-text remarks are shown as they were written. */
class RemarkPresenterTest {

	@Test
	void plainTextKeepsAngleBracketsAndAmpersands() throws Exception {
		System.setProperty("java.awt.headless", "true");
		final String[] shown = new String[1];
		// invokeAndWait blocks until the lambda has run, and the one-element array carries the
		// text out of the lambda.
		SwingUtilities.invokeAndWait(() -> {
			final RemarkPresenter presenter = new RemarkPresenter();
			final Map<String, Object> remark = new HashMap<>(Map.of("CONTENTTYPE", 100, "CONTENT", "Tank <1/4 & dirty"));
			presenter.showRemarks(List.of(remark));
			try {
				// trim drops the whitespace around the shown text, so only the content itself is
				// compared.
				shown[0] = presenter.getDocument().getText(0, presenter.getDocument().getLength()).trim();
			} catch (final javax.swing.text.BadLocationException e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("Tank <1/4 & dirty", shown[0]);
	}
}
