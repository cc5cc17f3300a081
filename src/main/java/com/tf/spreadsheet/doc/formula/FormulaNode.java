/*
 * Forms the tree that the encoders walk: FormulaUtil.sizeOf adds getEncodedSize over a node and
 * all its descendants, and the rebuilders move nodes with indexOfChild, removeChild and
 * insertChild to put wrapper tokens in place.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A node of the formula parse tree: a value class byte, a parent, ordered children, a visitor
 * hook and the size it takes when encoded. FormulaNode3 is the common implementation.
 */
public interface FormulaNode {
	byte getValueClass();

	void addChild(FormulaNode node);

	int indexOfChild(FormulaNode node);

	void insertChild(int index, FormulaNode node);

	boolean removeChild(FormulaNode node);

	FormulaNode getChild(int i);

	int getChildCount();

	void setParent(FormulaNode parent);

	FormulaNode getParent();

	void addRangeParts(FormulaNode2 node);

	void accept(FormulaNodeVisitor visitor);

	short getEncodedSize();
}
