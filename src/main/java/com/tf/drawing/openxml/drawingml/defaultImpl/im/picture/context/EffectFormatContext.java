/*
 * Holds the outer shadow of a theme effect style and copies it deeply, so a shape can change its
 * copy without touching the theme.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

/**
 * An effect style of a theme (a:effectStyle): the shadow it gives.
 */
public class EffectFormatContext {

    /** the outer shadow of the style, or null */
    public ShadowFormatContext shadowFormatContext = null;

    /**
     * @return a copy holding a copy of the shadow
     */
    public final EffectFormatContext copy() {
        EffectFormatContext copy = new EffectFormatContext();
        // A missing shadow stays null in the copy.
        if (shadowFormatContext != null) {
            copy.shadowFormatContext = shadowFormatContext.copy();
        }
        return copy;
    }
}
