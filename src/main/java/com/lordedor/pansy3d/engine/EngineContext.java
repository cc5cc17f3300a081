/*
 * Bundles the program, mesh, texture and resource caches, each created once with the object, and
 * gives the first three one shared Android context.
 */
package com.lordedor.pansy3d.engine;

import android.content.Context;

import com.lordedor.pansy3d.engine.resourcemanager.MeshCache;
import com.lordedor.pansy3d.engine.resourcemanager.ProgramCache;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceCache;
import com.lordedor.pansy3d.engine.resourcemanager.TextureManager;

/**
 * The GL resources the transition models share: compiled shader programs, named meshes and the
 * texture uploader, all bound to one Android context. Built by the RenderEngine.
 */
public class EngineContext {
    public Context context;
    public final ProgramCache programCache = new ProgramCache();
    public final MeshCache meshCache = new MeshCache();
    public final TextureManager textureManager = new TextureManager();
    public final ResourceCache resourceCache = new ResourceCache();

    /**
     * Leaves every cache's context null until setContext is called.
     */
    public EngineContext() {
    }

    public EngineContext(Context context) {
        setContext(context);
    }

    /**
     * Copies the context into each cache so they all load from the same one; ResourceCache takes
     * no context.
     */
    public final void setContext(Context context) {
        this.context = context;
        programCache.context = context;
        meshCache.context = context;
        textureManager.context = context;
    }
}
