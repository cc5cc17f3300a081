/*
 * Turns each frame into an update with the elapsed seconds, followed by the owner's drawing call,
 * always in that order.
 */
package com.lordedor.pansy3d.engine.scene;

/**
 * Draws a SceneObject for the engine: on each frame advances it by the elapsed time and lets it
 * issue its draw calls (SceneObject.onCreate draws in this version).
 */
public final class SceneRenderer {
    final SceneObject owner;
    private long lastFrame = 0;

    public SceneRenderer(SceneObject owner) {
        this.owner = owner;
    }

    public final void drawFrame() {
        long now = System.nanoTime();
        // On the first frame lastFrame is still 0, so delta is 0. After that, nanoseconds become
        // seconds: 16,666,667 ns gives about 0.0167 s.
        float delta = lastFrame == 0 ? 0 : (now - lastFrame) / 1.0e9f;
        lastFrame = now;
        owner.update(delta);
        owner.onCreate();
    }
}
