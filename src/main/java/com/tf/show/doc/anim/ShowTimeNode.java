/*
 * Gives every timing-tree node typed access to its "cTn" child, which is read and written by name
 * through DocElement.
 */
package com.tf.show.doc.anim;

/**
 * A node of the timing tree: a container (par, seq, excl), a behavior or a media node. Its
 * timing (id, duration, start conditions, children) is its common time node data.
 */
public abstract class ShowTimeNode extends DocElement {

    public ShowTimeNode(String nodeName) {
        super(nodeName);
    }

    /** The common time node data ("cTn"), or null. */
    public CTTLCommonTimeNodeData getTimeNodeData() {
        // Returns null when the child is absent; a child of another class under that name makes
        // the cast throw ClassCastException.
        return (CTTLCommonTimeNodeData) getChildNode("cTn");
    }

    public void setTimeNodeData(CTTLCommonTimeNodeData data) {
        setChildNode("cTn", data);
    }
}
