/*
 * Checks that the standard log frame of QSwingUtilities shows what System.out prints, both from a
 * thread that has ended and from the test thread afterwards. The frame is found among the visible
 * frames by its content, a scroll pane showing a LogPanel, and is closed at the end; the test is
 * skipped in a headless environment.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class QSwingUtilitiesTest {

	@Test
	void logFrameShowsPrintsAfterAPrintingThreadEnded() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Opening on the event thread and waiting for it means the frame is visible when the
		// search below runs.
		EventQueue.invokeAndWait(QSwingUtilities::openStandardLogFrame);
		JFrame logframe = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JFrame jf && f.isVisible() && jf.getContentPane() instanceof JScrollPane sp
					&& sp.getViewport().getView() instanceof LogPanel) {
				logframe = jf;
			}
		}
		final LogPanel log = (LogPanel) ((JScrollPane) logframe.getContentPane()).getViewport().getView();
		try {
			final Thread worker = new Thread(() -> System.out.println("from a worker"));
			worker.start();
			worker.join();
			waitForText(log, "from a worker");
			// A pause of one and a half seconds after the worker ended, before the next print is
			// checked.
			Thread.sleep(1500);
			System.out.println("after the worker");
			waitForText(log, "after the worker");
		} finally {
			final JFrame jf = logframe;
			EventQueue.invokeAndWait(() -> jf.dispatchEvent(new WindowEvent(jf, WindowEvent.WINDOW_CLOSING)));
		}
	}

	private static void waitForText(final LogPanel log, final String text) throws Exception {
		// Polls up to 50 times at 100 ms, about five seconds, since the printed text may reach the
		// log area later than the print.
		for (int i = 0; i < 50 && !log.dialogarea.getText().contains(text); i++) {
			Thread.sleep(100);
		}
		assertTrue(log.dialogarea.getText().contains(text), "log frame lacks: " + text);
	}
}
