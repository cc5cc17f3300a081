/*
 * Models an audio node as a ShowMediaNode with a Boolean narration flag attribute and a
 * CTTLCommonMediaNodeData child that carries volume, mute, timing and target. Only the
 * audio-specific flag sits here; everything shared with video is reached through the child node.
 */
package com.tf.show.doc.anim;

/**
 * An audio time node (CT_TLMediaNodeAudio).
 */
public class CTTLMediaNodeAudio extends ShowMediaNode {

    @Information("java.lang.Boolean")
    private static final String IS_NARRATION = "isNarration";

    @Information("com.tf.show.doc.anim.CTTLCommonMediaNodeData")
    private static final String MEDIA_NODE_DATA = "cMediaNode";

    public CTTLMediaNodeAudio(String name) {
        super(name);
    }

    public Boolean getIsNarration() {
        return (Boolean) getAttributeValue(IS_NARRATION);
    }

    public void setIsNarration(Boolean value) {
        setAttributeValue(IS_NARRATION, value);
    }

    public CTTLCommonMediaNodeData getMediaNodeData() {
        return (CTTLCommonMediaNodeData) getChildNode(MEDIA_NODE_DATA);
    }

    public void setMediaNodeData(CTTLCommonMediaNodeData value) {
        setChildNode(MEDIA_NODE_DATA, value);
    }

    @Override
    protected DocNode newInstance() {
        // Returns a CTTLMediaNodeAudio, not a plain ShowMediaNode, carrying this node's name.
        return new CTTLMediaNodeAudio(this.name);
    }
}
