/*
 * GL engine stand-in. The pansy3d 3D transition renderer (a GLES 2.0 engine driven from a
 * GLSurfaceView) is not rebuilt here: this host (Robolectric) has no GL context. initialize keeps
 * what it is given, reports onInitFailed to the listener and returns false, so the transition
 * animator stays not running and slides advance without the 3D transition, as its own failure
 * path already does.
 */
package com.lordedor.pansy3d.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.lordedor.pansy3d.EngineOptions;
import com.lordedor.pansy3d.FrameListener;
import com.lordedor.pansy3d.transitions.TransitionController;
import com.lordedor.pansy3d.transitions.models.ModelTransition;
import com.lordedor.sidetransition.TransitionInitListener;

/**
 * Owns one EngineContext and one TransitionController for its whole life; both exist before
 * initialize and, being final, are never replaced.
 */
public final class RenderEngine {
    /** The shared GL resources (programs, meshes, textures, cached GPU objects). */
    public final EngineContext resources = new EngineContext();
    /** The transition scenes; its model is the ModelTransition that plays. */
    public final TransitionController transitions = new TransitionController();
    public GLSurfaceView surfaceView;
    public FrameListener frameListener;
    public EngineOptions options;
    public boolean released = false;
    public boolean initialized = false;

    /**
     * Would create the GL renderer on the surface view; without a GL context it reports the
     * failure to the listener and returns false.
     */
    public final boolean initialize(Context context, GLSurfaceView view, TransitionInitListener listener,
            EngineOptions options) {
        this.surfaceView = view;
        this.options = options;
        // Passes the context on to the program, mesh and texture caches.
        this.resources.setContext(context);
        // Reset on every call, so a caller that checks initialized afterwards sees false.
        this.initialized = false;
        // With a null listener, the failure shows only in the false return value.
        if (listener != null) {
            listener.onInitFailed();
        }
        return false;
    }

    /** The transition model that plays, or null before one is set up. */
    public final ModelTransition getActiveModel() {
        // Reads the controller's model field directly, so the answer follows whatever value was
        // last stored there.
        return transitions.model;
    }
}
