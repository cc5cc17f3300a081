/*
 * Pairs a fixed key with a program handle that can be replaced in place.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

/** A GPU object the engine keeps between frames (a compiled program) under its key. */
public final class CachedResource {
    public final String key;
    public ShaderProgram handle;

    public CachedResource(String key, ShaderProgram handle) {
        this.key = key;
        this.handle = handle;
    }
}
