/*
 * Three start triggers, with ordinals 0 to 2 in the order declared.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * When an animation starts.
 */
public enum AnimationInfoNodeType {
    OnClick, WithPrevious, AfterPrevious
}
