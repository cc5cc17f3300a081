/*
 * Each context registers itself with the shared engine when it is made, and the engine holds it
 * weakly, so that MakeActors can later set rootActor in every context whose session it builds.
 */
package com.lordedor.animation;

/**
 * What one slide's animation runs with: the engine, the root actor the built timing tree plays
 * under (0 until MakeActors), the session that plays it, the shape variables it animates and the
 * factory the tree was built in.
 */
public final class AnimationContext {
    public final AnimationEngine engine;
    public long rootActor = 0L;
    public AnimationSession session;
    public ShapeAnimationState shapeState;
    public AnimationHandle actorFactory;

    public AnimationContext() {
        this.engine = AnimationEngine.getInstance();
        engine.addContext(this);
    }
}
