/*
 * Operator and function nodes of the token tree, built with their operation code as class byte and
 * carrying the spaces of the source text as attribute children.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A node that operates on its child nodes (an operator or a function token): its class byte is
 * the operation code, written after the operands. The line breaks and spaces recorded on the
 * parsed text it came from are kept as space attribute children.
 */
public class OperationNode extends FormulaNode3 {

	public OperationNode(byte code) {
		super(code);
	}

	/**
	 * adds the space attributes recorded on the parsed node (returnCount as type 1, spaceCount as type 0)
	 */
	public void addSpanAttributes(FormulaNode2 addedNode) {
		addRangeParts(addedNode);
	}

	/**
	 * adds one space attribute token below this node
	 */
	protected final void addSpanAttribute(SpaceAttributeToken attribute) {
		// Attribute tokens sit among the ordinary children, so code that walks the operands of an
		// operation must skip them, as ReferenceClassAssigner does.
		addChild(attribute);
	}

	/**
	 * hands this node to a token visitor
	 */
	public void accept(TokenVisitor v) {
		// Hands this node to the visitor's visit method with the node itself as argument.
		v.visit(this);
	}
}
