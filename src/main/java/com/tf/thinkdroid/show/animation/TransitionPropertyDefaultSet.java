/*
 * Builds a fixed table of 58 presets once, in the static initializer. Preset i has transitionId i,
 * speed 0.5 and flag 0, so presets differ only by their id.
 */
package com.tf.thinkdroid.show.animation;

/**
 * The transition presets, by the index TransitionInfoProvider works out from a slide's transition
 * element: each gives the transition id the slide show plays (the same number: 0 none, 49 to 57
 * the 3D transitions of the GL engine), its speed in seconds when the file gives none (the file
 * format's default speed, fast: 0.5 s) and its direction flag when the element has no direction
 * (0).
 */
public final class TransitionPropertyDefaultSet {

    /** One more than the largest index the provider uses. */
    private static final int COUNT = 58;

    private static final TransitionPropertyDefaultSet[] PRESETS = new TransitionPropertyDefaultSet[COUNT];

    static {
        for (int i = 0; i < COUNT; i++) {
            PRESETS[i] = new TransitionPropertyDefaultSet(i, 0.5f, 0);
        }
    }

    public final int transitionId;
    public final float speed;
    public final int flag;

    private TransitionPropertyDefaultSet(int transitionId, float speed, int flag) {
        this.transitionId = transitionId;
        this.speed = speed;
        this.flag = flag;
    }

    /** The presets by index (a copy). */
    public static TransitionPropertyDefaultSet[] values() {
        // clone gives a new array, so a caller that replaces entries leaves PRESETS unchanged; the
        // preset objects themselves are shared, and their fields are final. For example,
        // values()[52].transitionId is 52.
        return PRESETS.clone();
    }
}
