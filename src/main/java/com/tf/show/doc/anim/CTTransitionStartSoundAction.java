/*
 * Holds the sound played as a transition starts: a Boolean "loop" attribute and an "snd" child
 * node with the embedded WAV audio file. Each is read and written through the inherited accessors,
 * keyed by the constant names.
 */
package com.tf.show.doc.anim;

/**
 * The sound played when a transition starts (CT_TransitionStartSoundAction).
 */
public class CTTransitionStartSoundAction extends DocElement {

    @Information("java.lang.Boolean")
    private static final String LOOP = "loop";

    @Information("com.tf.show.doc.anim.CTEmbeddedWAVAudioFile")
    private static final String SOUND = "snd";

    public CTTransitionStartSoundAction(String name) {
        super(name);
    }

    public Boolean getLoop() {
        // Returns whatever was stored, null included; a non-Boolean value under "loop" makes the
        // cast fail.
        return (Boolean) getAttributeValue(LOOP);
    }

    public void setLoop(Boolean value) {
        setAttributeValue(LOOP, value);
    }

    public CTEmbeddedWAVAudioFile getSound() {
        return (CTEmbeddedWAVAudioFile) getChildNode(SOUND);
    }

    public void setSound(CTEmbeddedWAVAudioFile value) {
        setChildNode(SOUND, value);
    }

    @Override
    protected DocNode newInstance() {
        // The copy receives only this element's name.
        return new CTTransitionStartSoundAction(this.name);
    }
}
