/*
 * Holds one public RenderEngine reference for a host; it stores nothing else.
 */
package com.lordedor.pansy3d;

import com.lordedor.pansy3d.engine.RenderEngine;

/** Holds the 3D transition renderer's engine for its host (the slide show's transition animator). */
public final class Pansy3dController {
    public RenderEngine engine;
}
