/*
 * Models a video node as a ShowMediaNode with a Boolean full-screen flag and a
 * CTTLCommonMediaNodeData child under "cMediaNode", the same key CTTLMediaNodeAudio uses for its
 * shared media data.
 */
package com.tf.show.doc.anim;

/**
 * A video time node (CT_TLMediaNodeVideo).
 */
public class CTTLMediaNodeVideo extends ShowMediaNode {

    @Information("java.lang.Boolean")
    private static final String FULL_SCREEN = "fullScrn";

    @Information("com.tf.show.doc.anim.CTTLCommonMediaNodeData")
    private static final String MEDIA_NODE_DATA = "cMediaNode";

    public CTTLMediaNodeVideo(String name) {
        super(name);
    }

    public Boolean getFullScreen() {
        return (Boolean) getAttributeValue(FULL_SCREEN);
    }

    public void setFullScreen(Boolean value) {
        setAttributeValue(FULL_SCREEN, value);
    }

    public CTTLCommonMediaNodeData getMediaNodeData() {
        return (CTTLCommonMediaNodeData) getChildNode(MEDIA_NODE_DATA);
    }

    public void setMediaNodeData(CTTLCommonMediaNodeData value) {
        setChildNode(MEDIA_NODE_DATA, value);
    }

    @Override
    protected DocNode newInstance() {
        // Returns a CTTLMediaNodeVideo, not a plain ShowMediaNode, carrying this node's name.
        return new CTTLMediaNodeVideo(this.name);
    }
}
