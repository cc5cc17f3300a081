/*
 * Maps each hyperlink option to an attribute in CustomElement's store, keyed by the XML name in
 * its constant. Each typed getter casts the stored value to the type @Information gives for that
 * key. The sound differs from the rest: it is a child element named snd, read with getChildNode
 * and replaced with setChildNode, so it carries its own attributes. The Boolean options come back
 * as Boolean objects, not primitives.
 */
package com.tf.show.doc.anim;

/**
 * A hyperlink (CT_Hyperlink): target relationship, action, frame, tooltip and click options, and its sound. The custom object is the resolved target (e.g. a URI).
 */
public class CTHyperlink extends CustomElement {

    /**
     * Holds only the relationship id; the target it names is not stored in this attribute.
     */
    @Information("com.tf.show.doc.anim.STRelationshipId")
    private static final String TARGET = "r:id";

    /**
     * Kept as a plain string beside the relationship id, not as a resolved target.
     */
    @Information("java.lang.String")
    private static final String INVALID_URL = "invalidUrl";

    @Information("java.lang.String")
    private static final String ACTION = "action";

    @Information("java.lang.String")
    private static final String TARGET_FRAME = "tgtFrame";

    @Information("java.lang.String")
    private static final String TOOLTIP = "tooltip";

    @Information("java.lang.Boolean")
    private static final String HISTORY = "history";

    @Information("java.lang.Boolean")
    private static final String HIGHLIGHT_CLICK = "highlightClick";

    @Information("java.lang.Boolean")
    private static final String END_SOUNDS = "endSnd";

    /**
     * Unlike the other constants, this names a child element and not an attribute;
     * getHyperlinkSound and setHyperlinkSound use it.
     */
    @Information("com.tf.show.doc.anim.CTEmbeddedWAVAudioFile")
    private static final String SOUND = "snd";

    /**
     * name is the element's own name, which newInstance passes on to copies.
     */
    public CTHyperlink(String name) {
        super(name);
    }

    public STRelationshipId getTargetRelationshipID() {
        return (STRelationshipId) getAttributeValue(TARGET);
    }

    public void setTargetRelationshipID(STRelationshipId value) {
        setAttributeValue(TARGET, value);
    }

    public String getInvalidURL() {
        return (String) getAttributeValue(INVALID_URL);
    }

    public void setInvalidURL(String value) {
        setAttributeValue(INVALID_URL, value);
    }

    public String getAction() {
        return (String) getAttributeValue(ACTION);
    }

    public void setAction(String value) {
        setAttributeValue(ACTION, value);
    }

    public String getTargetFrame() {
        return (String) getAttributeValue(TARGET_FRAME);
    }

    public void setTargetFrame(String value) {
        setAttributeValue(TARGET_FRAME, value);
    }

    public String getTooltip() {
        return (String) getAttributeValue(TOOLTIP);
    }

    public void setTooltip(String value) {
        setAttributeValue(TOOLTIP, value);
    }

    public Boolean getAddToHistory() {
        return (Boolean) getAttributeValue(HISTORY);
    }

    public void setAddToHistory(Boolean value) {
        setAttributeValue(HISTORY, value);
    }

    public Boolean getHighlightClick() {
        return (Boolean) getAttributeValue(HIGHLIGHT_CLICK);
    }

    public void setHighlightClick(Boolean value) {
        setAttributeValue(HIGHLIGHT_CLICK, value);
    }

    public Boolean getEndSounds() {
        return (Boolean) getAttributeValue(END_SOUNDS);
    }

    public void setEndSounds(Boolean value) {
        setAttributeValue(END_SOUNDS, value);
    }

    public CTEmbeddedWAVAudioFile getHyperlinkSound() {
        return (CTEmbeddedWAVAudioFile) getChildNode(SOUND);
    }

    /**
     * Stores the sound through setChildNode, so it is kept as a child element and not in the
     * attribute store.
     */
    public void setHyperlinkSound(CTEmbeddedWAVAudioFile value) {
        setChildNode(SOUND, value);
    }

    @Override
    protected DocNode newInstance() {
        // Returns a new CTHyperlink that keeps this element name.
        return new CTHyperlink(this.name);
    }
}
