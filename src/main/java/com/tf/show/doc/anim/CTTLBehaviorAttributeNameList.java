/*
 * Keeps the names of the attributes a behavior animates as an ordered run of child elements. Items
 * are appended by add and read back either by index or by element name.
 */
package com.tf.show.doc.anim;

import java.util.List;

/**
 * The names of the attributes a behavior animates (CT_TLBehaviorAttributeNameList).
 */
public class CTTLBehaviorAttributeNameList extends DocElement {

    @Information("com.tf.show.doc.anim.StringElement")
    private static final String ATTRIBUTE_NAME = "attrName";

    public CTTLBehaviorAttributeNameList(String name) {
        super(name);
    }

    /** Appends an item to the list. */
    public void add(DocElement item) {
        appendChildNode(item);
    }

    /** The item at the index. */
    public StringElement get(int index) {
        // The child at the index is cast to StringElement, so only StringElement items added
        // through add can be read back this way.
        return (StringElement) getChildNode(index);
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
        return new CTTLBehaviorAttributeNameList(this.name);
    }
}
