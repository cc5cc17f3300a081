/*
 * Forms a mutable tree of named elements, each with an ordered child list, an attribute map and
 * optional text. Child links run both ways: insert, append and replace set the child's parent to
 * this element, and removals clear it. Name-based lookups, replacements and single removals act on
 * the first child with that name. clone copies the whole subtree, equals compares it deeply, and
 * toXMLString renders it as indented tag text.
 */
package com.tf.show.doc.anim;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("serial")
public class DocElement extends DocNode {

    private DocElement parent;

    private final List<DocElement> children;

    private final DocAttributeMap attributes;

    private DocTextNode textContent;

    public DocElement(String name) {
        this(name, null);
    }

    /**
     * The element attaches itself to the parent before its own lists exist; this works because
     * appendChildNode touches only the parent's list and this element's parent field.
     */
    public DocElement(String name, DocElement parent) {
        super(name);
        if (parent != null) {
            parent.appendChildNode(this);
        }
        children = new ArrayList<DocElement>();
        attributes = new DocAttributeMap();
    }

    public DocElement getParentNode() {
        return parent;
    }

    public boolean hasParentNode() {
        return parent != null;
    }

    /**
     * Returns the live list; adding or removing through it does not update the parent field of the
     * affected elements.
     */
    public List<DocElement> getChildNodes() {
        return children;
    }

    public DocElement getChildNode(int index) {
        return children.get(index);
    }

    public List<DocElement> getChildNodes(String name) {
        List<DocElement> childNodes = new ArrayList<DocElement>();
        for (DocElement child : children) {
            if (child.getName().equals(name)) {
                childNodes.add(child);
            }
        }
        return childNodes;
    }

    /**
     * Returns the first match in list order, or null; the typed getters in CTTLCommonTimeNodeData
     * depend on this to treat a name as one child.
     */
    public DocElement getChildNode(String name) {
        for (DocElement child : children) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Indexes the list directly, so this and getLastChildNode throw IndexOutOfBoundsException when
     * there are no children.
     */
    public DocElement getFirstChildNode() {
        return getChildNode(0);
    }

    public DocElement getLastChildNode() {
        return getChildNode(countChildNodes() - 1);
    }

    public boolean hasChildNodes() {
        return !children.isEmpty();
    }

    public int countChildNodes() {
        return children.size();
    }

    /**
     * The index counts within the parent's child list, not from this element; with no parent, the
     * result is null.
     */
    public DocElement getSiblingNode(int index) {
        return (parent != null) ? parent.getChildNode(index) : null;
    }

    public DocElement getPreviousSiblingNode() {
        DocElement node = null;
        if (parent != null) {
            int index = parent.children.indexOf(this);
            // The first child has no previous sibling, so null is returned for it.
            if (index > 0) {
                node = parent.getChildNode(index - 1);
            }
        }
        return node;
    }

    public DocElement getNextSiblingNode() {
        DocElement node = null;
        if (parent != null) {
            int index = parent.children.indexOf(this);
            if (index + 1 < parent.children.size()) {
                node = parent.getChildNode(index + 1);
            }
        }
        return node;
    }

    public boolean hasSiblingNodes() {
        return parent != null ? parent.countChildNodes() > 1 : false;
    }

    public List<DocAttribute> getAttributes() {
        return attributes.getAll();
    }

    public DocAttribute getAttributeNode(String name) {
        return attributes.getNode(name);
    }

    public Object getAttributeValue(String name) {
        return attributes.getValue(name);
    }

    public boolean hasAttributeNodes() {
        return !attributes.isEmpty();
    }

    public DocTextNode getTextNode() {
        return textContent;
    }

    public String getTextContent() {
        return (textContent != null) ? textContent.getValue() : "";
    }

    private DocElement setParentNode(DocElement newParent) {
        DocElement oldParent = parent;
        parent = newParent;
        return oldParent;
    }

    /**
     * Inserts child at index, shifting the element there to index + 1, and returns that shifted
     * element. The lookup before the insert means index must name an existing child, so an index
     * equal to the size throws IndexOutOfBoundsException rather than appending.
     */
    public DocElement insertChildNode(int index, DocElement child) {
        if (child == null) {
            throw new DocException(new IllegalArgumentException());
        }
        DocElement oldChild = children.get(index);
        children.add(index, child);
        child.setParentNode(this);
        return oldChild;
    }

    public DocElement appendChildNode(DocElement child) {
        if (child == null) {
            throw new DocException(new IllegalArgumentException());
        }
        children.add(child);
        child.setParentNode(this);
        return child;
    }

    /**
     * The index is checked first so that a bad index surfaces as DocException; the displaced child
     * loses its parent link and is returned.
     */
    public DocElement replaceChildNode(int index, DocElement newChild) {
        if (index < 0 || index >= children.size()) {
            throw new DocException(new IndexOutOfBoundsException());
        }
        DocElement oldChild = children.set(index, newChild);
        if (oldChild != null) {
            oldChild.setParentNode(null);
        }
        newChild.setParentNode(this);
        return oldChild;
    }

    /**
     * When no child has this name, getChildNode yields null, indexOf finds no position, and the
     * new child is appended with null returned.
     */
    public DocElement replaceChildNode(String name, DocElement newChild) {
        DocElement oldChild = getChildNode(name);
        int index = children.indexOf(oldChild);
        if (index >= 0 && index < children.size()) {
            return replaceChildNode(index, newChild);
        }
        appendChildNode(newChild);
        return null;
    }

    /**
     * Used by the typed accessors: null removes the first child with this name; anything else
     * replaces that child in place or is appended.
     */
    public DocElement setChildNode(String name, DocElement newChild) {
        return (newChild != null) ? replaceChildNode(name, newChild) : removeChildNode(name);
    }

    public DocElement removeChildNode(int index) {
        DocElement oldChild = children.remove(index);
        if (oldChild != null) {
            oldChild.setParentNode(null);
        }
        return oldChild;
    }

    public DocElement removeChildNode(DocElement child) {
        children.remove(child);
        if (child != null) {
            child.setParentNode(null);
        }
        return child;
    }

    /**
     * Walks with an explicit Iterator so that matches can be removed during the scan. Unlike
     * removeChildNode(String), this skips null entries and null names and removes every match.
     */
    public List<DocElement> removeChildNodes(String name) {
        List<DocElement> removedNodes = new ArrayList<DocElement>();
        Iterator<DocElement> iterator = children.iterator();
        while (iterator.hasNext()) {
            DocElement node = iterator.next();
            if (node != null) {
                String nodeName = node.getName();
                if (nodeName != null && nodeName.equals(name)) {
                    removedNodes.add(node);
                    iterator.remove();
                    node.setParentNode(null);
                }
            }
        }
        return removedNodes;
    }

    public DocElement removeChildNode(String name) {
        DocElement oldChild = null;
        for (DocElement child : children) {
            if (child.getName().equals(name)) {
                oldChild = child;
                break;
            }
        }
        if (oldChild != null) {
            children.remove(oldChild);
            oldChild.setParentNode(null);
        }
        return oldChild;
    }

    public DocAttribute setAttributeNode(DocAttribute attribute) {
        return attributes.setNode(attribute);
    }

    public Object setAttributeValue(String name, Object value) {
        return attributes.setValue(name, value);
    }

    public DocAttribute removeAttributeNode(DocAttribute attribute) {
        return attributes.remove(attribute.getName());
    }

    public DocAttribute removeAttributeNode(String name) {
        return attributes.remove(name);
    }

    /**
     * Replaces the text node without looking at the children; appendXMLString writes text only for
     * elements that have no children.
     */
    public DocTextNode setTextNode(DocTextNode newText) {
        DocTextNode oldText = textContent;
        textContent = newText;
        return oldText;
    }

    public String setTextContent(String text) {
        DocTextNode oldText = setTextNode(new DocTextNode(text));
        return (oldText != null) ? oldText.getValue() : "";
    }

    /**
     * super.clone builds an empty instance through the (String) constructor, so for a DocElement
     * the clone has no parent. Attributes, children and text are then copied into it, and each
     * copied child gets the clone as its parent.
     */
    @Override
    public Object clone() {

        DocElement that = (DocElement) super.clone();

        // clone attribute nodes
        for (DocAttribute thisAttr : this.attributes) {
            DocAttribute thatAttr = (DocAttribute) thisAttr.clone();
            // setAttributeNode replaces by name, so an attribute the subclass constructor already
            // set, such as an id, is overwritten by the copy rather than duplicated.
            that.setAttributeNode(thatAttr);
        }

        // clone child nodes
        for (DocElement thisChild : this.children) {
            DocElement thatChild = (DocElement) thisChild.clone();
            that.appendChildNode(thatChild);
        }

        // clone text content
        if (this.textContent != null) {
            that.setTextNode((DocTextNode) this.textContent.clone());
        }

        return that;
    }

    @Override
    public boolean equals(Object object) {
        // Compares name, custom object, attributes in order, children recursively and text; the
        // parent is not compared, so equal subtrees match wherever they sit.
        if (object instanceof DocElement) {
            DocElement that = (DocElement) object;
            return super.equals(that) //
                    && this.attributes.equals(that.attributes) //
                    && this.children.equals(that.children) //
                    && (this.textContent == null ? that.textContent == null : this.textContent.equals(that.textContent));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return DocElement.class.hashCode();
    }

    @Override
    public String toString() {
        return toXMLString();
    }

    public String toXMLString() {
        StringBuilder builder = new StringBuilder();
        appendXMLString(builder, 0);
        return builder.toString();
    }

    /**
     * Each element starts on a new line, indented two spaces per depth level; children go one
     * level deeper. For example, a root with one empty child a yields "\n<root>\n  <a>\n
     * </a>\n</root>".
     */
    protected void appendXMLString(StringBuilder builder, int depth) {
        builder.append('\n');
        appendXMLStartTag(builder, depth);
        if (!children.isEmpty()) {
            appendXMLChildren(builder, depth + 1);
        } else if (textContent != null) {
            builder.append(textContent);
        }
        builder.append('\n');
        appendXMLEndTag(builder, depth);
    }

    /**
     * Each attribute is written through DocAttribute.toString as name="value", with the value's
     * own toString text inserted as is.
     */
    protected void appendXMLStartTag(StringBuilder builder, int depth) {
        appendIndents(builder, depth);
        builder.append('<');
        builder.append(getName());

        for (DocAttribute attribute : attributes) {
            builder.append(' ');
            builder.append(attribute);
        }

        builder.append('>');
    }

    protected void appendXMLEndTag(StringBuilder builder, int depth) {
        appendIndents(builder, depth);
        builder.append("</");
        builder.append(getName());
        builder.append('>');
    }

    private void appendXMLChildren(StringBuilder builder, int depth) {
        for (DocElement child : children) {
            child.appendXMLString(builder, depth);
        }
    }

    private void appendIndents(StringBuilder builder, int depth) {
        int indents = depth * 2;
        for (int i = 0; i < indents; i++) {
            builder.append(' ');
        }
    }
}
