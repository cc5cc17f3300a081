package com.tf.spreadsheet.doc.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for implementing FormulaNode interface.<br>
 * this class provides basic node functionalities as a tree structure and child
 * management.<br>
 */
public abstract class FormulaNode3 implements FormulaNode {
	/**
	 * token class byte; bits 0x60 hold the value class
	 */
	protected byte valueClass;

	/**
	 * parent node
	 */
	FormulaNode parent;

	/**
	 * child nodes
	 */
	protected List<FormulaNode> children;

	/**
	 * constructor
	 * 
	 * @param def
	 *            default value class mask
	 */
	public FormulaNode3(byte def) {
		// The byte carries the value class in bits 0x60; the other bits are kept as given.
		valueClass = def;
	}

	/**
	 * create child list
	 */
	private void createChildList() {
		// The list is only created on first insert, so nodes without children never hold one;
		// readers must handle a null list.
		children = new ArrayList<FormulaNode>(3);
	}

	/**
	 * @return value class mask
	 */
	@Override
	public final byte getValueClass() {
		return valueClass;
	}

	/**
	 * add child node and make this node its parent
	 */
	@Override
	public final void addChild(FormulaNode node) {
		if (children == null) {
			createChildList();
		}
		children.add(node);
		node.setParent(this);
	}

	/**
	 * @param node
	 *            child node
	 * @return index of child
	 */
	@Override
	public final int indexOfChild(FormulaNode node) {
		return children != null ? children.indexOf(node) : -1;
	}

	/**
	 * insert child node at location index
	 */
	@Override
	public final void insertChild(int index, FormulaNode node) {
		if (children == null) {
			createChildList();
		}
		children.add(index, node);
		node.setParent(this);
	}

	/**
	 * remove specific node from child
	 * 
	 * @return boolean if removed
	 */
	@Override
	public final boolean removeChild(FormulaNode node) {
		// A node with no children added yet has no list, so nothing is removed.
		boolean removed = children != null && children.remove(node);
		if (removed) {
			node.setParent(null);
		}
		return removed;
	}

	/**
	 * get child on index i
	 */
	@Override
	public final FormulaNode getChild(int i) {
		// An index past the end gives null rather than an exception; a negative index is not
		// checked and reaches the list.
		return getChildCount() > 0 && i < children.size() ? children.get(i) : null;
	}

	/**
	 * @return child node count
	 */
	@Override
	public final int getChildCount() {
		return children != null ? children.size() : 0;
	}

	/**
	 * sets parent of this node
	 */
	@Override
	public final void setParent(FormulaNode parent) {
		this.parent = parent;
	}

	/**
	 * @return parent node
	 */
	@Override
	public final FormulaNode getParent() {
		return parent;
	}

	/**
	 * adds mem area nodes for the counts recorded on the given token
	 */
	@Override
	public void addRangeParts(FormulaNode2 node) {
		// returnCount becomes a type-1 space node and spaceCount a type-0 one, in that order, and a count
		// of zero or less adds nothing.
		if (node.returnCount > 0) {
			addChild(new SpaceAttributeToken((byte) 1, node.returnCount));
		}
		if (node.spaceCount > 0) {
			addChild(new SpaceAttributeToken((byte) 0, node.spaceCount));
		}
	}

	/**
	 * traverses children
	 * 
	 * @param visitor
	 */
	public final void acceptChildren(FormulaNodeVisitor visitor) {
		if (children != null) {
			for (int i = 0; i < children.size(); ++i) {
				children.get(i).accept(visitor);
			}
		}
	}

	/**
	 * traverses this node
	 * 
	 * @param visitor
	 */
	@Override
	public void accept(FormulaNodeVisitor visitor) {
		visitor.visit(this);
	}

	/**
	 * set array value class
	 */
	public final void setArrayClass() {
		// Only bits 0x60 are replaced; for example a class byte of 0x25 becomes 0x65 and 0x45
		// becomes 0x65.
		valueClass = (byte) ((valueClass & ~0x60) | 0x60);
	}

	/**
	 * set REF value class
	 */
	public final void setRefClass() {
		valueClass = (byte) ((valueClass & ~0x60) | 0x40);
	}

	/**
	 * set value value class
	 */
	public final void setValueClass() {
		valueClass = (byte) ((valueClass & ~0x60) | 0x20);
	}

	/**
	 * @return if value class is VALUE
	 */
	public boolean isValueClass() {
		return (valueClass & 0x60) == 32;
	}

	/**
	 * @return if value class is REF
	 */
	public boolean isRefClass() {
		return (valueClass & 0x60) == 64;
	}

	/**
	 * @return if value class is ARRAY
	 */
	public boolean isArrayClass() {
		return (valueClass & 0x60) == 96;
	}

	/**
	 * @return value class with which this object predicts that it can be used
	 *         correctly.
	 */
	public final byte getRawClass() {
		return valueClass;
	}

	/**
	 * writes data to buffer
	 * 
	 * @param buffer
	 */
	public void writeTo(ByteReadWriter buffer) {
		buffer.writeByte(valueClass);
	}

	/**
	 * sets class from given value. this modifies internal state.
	 * 
	 * @param clazz
	 */
	public final void setClassFromByte(byte clazz) {
		// Bytes above 127 are negative and always map to VALUE.
		if (clazz - 96 >= 0) {
			setArrayClass();
		} else if (clazz - 64 >= 0) {
			setRefClass();
		} else {
			setValueClass();
		}
	}

	/**
	 * @return encoded size
	 */
	@Override
	public short getEncodedSize() {
		return 1;
	}
}
