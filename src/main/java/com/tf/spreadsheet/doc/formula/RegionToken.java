/*
 * Builds a mem-area token by copying a region's ranges into a new list in the region's order.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.TokenList;

import java.util.ArrayList;
import java.util.List;

/**
 * tMemArea built from the region that a reference operator gives (MemFuncRebuilder).
 */
public final class RegionToken extends MemAreaToken {

	public RegionToken(TokenList region) {
		super(toList(region));
	}

	private static List<CellRange> toList(TokenList region) {
		// Sized to the region up front; an empty region gives an empty list.
		List<CellRange> list = new ArrayList<CellRange>(region.size());
		for (int i = 0; i < region.size(); i++) {
			list.add(region.get(i));
		}
		return list;
	}
}
