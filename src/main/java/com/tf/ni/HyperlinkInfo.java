/*
 * A plain holder whose public fields are set from outside. isSingle reads only count, which starts
 * at 1, so a new instance counts as single.
 */
package com.tf.ni;

/**
 * A hyperlink of the document as the engine reports it: type 0 is none, 1 an address (data holds it),
 * 3 a place in the document (see PageHyperlinkInfo), 4 an embedded file. count is how many links the
 * engine found at the place asked about.
 */
public class HyperlinkInfo {

	public int type;
	public String data;
	public String subData;
	public String toolTip;
	public int count = 1;

	public HyperlinkInfo() {
	}

	/** True when just one link stands at the place asked about. */
	public boolean isSingle() {
		// A count of 0 also counts as single.
		return count <= 1;
	}
}
