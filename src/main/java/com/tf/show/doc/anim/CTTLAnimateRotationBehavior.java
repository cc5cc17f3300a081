/*
 * Describes a rotation with three Integer attributes, by, from and to, plus the shared behavior
 * data as a child element.
 */
package com.tf.show.doc.anim;

/**
 * Rotates a shape; angles in 60000ths of a degree (CT_TLAnimateRotationBehavior).
 */
public class CTTLAnimateRotationBehavior extends ShowAnimationNode {

    /**
     * In the unit given above, a quarter turn of 90 degrees is 90 × 60000 = 5,400,000 and a full
     * turn is 21,600,000, both well inside the Integer range.
     */
    @Information("java.lang.Integer")
    private static final String BY = "by";

    @Information("java.lang.Integer")
    private static final String FROM = "from";

    @Information("java.lang.Integer")
    private static final String TO = "to";

    @Information("com.tf.show.doc.anim.CTTLCommonBehaviorData")
    private static final String BEHAVIOR_DATA = "cBhvr";

    public CTTLAnimateRotationBehavior(String name) {
        super(name);
    }

    public Integer getBy() {
        return (Integer) getAttributeValue(BY);
    }

    public void setBy(Integer value) {
        setAttributeValue(BY, value);
    }

    public Integer getFrom() {
        return (Integer) getAttributeValue(FROM);
    }

    public void setFrom(Integer value) {
        setAttributeValue(FROM, value);
    }

    public Integer getTo() {
        return (Integer) getAttributeValue(TO);
    }

    public void setTo(Integer value) {
        setAttributeValue(TO, value);
    }

    public CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode(BEHAVIOR_DATA);
    }

    public void setBehaviorData(CTTLCommonBehaviorData value) {
        setChildNode(BEHAVIOR_DATA, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLAnimateRotationBehavior(this.name);
    }
}
