/*
 * Describes a colour animation. Colour space "clrSpc" and direction "dir" are enum attributes,
 * while the behavior data, the change "by" and the end points "from" and "to" are child elements.
 * The "by" child is a colour transform holding an RGB or HSL change, and the end points are
 * generic custom elements, so every colour value here is a node rather than an attribute string.
 */
package com.tf.show.doc.anim;

/**
 * Animates a colour (CT_TLAnimateColorBehavior); from and to carry the colour as their custom object.
 */
public class CTTLAnimateColorBehavior extends ShowAnimationNode {

    @Information("com.tf.show.doc.anim.STTLAnimateColorSpace")
    private static final String COLOR_SPACE = "clrSpc";

    @Information("com.tf.show.doc.anim.STTLAnimateColorDirection")
    private static final String DIRECTION = "dir";

    @Information("com.tf.show.doc.anim.CTTLCommonBehaviorData")
    private static final String BEHAVIOR_DATA = "cBhvr";

    /**
     * The names by, from and to are string attributes in CTTLAnimateBehavior, but here they are
     * child elements, read with getChildNode under the same names.
     */
    @Information("com.tf.show.doc.anim.CTTLByAnimateColorTransform")
    private static final String BY = "by";

    /**
     * From and to share the class CustomElement, so only the key tells them apart.
     */
    @Information("com.tf.show.doc.anim.CustomElement")
    private static final String FROM = "from";

    @Information("com.tf.show.doc.anim.CustomElement")
    private static final String TO = "to";

    public CTTLAnimateColorBehavior(String name) {
        super(name);
    }

    public STTLAnimateColorSpace getColorSpace() {
        return (STTLAnimateColorSpace) getAttributeValue(COLOR_SPACE);
    }

    public void setColorSpace(STTLAnimateColorSpace value) {
        setAttributeValue(COLOR_SPACE, value);
    }

    public STTLAnimateColorDirection getDirection() {
        return (STTLAnimateColorDirection) getAttributeValue(DIRECTION);
    }

    public void setDirection(STTLAnimateColorDirection value) {
        setAttributeValue(DIRECTION, value);
    }

    public CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode(BEHAVIOR_DATA);
    }

    public void setBehaviorData(CTTLCommonBehaviorData value) {
        setChildNode(BEHAVIOR_DATA, value);
    }

    public CTTLByAnimateColorTransform getBy() {
        return (CTTLByAnimateColorTransform) getChildNode(BY);
    }

    public void setBy(CTTLByAnimateColorTransform value) {
        setChildNode(BY, value);
    }

    public CustomElement getFrom() {
        return (CustomElement) getChildNode(FROM);
    }

    public void setFrom(CustomElement value) {
        setChildNode(FROM, value);
    }

    public CustomElement getTo() {
        return (CustomElement) getChildNode(TO);
    }

    public void setTo(CustomElement value) {
        setChildNode(TO, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLAnimateColorBehavior(this.name);
    }
}
