/*
 * Five effect classes; their ordinals follow declaration order, Entrance 0 to MediaCall 4.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * The class of a preset animation effect.
 */
public enum AnimationEffectType {
    Entrance, Emphasis, Exit, MotionPaths, MediaCall
}
