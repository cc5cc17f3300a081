/*
 * Registers one AnimationEngine.Factory per handle with the shared engine and keeps the returned
 * id; every setter looks that factory up again and writes onto its current node, silently doing
 * nothing when no node is current.
 */
package com.lordedor.animation;

/**
 * The builder a slide's timing tree is described into (SlideAnimationParser): the engine's Set*
 * calls take this handle's nodeId and fill the node being described; the few values that are not
 * engine calls (duration, repeat, motion offset, colour) go straight onto that node here.
 */
public final class AnimationHandle {
    public final AnimationEngine engine;
    public final long handle;
    /** The handle id the engine calls are keyed by. */
    public final long nodeId;

    public AnimationHandle() {
        this.engine = AnimationEngine.getInstance();
        // Because nodeId is this same id, engine calls keyed by nodeId reach this factory.
        this.handle = engine.register(new AnimationEngine.Factory());
        this.nodeId = handle;
    }

    final AnimationEngine.Factory factory() {
        // The cast holds because the constructor registered a Factory under this id.
        return (AnimationEngine.Factory) engine.lookup(handle);
    }

    /** Duration of the node being described, in milliseconds; indefinite waits for its children. */
    public final void setDuration(int millis, boolean indefinite) {
        AnimationEngine.Node n = factory().current;
        if (n != null) {
            // -1 marks indefinite; otherwise millis is stored unchanged.
            n.duration = indefinite ? -1 : millis;
        }
    }

    public final void setRepeatCount(int count, boolean indefinite) {
        AnimationEngine.Node n = factory().current;
        if (n != null) {
            n.repeatCount = indefinite ? -1 : count;
        }
    }

    /** Motion by/to offset as fractions of the slide (percent values of the document). */
    public final void setMotionOffset(double dx, double dy) {
        AnimationEngine.Node n = factory().current;
        if (n != null) {
            // Percent values become fractions, e.g. 25 and -50 give 0.25 and -0.5.
            n.motionBy = new double[] { dx / 100.0, dy / 100.0 };
        }
    }

    public final void setRgb(char r, char g, char b) {
        AnimationEngine.Node n = factory().current;
        if (n != null) {
            // Only each char's low byte counts, with alpha forced opaque: r=0x12, g=0x34, b=0x56
            // gives 0xFF123456.
            n.color = 0xFF000000L | ((long) (r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
        }
    }

    /**
     * Every method reaches the factory through this registration.
     */
    public final void release() {
        engine.unregister(handle);
    }
}
