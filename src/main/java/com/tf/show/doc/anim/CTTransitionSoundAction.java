/*
 * Models a transition's sound action as a DocElement with two optional children. The "stSnd" child
 * is the start sound and the "endSnd" child is an empty end-sound marker. Each getter or setter
 * pair reads or replaces the child node kept under one of those names.
 */
package com.tf.show.doc.anim;

/**
 * The sound action of a transition (CT_TransitionSoundAction).
 */
public class CTTransitionSoundAction extends DocElement {

    /**
     * The annotation names the class expected for the child stored under this key.
     */
    @Information("com.tf.show.doc.anim.CTTransitionStartSoundAction")
    private static final String START_SOUND = "stSnd";

    @Information("com.tf.show.doc.anim.CTEmpty")
    private static final String END_SOUND = "endSnd";

    public CTTransitionSoundAction(String name) {
        super(name);
    }

    public CTTransitionStartSoundAction getStartSound() {
        // The cast throws ClassCastException if a node of another class was stored under "stSnd".
        return (CTTransitionStartSoundAction) getChildNode(START_SOUND);
    }

    public void setStartSound(CTTransitionStartSoundAction value) {
        setChildNode(START_SOUND, value);
    }

    public CTEmpty getEndSound() {
        return (CTEmpty) getChildNode(END_SOUND);
    }

    public void setEndSound(CTEmpty value) {
        setChildNode(END_SOUND, value);
    }

    @Override
    protected DocNode newInstance() {
        // Only the element name is passed on, so the new instance starts from the constructor's
        // state.
        return new CTTransitionSoundAction(this.name);
    }
}
