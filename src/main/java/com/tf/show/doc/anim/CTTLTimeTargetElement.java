/*
 * Names what a behavior or condition acts on: the slide, an embedded sound, a shape or ink, each
 * as its own child node under "sldTgt", "sndTgt", "spTgt" or "inkTgt". Each setter writes only its
 * own key, and nothing here enforces that just one is set. CTTLCommonBehaviorData,
 * CTTLCommonMediaNodeData and CTTLTimeCondition each keep one of these under "tgtEl".
 */
package com.tf.show.doc.anim;

/**
 * The target of a behavior or condition: the slide, a sound, a shape or ink (CT_TLTimeTargetElement).
 */
public class CTTLTimeTargetElement extends DocElement {

    @Information("com.tf.show.doc.anim.CTEmpty")
    private static final String SLIDE_TARGET = "sldTgt";

    @Information("com.tf.show.doc.anim.CTEmbeddedWAVAudioFile")
    private static final String SOUND_TARGET = "sndTgt";

    @Information("com.tf.show.doc.anim.CTTLShapeTargetElement")
    private static final String SHAPE_TARGET = "spTgt";

    @Information("com.tf.show.doc.anim.CTTLSubShapeId")
    private static final String INK_TARGET = "inkTgt";

    public CTTLTimeTargetElement(String name) {
        super(name);
    }

    public CTEmpty getSlideTarget() {
        return (CTEmpty) getChildNode(SLIDE_TARGET);
    }

    public void setSlideTarget(CTEmpty value) {
        setChildNode(SLIDE_TARGET, value);
    }

    public CTEmbeddedWAVAudioFile getSoundTarget() {
        return (CTEmbeddedWAVAudioFile) getChildNode(SOUND_TARGET);
    }

    public void setSoundTarget(CTEmbeddedWAVAudioFile value) {
        setChildNode(SOUND_TARGET, value);
    }

    public CTTLShapeTargetElement getShapeTarget() {
        return (CTTLShapeTargetElement) getChildNode(SHAPE_TARGET);
    }

    public void setShapeTarget(CTTLShapeTargetElement value) {
        setChildNode(SHAPE_TARGET, value);
    }

    /**
     * The ink target reuses CTTLSubShapeId, the same class a shape target keeps as its sub-shape.
     */
    public CTTLSubShapeId getInkTarget() {
        return (CTTLSubShapeId) getChildNode(INK_TARGET);
    }

    public void setInkTarget(CTTLSubShapeId value) {
        setChildNode(INK_TARGET, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLTimeTargetElement(this.name);
    }
}
