/*
 * The parser surrounds each node it builds with pushNode, before the node's operands are parsed,
 * and with one closeNode or discardNodes afterwards, so scopes nest like the grammar rules.
 * markCount is the stack size at which the innermost scope opened, and marks holds the marks of
 * the outer scopes. Each of the closing calls takes one mark off, so every pushNode has to be
 * matched by exactly one of them, or later nodes get the wrong children.
 */
package com.tf.spreadsheet.doc.formula;

import java.util.Vector;

/**
 * The node stack of FormulaParser. pushNode opens the scope of a new node (marking the stack);
 * closeNode closes it over the given number of nodes pushed since (or all of them), making them
 * its children and pushing the node itself; discardNodes drops the nodes of the scope being built.
 */
public final class NodeBuilder {
	/** the node stack */
	final Vector<TreeNode> nodes = new Vector<TreeNode>();
	/** the stack sizes where the open scopes began */
	final Vector<Integer> marks = new Vector<Integer>();
	/** number of nodes on the stack */
	int nodeCount;
	/** stack size where the innermost open scope began */
	int markCount;

	/** Opens the scope of node: the nodes pushed from now on may become its children. */
	public void pushNode(TreeNode node) {
		// The outer mark is saved and the new scope starts at the current stack size; the node
		// itself goes onto the stack only in closeNode.
		this.marks.addElement(Integer.valueOf(this.markCount));
		this.markCount = this.nodeCount;
	}

	/** Takes the top node off the stack, leaving a scope when the stack drops below its mark. */
	public TreeNode popNode() {
		// Dropping below the mark means a node from outside the innermost scope was taken, so that
		// scope ends and its saved outer mark comes back.
		if (--this.nodeCount < this.markCount) {
			this.markCount = this.marks.remove(this.marks.size() - 1).intValue();
		}
		return this.nodes.remove(this.nodes.size() - 1);
	}

	/** Number of nodes pushed in the innermost open scope. */
	public int nodeArity() {
		return this.nodeCount - this.markCount;
	}

	/** Drops the nodes of the innermost open scope and closes it without a node. */
	public void discardNodes() {
		while (this.nodeCount > this.markCount) {
			popNode();
		}
		// The mark is removed only after the scope's own nodes are gone, so the pops in the loop
		// never crossed it.
		this.markCount = this.marks.remove(this.marks.size() - 1).intValue();
	}

	/** Closes the scope of node over the top count nodes, which become its children, and pushes it. */
	public void closeNode(TreeNode node, int count) {
		this.markCount = this.marks.remove(this.marks.size() - 1).intValue();
		// Children come off in reverse, so count is decremented first and used as the slot: with
		// a, b, c on top and count 3, c goes to slot 2, b to 1 and a to 0, keeping source order.
		while (count-- > 0) {
			TreeNode child = popNode();
			child.setParent(node);
			node.setChild(child, count);
		}
		push(node);
	}

	/** Closes the scope of node over all the nodes pushed in it when condition holds; else drops the scope only. */
	public void closeNode(TreeNode node, boolean condition) {
		if (condition) {
			// The arity is read before the mark is removed, because nodeArity depends on
			// markCount.
			int count = nodeArity();
			this.markCount = this.marks.remove(this.marks.size() - 1).intValue();
			while (count-- > 0) {
				TreeNode child = popNode();
				child.setParent(node);
				node.setChild(child, count);
			}
			push(node);
		} else {
			// When condition is false, the nodes pushed in the scope stay on the stack and now
			// belong to the enclosing scope.
			this.markCount = this.marks.remove(this.marks.size() - 1).intValue();
		}
	}

	/**
	 * Only closeNode calls push, so every node on the stack is a finished node with its children
	 * set.
	 */
	private void push(TreeNode node) {
		this.nodes.addElement(node);
		++this.nodeCount;
	}
}
