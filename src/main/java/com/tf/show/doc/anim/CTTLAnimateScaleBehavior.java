/*
 * Describes a scaling. Whether the contents zoom is a Boolean attribute. The behavior data and the
 * by, from and to amounts are child elements, and each amount is its own CTTLPoint node.
 */
package com.tf.show.doc.anim;

/**
 * Scales a shape (CT_TLAnimateScaleBehavior).
 */
public class CTTLAnimateScaleBehavior extends ShowAnimationNode {

    /**
     * The constant is named ZOOM_CONTENT, but the stored key is "zoomContents", and that key
     * string is what is read and written.
     */
    @Information("java.lang.Boolean")
    private static final String ZOOM_CONTENT = "zoomContents";

    @Information("com.tf.show.doc.anim.CTTLCommonBehaviorData")
    private static final String BEHAVIOR_DATA = "cBhvr";

    /**
     * The amounts are point nodes held as children, so they are read with getChildNode, unlike the
     * Integer attributes of the rotation behavior.
     */
    @Information("com.tf.show.doc.anim.CTTLPoint")
    private static final String BY = "by";

    @Information("com.tf.show.doc.anim.CTTLPoint")
    private static final String FROM = "from";

    @Information("com.tf.show.doc.anim.CTTLPoint")
    private static final String TO = "to";

    public CTTLAnimateScaleBehavior(String name) {
        super(name);
    }

    public Boolean getZoomContent() {
        return (Boolean) getAttributeValue(ZOOM_CONTENT);
    }

    public void setZoomContent(Boolean value) {
        setAttributeValue(ZOOM_CONTENT, value);
    }

    public CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode(BEHAVIOR_DATA);
    }

    public void setBehaviorData(CTTLCommonBehaviorData value) {
        setChildNode(BEHAVIOR_DATA, value);
    }

    public CTTLPoint getBy() {
        return (CTTLPoint) getChildNode(BY);
    }

    public void setBy(CTTLPoint value) {
        setChildNode(BY, value);
    }

    public CTTLPoint getFrom() {
        return (CTTLPoint) getChildNode(FROM);
    }

    public void setFrom(CTTLPoint value) {
        setChildNode(FROM, value);
    }

    public CTTLPoint getTo() {
        return (CTTLPoint) getChildNode(TO);
    }

    public void setTo(CTTLPoint value) {
        setChildNode(TO, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLAnimateScaleBehavior(this.name);
    }
}
