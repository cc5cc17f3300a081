/*
 * Collects the range of every area-style reference token in a tree into a list that outlives the
 * walk. update appends without clearing, so clear must run between parses or the ranges of earlier
 * formulas remain.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the cell and range references of the formula being parsed (FormulaParser2 with
 * trackReferences). The list holds the ranges of the reference tokens in formula order; it is
 * cleared after every parse.
 */
public final class ReferenceUpdater implements FormulaNodeVisitor {
	final Workbook workbook;

	/** the tracked references of the last parse */
	final List<CellRange> references = new ArrayList<CellRange>();

	public ReferenceUpdater(Workbook workbook) {
		this.workbook = workbook;
	}

	/**
	 * collects the references of the tree
	 */
	public void update(RootNode root) {
		if (root != null) {
			root.accept(this);
		}
	}

	@Override
	public void visit(FormulaNode3 node) {
		// Children go first, so a node's own range follows the ranges below it in the list.
		node.acceptChildren(this);
		if (node instanceof AreaTokenBase) {
			references.add(((AreaTokenBase) node).getRange());
		}
	}

	/**
	 * a token's range was replaced by another one (ReferenceRelocator)
	 */
	void replace(CellRange old, CellRange range) {
		// Finds the first range equal to the old one by equals; only that entry is replaced, and a
		// range not in the list is ignored.
		int index = references.indexOf(old);
		if (index >= 0) {
			references.set(index, range);
		}
	}

	public List<CellRange> getReferences() {
		// Returns the live list, not a copy, so a later clear also empties what callers hold.
		return references;
	}

	public void clear() {
		references.clear();
	}
}
