/*
 * Gives every helper a field holding the engine's shared instance, fetched when the helper is
 * constructed.
 */
package com.lordedor.animation;

/** Access to the animation engine for the slide show's helpers (one engine serves every slide). */
public final class AnimationHelper {
    public final AnimationEngine engine = AnimationEngine.getInstance();
}
