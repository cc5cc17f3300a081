/*
 * Parsed-text nodes keep their children in an array that grows to fit the highest index set, which
 * lets NodeBuilder fill children from the last slot to the first. Visiting goes through accept,
 * which subclasses override to pick their visitor method, and acceptChildren, which calls accept
 * on each child in order.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A node of the parsed formula text (operators, operands, brackets), built by FormulaParser: its
 * kind id, parent and children, the text of its token (image), and returnCount and spaceCount, the
 * line breaks and spaces written before it. The tree builders turn the counts into space attribute
 * tokens of types 1 and 0 (FormulaNode3.addRangeParts, FunctionPtg.addSpanAttributes).
 */
public abstract class FormulaNode2 implements TreeNode {
	/** the node kind (0 formula, 2 operator, 3 prefix/percent operator, 4 brackets, ...) */
	protected final int id;
	protected TreeNode parent;
	protected TreeNode[] children;

	/** the token text of a name, number, string, logical value or error literal */
	public String image;
	public byte returnCount;
	public byte spaceCount;

	protected FormulaNode2(int id) {
		this.id = id;
	}

	public final int getId() {
		return this.id;
	}

	@Override
	public final void setParent(TreeNode parent) {
		this.parent = parent;
	}

	@Override
	public final TreeNode getParent() {
		return this.parent;
	}

	@Override
	public final void setChild(TreeNode child, int index) {
		// The array grows to exactly index + 1 and the old entries are copied; any slots between
		// stay null until set. Example: setting index 2 first gives length 3, and indexes 1 and 0
		// then fill in without growing the array.
		if (this.children == null) {
			this.children = new TreeNode[index + 1];
		} else if (index >= this.children.length) {
			TreeNode[] grown = new TreeNode[index + 1];
			System.arraycopy(this.children, 0, grown, 0, this.children.length);
			this.children = grown;
		}
		this.children[index] = child;
	}

	@Override
	public final TreeNode getChild(int index) {
		return this.children[index];
	}

	@Override
	public final int getChildCount() {
		// The count is the array length, so a slot not yet filled by setChild still counts.
		return this.children == null ? 0 : this.children.length;
	}

	/**
	 * The text with fullwidth forms (U+FF01 to U+FF5E, which the lexer accepts as their ASCII
	 * twins) turned into ASCII.
	 */
	static String toHalfWidth(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Subtracting 0xFEE0 maps each fullwidth form to its ASCII twin, e.g. U+FF21 becomes
			// U+0041 'A'; all other characters are kept.
			sb.append(c >= '\uFF01' && c <= '\uFF5E' ? (char) (c - 0xFEE0) : c);
		}
		return sb.toString();
	}

	/** Hands this node to the visitor; the node kinds a visitor tells apart override it. */
	public Object accept(FormulaVisitor visitor, Object data) {
		// Kinds without an override fall back to visitToken, which gets no data.
		return visitor.visitToken(this);
	}

	/** Hands each child, in order, to the visitor. */
	public final Object acceptChildren(FormulaVisitor visitor, Object data) {
		if (this.children != null) {
			for (int i = 0; i < this.children.length; ++i) {
				((FormulaNode2) this.children[i]).accept(visitor, data);
			}
		}
		return data;
	}
}
