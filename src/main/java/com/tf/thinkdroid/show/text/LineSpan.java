package com.tf.thinkdroid.show.text;

/**
 * A span of text on a line.
 */
public final class LineSpan {

	/** The start offset. */
	int startOffset;

	/** The end offset. */
	int endOffset;

	/** The dimensions. */
	float width;

	/** The dimensions. */
	float height;
	
	/** Parent */
	TextAttributes owner = null;
	
	/**
	 * Shared by all spans.
	 */
	static int counter = 0;
}
