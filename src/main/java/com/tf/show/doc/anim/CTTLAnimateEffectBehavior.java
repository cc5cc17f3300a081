/*
 * Describes a filter effect. The transition kind is an enum attribute, the filter and property
 * list are plain string attributes, and the behavior data and progress are child elements. The
 * progress child is an animation variant, so its value is read through whichever of the variant's
 * typed getters holds a child.
 */
package com.tf.show.doc.anim;

/**
 * Applies a filter effect such as a wipe or fade (CT_TLAnimateEffectBehavior).
 */
public class CTTLAnimateEffectBehavior extends ShowAnimationNode {

    @Information("com.tf.show.doc.anim.STTLAnimateEffectTransition")
    private static final String TRANSITION = "transition";

    /**
     * The filter string and the "prLst" string are stored as given; nothing here splits or checks
     * them.
     */
    @Information("java.lang.String")
    private static final String FILTER = "filter";

    @Information("java.lang.String")
    private static final String PROPERTY_LIST = "prLst";

    @Information("com.tf.show.doc.anim.CTTLCommonBehaviorData")
    private static final String BEHAVIOR_DATA = "cBhvr";

    /**
     * Progress is a CTTLAnimVariant rather than a plain number, so it can carry any of the
     * variant's five value kinds.
     */
    @Information("com.tf.show.doc.anim.CTTLAnimVariant")
    private static final String PROGRESS = "progress";

    public CTTLAnimateEffectBehavior(String name) {
        super(name);
    }

    public STTLAnimateEffectTransition getTransition() {
        return (STTLAnimateEffectTransition) getAttributeValue(TRANSITION);
    }

    public void setTransition(STTLAnimateEffectTransition value) {
        setAttributeValue(TRANSITION, value);
    }

    public String getFilter() {
        return (String) getAttributeValue(FILTER);
    }

    public void setFilter(String value) {
        setAttributeValue(FILTER, value);
    }

    public String getPropertyList() {
        return (String) getAttributeValue(PROPERTY_LIST);
    }

    public void setPropertyList(String value) {
        setAttributeValue(PROPERTY_LIST, value);
    }

    public CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode(BEHAVIOR_DATA);
    }

    public void setBehaviorData(CTTLCommonBehaviorData value) {
        setChildNode(BEHAVIOR_DATA, value);
    }

    public CTTLAnimVariant getProgress() {
        return (CTTLAnimVariant) getChildNode(PROGRESS);
    }

    public void setProgress(CTTLAnimVariant value) {
        setChildNode(PROGRESS, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLAnimateEffectBehavior(this.name);
    }
}
