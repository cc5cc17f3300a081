/*
 * Treats the node's own children as a list of time conditions, annotated with the element name
 * "cond". Items are appended after the existing children, read by index and counted, and
 * findChildren picks out those with a given name. add takes any DocElement, so the caller decides
 * what goes in.
 */
package com.tf.show.doc.anim;

import java.util.List;

/**
 * A list of time conditions (CT_TLTimeConditionList).
 */
public class CTTLTimeConditionList extends DocElement {

    @Information("com.tf.show.doc.anim.CTTLTimeCondition")
    private static final String CONDITION = "cond";

    public CTTLTimeConditionList(String name) {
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
        return new CTTLTimeConditionList(this.name);
    }
}
