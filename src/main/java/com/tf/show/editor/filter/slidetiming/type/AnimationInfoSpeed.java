/*
 * Named animation speeds, each with a duration that forValue matches exactly, plus two negative
 * values for the until-next-click and until-end-of-slide choices.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * Speed of animation info
 *
 */
public enum AnimationInfoSpeed {
    VerySlow(5000),
    Slow(3000),
    Medium(2000),
    Fast(1000),
    VeryFast(500),
    UntilNextClick(-1),
    UntilEndOfSlide(-2);

    public int value;

    private AnimationInfoSpeed(int value) {
        this.value = value;
    }

    public static AnimationInfoSpeed forValue(int value) {
        for (AnimationInfoSpeed speed : AnimationInfoSpeed.values()) {
            if (speed.value == value) {
                return speed;
            }
        }

        return null;
    }
}
