/*
 * Makes a document element read-only by overriding its mutators for children, attributes, the text
 * node and the custom object so each one throws UnsupportedOperationException. Cloning must still
 * fill a new instance, so clone starts from newInstance and adds content through private helpers
 * that call the superclass mutators directly. The result is a deep copy whose attributes, children
 * and text node are each cloned, and it is just as read-only through its public methods.
 */
package com.tf.show.doc.anim;

import java.util.List;

public class UnmodifiableDocElement extends DocElement {
	
	public UnmodifiableDocElement(String nodeName) {
		super(nodeName);
	}

	@Override
	public DocElement insertChildNode(int index, DocElement childNode) {
		// Throws on any call before the arguments are looked at, so a null node or an out-of-range
		// index gives the same exception.
		throw new UnsupportedOperationException();
	}

	@Override
	public DocElement appendChildNode(DocElement childNode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DocElement replaceChildNode(int index, DocElement childNode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DocElement replaceChildNode(String name, DocElement childNode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DocElement setChildNode(String name, DocElement childNode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DocElement removeChildNode(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DocElement removeChildNode(DocElement childNode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DocElement> removeChildNodes(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DocElement removeChildNode(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DocAttribute setAttributeNode(DocAttribute attribute) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object setAttributeValue(String name, Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DocAttribute removeAttributeNode(DocAttribute attribute) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DocAttribute removeAttributeNode(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DocTextNode setTextNode(DocTextNode textNode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String setTextContent(String content) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCustomObject(Object custom) {
		// Since the custom object cannot be set, clone copies none itself; the copy holds only
		// what newInstance gives it plus the cloned attributes, children and text.
		throw new UnsupportedOperationException();
	}

	
	@Override
	public Object clone() {
		// The cast assumes newInstance returns an UnmodifiableDocElement; the copy's public
		// mutators would throw, which is why the super-prefixed helpers are used below.
		UnmodifiableDocElement clone = (UnmodifiableDocElement) newInstance();
		List<DocAttribute> attributes = getAttributes();
		for (DocAttribute attr : attributes) {
			// Each attribute is cloned, so the copy shares no attribute objects with this element.
			clone.superSetAttributeNode((DocAttribute) attr.clone());
		}
		for (DocElement child : getChildNodes()) {
			// Children are copied through their own clone, so nested unmodifiable children repeat
			// this same path.
			clone.superAppendChildNode((DocElement) child.clone());
		}
		DocTextNode textNode = getTextNode();
		// A missing text node leaves the copy without one and does not fail.
		if (textNode != null) {
			clone.superSetTextNode((DocTextNode) textNode.clone());
		}
		return clone;
	}

	/**
	 * Calls the superclass method, bypassing the unsupported override.
	 * Used while building a clone.
	 */
	private DocAttribute superSetAttributeNode(DocAttribute attribute) {
		// super reaches DocElement's implementation, which the public override in this class
		// hides.
		return super.setAttributeNode(attribute);
	}
	/**
	 * Calls the superclass method, bypassing the unsupported override.
	 * Used while building a clone.
	 */
	private DocElement superAppendChildNode(DocElement childNode) {
		return super.appendChildNode(childNode);
	}
	/**
	 * Calls the superclass method, bypassing the unsupported override.
	 * Used while building a clone.
	 */
	private DocTextNode superSetTextNode(DocTextNode textNode) {
		return super.setTextNode(textNode);
	}

	

}
