// Stand-in for com.qarks.util.files.diff.FileDiffResult of the qarks diff utilities, which no
// Maven repository serves. Written from its caller (DiffPresentationPanel).
package com.qarks.util.files.diff;

/**
 * Result of a diff: the old (left) and the new (right) text as lines with status.
 */
public class FileDiffResult {

	private final ParsedFile leftFile;

	private final ParsedFile rightFile;

	FileDiffResult(ParsedFile leftFile, ParsedFile rightFile) {
		this.leftFile = leftFile;
		this.rightFile = rightFile;
	}

	public ParsedFile getLeftFile() {
		return leftFile;
	}

	public ParsedFile getRightFile() {
		return rightFile;
	}
}
