/*
 * Static helpers with no state.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Helpers shared by the formula tree builders and token writers.
 */
public final class FormulaUtil {
	private FormulaUtil() {
	}

	/**
	 * @return encoded size of the node and all the nodes below it
	 */
	public static int sizeOf(FormulaNode node) {
		int size = node.getEncodedSize();
		// Recursion goes as deep as the tree; example: a 1-byte node with two 3-byte leaves gives
		// 7.
		for (int i = 0; i < node.getChildCount(); i++) {
			size += sizeOf(node.getChild(i));
		}
		return size;
	}

	/**
	 * @return the bytes written to the buffer so far
	 */
	public static byte[] getTokenBytes(ByteReadWriter buffer) {
		return buffer.toByteArray();
	}

	/**
	 * Moves the space attribute tokens of one node to another, keeping their order, when a node
	 * is replaced by a newly built one.
	 */
	public static void transferMemTokens(FormulaNode from, FormulaNode to) {
		// i advances only when the child stays, because after a removal the next child has moved
		// into slot i. Example: children [space, ref, space] leave ref alone in from and add both
		// spaces to to in their old order.
		for (int i = 0; i < from.getChildCount(); ) {
			FormulaNode child = from.getChild(i);
			if (child instanceof SpaceAttributeToken) {
				from.removeChild(child);
				to.addChild(child);
			} else {
				i++;
			}
		}
	}
}
