// Stand-in for com.qarks.util.files.diff.ParsedFile of the qarks diff utilities, which no Maven
// repository serves. Written from its caller (DiffPresentationPanel).
package com.qarks.util.files.diff;

/**
 * One side of a diff: its lines with their status.
 */
public class ParsedFile {

	private final FileLine[] lines;

	ParsedFile(FileLine[] lines) {
		this.lines = lines;
	}

	public FileLine[] getLines() {
		return lines;
	}
}
