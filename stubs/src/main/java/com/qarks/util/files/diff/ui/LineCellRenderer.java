// Stand-in for com.qarks.util.files.diff.ui.LineCellRenderer of the qarks diff utilities, which
// no Maven repository serves. Written from its caller (DiffPresentationPanel).
package com.qarks.util.files.diff.ui;

import com.qarks.util.files.diff.FileLine;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders a line of one side of a diff: its line number and text on the colour of its status.
 */
public class LineCellRenderer extends JLabel implements ListCellRenderer<FileLine> {

	public static final Color INSERTED_COLOR = new Color(180, 235, 180);

	public static final Color DELETED_COLOR = new Color(245, 180, 180);

	public static final Color MODIFIED_COLOR = new Color(250, 235, 160);

	public static final Color MOVED_COLOR = new Color(185, 205, 245);

	/**
	 * Filler lines get a paler colour than the lines they stand opposite.
	 */
	private static final Color INSERTED_FILLER_COLOR = new Color(225, 245, 225);

	private static final Color DELETED_FILLER_COLOR = new Color(250, 225, 225);

	/**
	 * Whether this renders the right (new) side, where lines without a match are inserted ones;
	 * on the left they are deleted ones.
	 */
	private final boolean rightSide;

	private boolean showEndOfLines;

	public LineCellRenderer(boolean rightSide) {
		this.rightSide = rightSide;
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
	}

	/**
	 * Whether each line ends with a visible end-of-line sign.
	 */
	public void setShowEndOfLines(boolean show) {
		showEndOfLines = show;
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends FileLine> list, FileLine line, int index,
			boolean isSelected, boolean cellHasFocus) {
		if (line.getIndex() < 0) {
			// A filler keeps its row height with a blank.
			setText(" ");
		} else {
			String text = line.getText().replace("\t", "    ");
			setText(String.format("%4d  %s%s", line.getIndex() + 1, text, showEndOfLines ? "\u00b6" : ""));
		}
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(colorFor(line, list.getBackground()));
			setForeground(list.getForeground());
		}
		return this;
	}

	private Color colorFor(FileLine line, Color unchanged) {
		switch (line.getStatus()) {
			case FileLine.NO_MATCH:
				return rightSide ? INSERTED_COLOR : DELETED_COLOR;
			case FileLine.MOVED:
				return MOVED_COLOR;
			case FileLine.MODIFIED:
				return MODIFIED_COLOR;
			case FileLine.INSERTED:
				return INSERTED_FILLER_COLOR;
			case FileLine.DELETED:
				return DELETED_FILLER_COLOR;
			default:
				return unchanged;
		}
	}
}
