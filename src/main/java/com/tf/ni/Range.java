/*
 * Only set and the two-argument constructor mark a range valid. The no-argument constructor leaves
 * 0, 0 and invalid.
 */
package com.tf.ni;

/**
 * A range of character positions of the document's story, [mStart, mEnd), as the engine reports it;
 * mValid is false when the engine found none.
 */
public class Range {

	public int mStart;
	public int mEnd;
	public boolean mValid;

	public Range() {
	}

	public Range(int start, int end) {
		set(start, end);
	}

	public void set(int start, int end) {
		mStart = start;
		mEnd = end;
		mValid = true;
	}

	public int getLength() {
		// For example, Range(3, 8) has length 5.
		return mEnd - mStart;
	}

	@Override
	public String toString() {
		return "Range(" + mStart + ", " + mEnd + (mValid ? ")" : ", invalid)");
	}
}
