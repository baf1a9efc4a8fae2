package jp.dallevan.manager;

/**
 * A span of text, start inclusive and end exclusive.
 */
public class Range {
	public int start;
	public int end;

	public Range(int start, int end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * True only when other lies strictly inside: a selection touching either end is outside, so a
	 * cursor moved to a stamp's end stays there.
	 */
	public boolean contains(Range other) {
		return start < other.start && other.end < end;
	}
}
