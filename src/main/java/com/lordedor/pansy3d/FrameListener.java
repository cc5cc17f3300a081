package com.lordedor.pansy3d;

/** Called on the render thread before each frame with the transition's progress (0..1). */
public interface FrameListener {
    /** Returns true when it consumed the frame. */
    boolean onFrame(float progress);
}
