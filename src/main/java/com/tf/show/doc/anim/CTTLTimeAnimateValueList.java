/*
 * Treats the node's own children as the list of animation points. Items are appended after the
 * existing children, read by index and counted through base-class calls, and findChildren returns
 * those with a given element name. The annotation pairs "tav" with CTTLTimeAnimateValue, but add
 * takes any DocElement and checks neither its name nor its class.
 */
package com.tf.show.doc.anim;

import java.util.List;

/**
 * The points of an animation (CT_TLTimeAnimateValueList).
 */
public class CTTLTimeAnimateValueList extends DocElement {

    @Information("com.tf.show.doc.anim.CTTLTimeAnimateValue")
    private static final String TIME_ANIMATE_VALUE = "tav";

    public CTTLTimeAnimateValueList(String name) {
        super(name);
    }

    /** Appends an item to the list. */
    public void add(DocElement item) {
        appendChildNode(item);
    }

    /** The item at the index. */
    public DocElement get(int index) {
        return getChildNode(index);
    }

    public int size() {
        return countChildNodes();
    }

    /** The items of the list with the element name. */
    public List<DocElement> findChildren(String name) {
        return getChildNodes(name);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLTimeAnimateValueList(this.name);
    }
}
