/*
 * Holds a text value as a node whose name is always NAME. Cloning copies the value and a clone of
 * the custom object, and equality adds a value comparison to the superclass check.
 */
package com.tf.show.doc.anim;

public class DocTextNode extends DocNode {

    public static final String NAME = "#text";

    private String value;

    public DocTextNode(String value) {
        super(DocTextNode.NAME);
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public Object clone() {
        DocTextNode clone = new DocTextNode(this.value);
		// The custom object is cloned through cloneObject and not shared, so changing it on the
		// copy leaves this node's object alone.
		clone.setCustomObject(cloneObject(this.custom));
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DocTextNode) {
            DocTextNode other = (DocTextNode) obj;
            return super.equals(other) && this.value.equals(other.value);
        }
        return false;
    }

	@Override
    public int hashCode() {
        // Every instance returns the same hash, so nodes that are equal always share a hash code
        // whatever their values, and hash lookups then rely on equals.
        return DocTextNode.class.hashCode();
    }

    @Override
    public String toString() {
        return this.value;
    }
}
