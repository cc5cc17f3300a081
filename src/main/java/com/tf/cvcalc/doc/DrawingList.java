package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

public final class DrawingList {
	private List<Drawing> drawings = new ArrayList<>();

	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	public final void add(Drawing d) {
		drawings.add(d);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	// / Returns the last added drawing whose cell range contains the given
	// position, or null.
	public final Drawing findAt(int row, int column) {
		// Walks backwards so the most recently added drawing wins when ranges overlap.
		for (int i = drawings.size() - 1; i >= 0; i--) {
			Drawing d = drawings.get(i);
			if (d.cell.contains(row, column)) {
				return d;
			}
		}
		return null;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	// / Returns the index of the removed drawing. Provided that the search
	// drawing is found and removed.
	public final int remove(Drawing searched) {
		// Matches by identity, not equals, so a different drawing over the same cell is not
		// removed. Returns -1 when nothing matches.
		for (int i = 0; i < drawings.size(); i++) {
			Drawing d = drawings.get(i);
			if (searched == d) {
				drawings.remove(i);
				return i;
			}
		}
		return -1;
	}

}
