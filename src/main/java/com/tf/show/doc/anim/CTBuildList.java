/*
 * Presents DocElement's children as a list: add appends, get and size index the children, and
 * findChildren filters them by element name. The private constants carry @Information, which names
 * the class for each child element; diagram, OLE chart and graphic builds share one class.
 * newInstance returns a new CTBuildList with the same element name.
 */
package com.tf.show.doc.anim;

import java.util.List;

/**
 * How shapes build, one entry a shape (CT_BuildList).
 */
public class CTBuildList extends DocElement {

    @Information("com.tf.show.doc.anim.CTTLBuildParagraph")
    private static final String BUILD_PARAGRAPH = "bldP";

    @Information("com.tf.show.doc.anim.CTTLGraphicalObjectBuild")
    private static final String BUILD_DIAGRAM = "bldDgm";

    @Information("com.tf.show.doc.anim.CTTLGraphicalObjectBuild")
    private static final String BUILD_OLE_CHART = "bldOleChart";

    @Information("com.tf.show.doc.anim.CTTLGraphicalObjectBuild")
    private static final String BUILD_GRAPHIC = "bldGraphic";

    public CTBuildList(String name) {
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
        return new CTBuildList(this.name);
    }
}
