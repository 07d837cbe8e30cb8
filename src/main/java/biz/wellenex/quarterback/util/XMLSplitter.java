package biz.wellenex.quarterback.util;

import java.util.function.Consumer;

/**
 * Assuming the data is a set of <tagname>...</tagname>
 * The correct handling of nested and or unclose inner closed tags is out of scope here.
 */
public class XMLSplitter {

	private final StringBuilder sb = new StringBuilder();
	private final Consumer<String> target;
	private final String closetag;
	private int incloseindex = 0;
	private boolean inxml = false;

	public XMLSplitter(final String tagname, final Consumer<String> targetf) {
		target = targetf;
		closetag = "</" + tagname.toLowerCase() + ">";
	}

	/**
	 * Characters before a '<' are discarded. After that, everything is buffered until the close
	 * tag matches case-insensitively, then the text is emitted and the state reset.
	 */
	private void handleChar(final char c) {
		if (inxml) {
			sb.append(c);
			if (Character.toLowerCase(c) == closetag.charAt(incloseindex)) {
				incloseindex++;
				if (incloseindex == closetag.length()) {
					target.accept(sb.toString());
					sb.delete(0, Integer.MAX_VALUE);
					inxml = false;
					incloseindex = 0;
				}
			} else {
				incloseindex = 0;
			}
		} else if (c == '<') {
			sb.append(c);
			inxml = true;
		}
	}

	/**
	 * State persists across calls, so input may arrive split at any point.
	 */
	public void handle(final String in) {
		for (int i = 0; i < in.length(); i++) {
			handleChar(in.charAt(i));
		}
	}
}
