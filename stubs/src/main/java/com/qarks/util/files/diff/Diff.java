// Stand-in for com.qarks.util.files.diff.Diff of the qarks diff utilities, which no Maven
// repository serves. Written from its caller (DiffPresentationPanel): a line diff of two texts.
package com.qarks.util.files.diff;

import com.qarks.util.Cancellable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Line diff of an old (left) and a new (right) text.
 *
 * <p>
 * Lines of the longest common subsequence are unchanged. Of the other lines, those whose text
 * stands unmatched on the other side too are moved; between two unchanged lines the remaining
 * lines of both sides are paired in order as modified, and what is left over has no match
 * (deleted on the left, inserted on the right).
 */
public final class Diff {

	private Diff() {
	}

	/**
	 * The full diff (Myers' algorithm on lines).
	 *
	 * @param left                the old text
	 * @param right               the new text
	 * @param cancellable         checked while computing; may be null
	 * @param ignoreLeadingSpaces lines that differ only in leading white space count as equal
	 * @return the result, or null if cancelled
	 */
	public static FileDiffResult diff(String left, String right, Cancellable cancellable,
			boolean ignoreLeadingSpaces) {
		String[] a = lines(left);
		String[] b = lines(right);
		String[] ka = keys(a, ignoreLeadingSpaces);
		String[] kb = keys(b, ignoreLeadingSpaces);
		int[] match = longestCommonSubsequence(ka, kb, cancellable);
		return match == null ? null : classify(a, b, ka, kb, match);
	}

	/**
	 * A fast diff in linear time: the common head and tail are unchanged, the lines between them
	 * are compared by position.
	 */
	public static FileDiffResult quickDiff(String left, String right, boolean ignoreLeadingSpaces) {
		String[] a = lines(left);
		String[] b = lines(right);
		String[] ka = keys(a, ignoreLeadingSpaces);
		String[] kb = keys(b, ignoreLeadingSpaces);
		int[] match = new int[a.length];
		Arrays.fill(match, -1);
		int head = commonHead(ka, kb, match);
		int tail = commonTail(ka, kb, head, match);
		for (int i = head, j = head; i < a.length - tail && j < b.length - tail; i++, j++) {
			if (ka[i].equals(kb[j])) {
				match[i] = j;
			}
		}
		return classify(a, b, ka, kb, match);
	}

	/**
	 * Aligns both sides for showing them side by side: unchanged and modified lines stand in the
	 * same row, and filler lines (index -1) stand opposite lines that have no partner there.
	 */
	public static FileDiffResult format(FileDiffResult result) {
		FileLine[] l = realLines(result.getLeftFile());
		FileLine[] r = realLines(result.getRightFile());
		List<FileLine> outl = new ArrayList<>();
		List<FileLine> outr = new ArrayList<>();
		int i = 0;
		int j = 0;
		while (true) {
			int ai = i;
			while (ai < l.length && l[ai].status != FileLine.UNCHANGED && l[ai].status != FileLine.MODIFIED) {
				ai++;
			}
			int bj = ai < l.length ? l[ai].partner : r.length;
			int nl = ai - i;
			int nr = bj - j;
			for (int t = 0; t < Math.max(nl, nr); t++) {
				outl.add(t < nl ? l[i + t] : new FileLine("", -1, FileLine.INSERTED));
				outr.add(t < nr ? r[j + t] : new FileLine("", -1, FileLine.DELETED));
			}
			if (ai >= l.length) {
				break;
			}
			outl.add(l[ai]);
			outr.add(r[bj]);
			i = ai + 1;
			j = bj + 1;
		}
		return new FileDiffResult(new ParsedFile(outl.toArray(new FileLine[0])),
				new ParsedFile(outr.toArray(new FileLine[0])));
	}

	private static FileLine[] realLines(ParsedFile pf) {
		return Arrays.stream(pf.getLines()).filter(fl -> fl.getIndex() >= 0).toArray(FileLine[]::new);
	}

	/**
	 * The lines of a text without their line ends; a line end at the very end starts no new line.
	 */
	private static String[] lines(String text) {
		if (text == null || text.isEmpty()) {
			return new String[0];
		}
		String[] l = text.split("\r\n|\r|\n", -1);
		return l[l.length - 1].isEmpty() ? Arrays.copyOf(l, l.length - 1) : l;
	}

	private static String[] keys(String[] lines, boolean ignoreLeadingSpaces) {
		return ignoreLeadingSpaces ? Arrays.stream(lines).map(String::stripLeading).toArray(String[]::new) : lines;
	}

	private static int commonHead(String[] ka, String[] kb, int[] match) {
		int head = 0;
		while (head < ka.length && head < kb.length && ka[head].equals(kb[head])) {
			match[head] = head;
			head++;
		}
		return head;
	}

	private static int commonTail(String[] ka, String[] kb, int head, int[] match) {
		int tail = 0;
		while (tail < ka.length - head && tail < kb.length - head
				&& ka[ka.length - 1 - tail].equals(kb[kb.length - 1 - tail])) {
			match[ka.length - 1 - tail] = kb.length - 1 - tail;
			tail++;
		}
		return tail;
	}

	/**
	 * For each left line the index of its right partner in a longest common subsequence, or -1;
	 * null if cancelled.
	 */
	private static int[] longestCommonSubsequence(String[] ka, String[] kb, Cancellable cancellable) {
		int[] match = new int[ka.length];
		Arrays.fill(match, -1);
		int head = commonHead(ka, kb, match);
		int tail = commonTail(ka, kb, head, match);

		// Myers' O(ND) search on the rest, with the lines as numbers.
		Map<String, Integer> codes = new HashMap<>();
		int n = ka.length - head - tail;
		int m = kb.length - head - tail;
		int[] ca = new int[n];
		int[] cb = new int[m];
		for (int i = 0; i < n; i++) {
			ca[i] = codes.computeIfAbsent(ka[head + i], s -> codes.size());
		}
		for (int j = 0; j < m; j++) {
			cb[j] = codes.computeIfAbsent(kb[head + j], s -> codes.size());
		}
		int max = n + m;
		int off = max + 1;
		int[] v = new int[2 * max + 3];
		// trace.get(d) holds v[-d..d] after step d, for walking the path back.
		List<int[]> trace = new ArrayList<>();
		int dend = -1;
		search: for (int d = 0; d <= max; d++) {
			if (cancellable != null && cancellable.isCancelled()) {
				return null;
			}
			for (int k = -d; k <= d; k += 2) {
				int x = (k == -d || (k != d && v[off + k - 1] < v[off + k + 1])) ? v[off + k + 1] : v[off + k - 1] + 1;
				int y = x - k;
				while (x < n && y < m && ca[x] == cb[y]) {
					x++;
					y++;
				}
				v[off + k] = x;
				if (x >= n && y >= m) {
					dend = d;
					break search;
				}
			}
			trace.add(Arrays.copyOfRange(v, off - d, off + d + 1));
		}

		int x = n;
		int y = m;
		for (int d = dend; d > 0; d--) {
			int[] pv = trace.get(d - 1);
			int k = x - y;
			// pv[k + d - 1] is v[k] after step d - 1.
			int prevk = (k == -d || (k != d && pv[k - 1 + d - 1] < pv[k + 1 + d - 1])) ? k + 1 : k - 1;
			int prevx = pv[prevk + d - 1];
			int prevy = prevx - prevk;
			while (x > prevx && y > prevy) {
				x--;
				y--;
				match[head + x] = head + y;
			}
			x = prevx;
			y = prevy;
		}
		while (x > 0 && y > 0) {
			x--;
			y--;
			match[head + x] = head + y;
		}
		return match;
	}

	private static FileDiffResult classify(String[] a, String[] b, String[] ka, String[] kb, int[] match) {
		FileLine[] l = new FileLine[a.length];
		FileLine[] r = new FileLine[b.length];
		for (int i = 0; i < a.length; i++) {
			l[i] = new FileLine(a[i], i, FileLine.NO_MATCH);
		}
		for (int j = 0; j < b.length; j++) {
			r[j] = new FileLine(b[j], j, FileLine.NO_MATCH);
		}
		for (int i = 0; i < a.length; i++) {
			if (match[i] >= 0) {
				pair(l[i], r[match[i]], i, match[i], FileLine.UNCHANGED);
			}
		}

		// Moved: an unmatched non-blank line whose text is unmatched on the other side as well.
		Map<String, ArrayDeque<Integer>> free = new HashMap<>();
		for (int j = 0; j < b.length; j++) {
			if (r[j].status == FileLine.NO_MATCH && !kb[j].isBlank()) {
				free.computeIfAbsent(kb[j], s -> new ArrayDeque<>()).add(j);
			}
		}
		for (int i = 0; i < a.length; i++) {
			ArrayDeque<Integer> q = l[i].status == FileLine.NO_MATCH ? free.get(ka[i]) : null;
			if (q != null && !q.isEmpty()) {
				int j = q.poll();
				pair(l[i], r[j], i, j, FileLine.MOVED);
			}
		}

		// Modified: between two unchanged lines, the unmatched lines of both sides in order.
		int i = 0;
		int j = 0;
		while (i <= a.length) {
			int ai = i;
			while (ai < a.length && l[ai].status != FileLine.UNCHANGED) {
				ai++;
			}
			int bj = ai < a.length ? l[ai].partner : b.length;
			int li = i;
			int rj = j;
			while (true) {
				while (li < ai && l[li].status != FileLine.NO_MATCH) {
					li++;
				}
				while (rj < bj && r[rj].status != FileLine.NO_MATCH) {
					rj++;
				}
				if (li >= ai || rj >= bj) {
					break;
				}
				pair(l[li], r[rj], li, rj, FileLine.MODIFIED);
			}
			i = ai + 1;
			j = bj + 1;
		}
		return new FileDiffResult(new ParsedFile(l), new ParsedFile(r));
	}

	private static void pair(FileLine l, FileLine r, int i, int j, int status) {
		l.status = status;
		r.status = status;
		l.partner = j;
		r.partner = i;
	}
}
