/*
 * Holds the CellRange it was given rather than a copy, so a token that edits it changes the
 * caller's range. The four class methods only forward to FormulaNode3 under reference-token names.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Base of the tokens that hold a cell range. The token id is the node's class byte; the
 * VolatileValue class methods map onto FormulaNode3's.
 */
public abstract class AreaTokenBase extends FormulaNode3 {
	private CellRange range;

	public AreaTokenBase(byte tokenId, CellRange range) {
		super(tokenId);
		this.range = range;
	}

	public CellRange getRange() {
		return range;
	}

	public void applyTokenId(byte id) {
		setClassFromByte(id);
	}

	public void setReferenceClass() {
		setRefClass();
	}

	public boolean isReferenceClass() {
		return isRefClass();
	}

	public byte getTokenId() {
		return valueClass;
	}
}
