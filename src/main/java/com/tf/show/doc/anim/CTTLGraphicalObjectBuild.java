/*
 * Records how a graphic object builds: a shape id and a group id, both Long attributes, and a
 * Boolean uiExpand flag. There are no child nodes; all three values go through getAttributeValue
 * and setAttributeValue under the keys below.
 */
package com.tf.show.doc.anim;

/**
 * How a graphic object (chart, diagram) builds (CT_TLGraphicalObjectBuild).
 */
public class CTTLGraphicalObjectBuild extends DocElement {

    /**
     * The ids are boxed Longs stored as given; nothing here checks that they match an existing
     * shape or group.
     */
    @Information("java.lang.Long")
    private static final String SHAPE_ID = "spid";

    @Information("java.lang.Long")
    private static final String GROUP_ID = "grpId";

    @Information("java.lang.Boolean")
    private static final String UI_EXPAND = "uiExpand";

    public CTTLGraphicalObjectBuild(String name) {
        super(name);
    }

    public Long getShapeID() {
        return (Long) getAttributeValue(SHAPE_ID);
    }

    public void setShapeID(Long value) {
        setAttributeValue(SHAPE_ID, value);
    }

    public Long getGroupID() {
        return (Long) getAttributeValue(GROUP_ID);
    }

    public void setGroupID(Long value) {
        setAttributeValue(GROUP_ID, value);
    }

    public Boolean getUiExpand() {
        return (Boolean) getAttributeValue(UI_EXPAND);
    }

    public void setUiExpand(Boolean value) {
        setAttributeValue(UI_EXPAND, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLGraphicalObjectBuild(this.name);
    }
}
