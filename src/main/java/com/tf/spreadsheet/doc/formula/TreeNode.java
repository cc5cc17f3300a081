/*
 * Defines the parent and child links of a formula parse tree; children are read and written by
 * index, from 0 to getChildCount() - 1.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A node of the tree the formula text parser builds (FormulaParser, through NodeBuilder): a parent
 * and children by position.
 */
public interface TreeNode {

	void setParent(TreeNode parent);

	TreeNode getParent();

	/** Puts child at position index, making room when the node has fewer children. */
	void setChild(TreeNode child, int index);

	TreeNode getChild(int index);

	int getChildCount();
}
