package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.qarks.util.CancellableImpl;
import com.qarks.util.files.diff.Diff;
import com.qarks.util.files.diff.FileDiffResult;
import com.qarks.util.files.diff.ParsedFile;
import com.qarks.util.files.diff.ui.LineCellRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The overview strips of the side by side comparison of two script or XML versions.
 */
class DiffPresentationPanelDiffTest {

	/**
	 * The colour the overview paints for each row of the side.
	 */
	private static Color[] paintedRows(ParsedFile side, boolean asright) {
		final DiffPresentationPanel.FileOverview ov = new DiffPresentationPanel.FileOverview(asright);
		final int fh = ov.getFontMetrics(ov.getFont()).getHeight();
		final int rows = side.getLines().length;
		// Room for two font rows per line, so each line gets a band of one font row.
		ov.setSize(10, 2 * fh * rows);
		ov.setParsedFile(side);
		final BufferedImage img = new BufferedImage(10, 2 * fh * rows, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = img.createGraphics();
		ov.paintComponent(g);
		g.dispose();
		final Color[] c = new Color[rows];
		for (int i = 0; i < rows; i++) {
			c[i] = new Color(img.getRGB(5, i * fh + fh / 2));
		}
		return c;
	}

	@Test
	void overviewMarksChangedDeletedAndInsertedLines() {
		final String older = "<a>\n<b>1</b>\n<c/>\n<x/>\n</a>\n";
		final String newer = "<a>\n<b>2</b>\n<c/>\n</a>\n<d/>\n";
		final FileDiffResult fdr = Diff.format(Diff.diff(older, newer, new CancellableImpl(), false));

		// The sides line up row by row; rows opposite a line missing on one side stay unmarked.
		final Color w = Color.white;
		final Color mod = LineCellRenderer.MODIFIED_COLOR;
		assertEquals(List.of(w, mod, w, LineCellRenderer.DELETED_COLOR, w, w),
				List.of(paintedRows(fdr.getLeftFile(), false)));
		assertEquals(List.of(w, mod, w, w, w, LineCellRenderer.INSERTED_COLOR),
				List.of(paintedRows(fdr.getRightFile(), true)));
	}
}
