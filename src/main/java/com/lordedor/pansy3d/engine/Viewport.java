/*
 * Lets a model ask for another frame without knowing the view.
 */
package com.lordedor.pansy3d.engine;

/** The surface a scene draws on; models ask it for another frame. GLSurfaceView answers it in the engine. */
public interface Viewport {
    void requestRender();
}
