/*
 * Names a shape target: its id as a Long attribute and, as child nodes, a background, a sub-shape
 * and a text element. The three children have separate keys and setters, and nothing here clears
 * one when another is set, so choosing which part of the shape is targeted is left to the caller.
 */
package com.tf.show.doc.anim;

/**
 * A shape, or a part of it, as target (CT_TLShapeTargetElement).
 */
public class CTTLShapeTargetElement extends DocElement {

    @Information("java.lang.Long")
    private static final String SHAPE_ID = "spid";

    @Information("com.tf.show.doc.anim.CTEmpty")
    private static final String BACKGROUND = "bg";

    @Information("com.tf.show.doc.anim.CTTLSubShapeId")
    private static final String SUB_SHAPE = "subSp";

    @Information("com.tf.show.doc.anim.CTTLTextTargetElement")
    private static final String TEXT_ELEMENT = "txEl";

    public CTTLShapeTargetElement(String name) {
        super(name);
    }

    /**
     * The key "spid" is the same one CTTLSubShapeId and CTTLGraphicalObjectBuild use for their
     * shape ids.
     */
    public Long getShapeID() {
        return (Long) getAttributeValue(SHAPE_ID);
    }

    public void setShapeID(Long value) {
        setAttributeValue(SHAPE_ID, value);
    }

    public CTEmpty getBackground() {
        return (CTEmpty) getChildNode(BACKGROUND);
    }

    public void setBackground(CTEmpty value) {
        setChildNode(BACKGROUND, value);
    }

    public CTTLSubShapeId getSubShape() {
        return (CTTLSubShapeId) getChildNode(SUB_SHAPE);
    }

    public void setSubShape(CTTLSubShapeId value) {
        setChildNode(SUB_SHAPE, value);
    }

    /**
     * A text element narrows the target to character or paragraph ranges, kept in
     * CTTLTextTargetElement.
     */
    public CTTLTextTargetElement getTextElement() {
        return (CTTLTextTargetElement) getChildNode(TEXT_ELEMENT);
    }

    public void setTextElement(CTTLTextTargetElement value) {
        setChildNode(TEXT_ELEMENT, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLShapeTargetElement(this.name);
    }
}
