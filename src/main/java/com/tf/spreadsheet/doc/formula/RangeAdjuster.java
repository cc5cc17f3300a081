/*
 * Walks a formula tree depth first and, for every area-style reference token whose first bound
 * lies past its last, sets that bound again so CellRange reorders it. state.modified records that
 * some range changed; nothing in this class clears it, so it stays true across later adjust calls
 * on the same instance.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;

/**
 * Puts the corners of each range reference in order: a range written from its last corner
 * (B2:A1) is stored from its first (A1:B2), as CellRange orders its bounds.
 */
public final class RangeAdjuster implements FormulaNodeVisitor {
	/** the state of the last adjust */
	public static final class State {
		/** set when a range was put in order */
		public boolean modified;
	}

	final Workbook workbook;

	public final State state = new State();

	public RangeAdjuster(Workbook workbook) {
		this.workbook = workbook;
	}

	public void adjust(RootNode root) {
		if (root != null) {
			root.accept(this);
		}
	}

	@Override
	public void visit(FormulaNode3 node) {
		// Children are handled before the node itself, so nested references are ordered before
		// their parent is checked.
		node.acceptChildren(this);
		if (node instanceof AreaTokenBase) {
			CellRange range = ((AreaTokenBase) node).getRange();
			if (range.firstRow > range.lastRow) {
				// CellRange puts the bounds in order when one is set
				range.setLastRow(range.lastRow);
				state.modified = true;
			}
			if (range.firstCol > range.lastCol) {
				// The column bounds are handled on their own, so a range reversed in both
				// directions sets modified twice and is fixed in both.
				range.setLastCol(range.lastCol);
				state.modified = true;
			}
		}
	}
}
