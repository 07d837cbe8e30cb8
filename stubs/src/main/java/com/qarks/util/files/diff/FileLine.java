// Stand-in for com.qarks.util.files.diff.FileLine of the qarks diff utilities, which no Maven
// repository serves. Written from its caller (DiffPresentationPanel).
package com.qarks.util.files.diff;

/**
 * One line of a compared text with its diff status.
 */
public class FileLine {

	/**
	 * No counterpart on the other side: deleted on the left, inserted on the right.
	 */
	public static final int NO_MATCH = -1;

	public static final int UNCHANGED = 0;

	/**
	 * The same line stands elsewhere on the other side.
	 */
	public static final int MOVED = 2;

	/**
	 * The line stands opposite a different line of the other side.
	 */
	public static final int MODIFIED = 3;

	/**
	 * Filler on the left opposite lines inserted on the right (only in formatted results).
	 */
	public static final int INSERTED = 4;

	/**
	 * Filler on the right opposite lines deleted on the left (only in formatted results).
	 */
	public static final int DELETED = 5;

	private final String text;

	private final int index;

	int status;

	/**
	 * Index of the counterpart line on the other side, or -1.
	 */
	int partner = -1;

	FileLine(String text, int index, int status) {
		this.text = text;
		this.index = index;
		this.status = status;
	}

	public String getText() {
		return text;
	}

	/**
	 * The line's index in its text (from 0), or -1 for a filler line.
	 */
	public int getIndex() {
		return index;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return text;
	}
}
