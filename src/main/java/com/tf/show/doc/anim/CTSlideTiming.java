/*
 * Joins a slide's two timing parts, the time node list "tnLst" and the build list "bldLst". Both
 * are kept as child nodes rather than attributes, and each getter looks the child up by its
 * element name and casts it to the list type.
 */
package com.tf.show.doc.anim;

/**
 * The timing of a slide: its time node tree and build list (CT_SlideTiming).
 */
public class CTSlideTiming extends DocElement {

    @Information("com.tf.show.doc.anim.CTTimeNodeList")
    private static final String TIME_NODE_LIST = "tnLst";

    @Information("com.tf.show.doc.anim.CTBuildList")
    private static final String BUILD_LIST = "bldLst";

    public CTSlideTiming(String name) {
        super(name);
    }

    public CTTimeNodeList getTimeNodeList() {
        return (CTTimeNodeList) getChildNode(TIME_NODE_LIST);
    }

    public void setTimeNodeList(CTTimeNodeList value) {
        setChildNode(TIME_NODE_LIST, value);
    }

    public CTBuildList getBuildList() {
        return (CTBuildList) getChildNode(BUILD_LIST);
    }

    public void setBuildList(CTBuildList value) {
        setChildNode(BUILD_LIST, value);
    }

    @Override
    protected DocNode newInstance() {
        // The new element gets only the name; the two children are not passed to the constructor.
        return new CTSlideTiming(this.name);
    }
}
