/*
 * Builds a session whose context points back at it, owns a fresh ShapeAnimationState and uses an
 * AnimationHandle as actor factory, then registers the session with the shared engine. release
 * drops that registration and zeroes the context's root actor.
 */
package com.lordedor.animation;

/** A playing of one slide's timing tree; the engine knows it by handle. */
public final class AnimationSession {
    public final AnimationEngine engine;
    public final long handle;
    public final AnimationContext context;
    public ShapeAnimationState shapeState;

    public AnimationSession() {
        this.engine = AnimationEngine.getInstance();
        this.context = new AnimationContext();
        this.context.session = this;
        this.shapeState = new ShapeAnimationState();
        this.context.shapeState = this.shapeState;
        this.context.actorFactory = new AnimationHandle();
        // Registration runs after the context is fully wired, so the handle is the last field set.
        this.handle = engine.register(this);
    }

    public final void release() {
        engine.unregister(handle);
        context.rootActor = 0L;
    }
}
