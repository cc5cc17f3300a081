/*
 * Nine choices: None, counts 1 to 5 and 10, or until the next click or the end of the slide.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * How often an animation repeats.
 */
public enum AnimationInfoRepeat {
    None, Count1, Count2, Count3, Count4, Count5, Count10, UntilNextClick, UntilEndofSlide
}
