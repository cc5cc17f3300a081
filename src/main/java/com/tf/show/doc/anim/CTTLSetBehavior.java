/*
 * Models a set behavior: a CTTLCommonBehaviorData child naming the target and attributes, and a
 * CTTLAnimVariant child under "to" holding the value to set. Unlike CTTLCommonBehaviorData, where
 * "to" keys a String attribute, here "to" keys a typed child node read with getChildNode.
 */
package com.tf.show.doc.anim;

/**
 * Sets an attribute to a value (CT_TLSetBehavior).
 */
public class CTTLSetBehavior extends ShowAnimationNode {

    @Information("com.tf.show.doc.anim.CTTLCommonBehaviorData")
    private static final String BEHAVIOR_DATA = "cBhvr";

    @Information("com.tf.show.doc.anim.CTTLAnimVariant")
    private static final String TO = "to";

    public CTTLSetBehavior(String name) {
        super(name);
    }

    public CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode(BEHAVIOR_DATA);
    }

    public void setBehaviorData(CTTLCommonBehaviorData value) {
        setChildNode(BEHAVIOR_DATA, value);
    }

    public CTTLAnimVariant getTo() {
        return (CTTLAnimVariant) getChildNode(TO);
    }

    public void setTo(CTTLAnimVariant value) {
        setChildNode(TO, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLSetBehavior(this.name);
    }
}
