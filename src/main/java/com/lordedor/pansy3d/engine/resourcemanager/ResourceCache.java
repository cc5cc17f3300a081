/*
 * Maps keys to cached resources in a plain HashMap; putting a key that is already present replaces
 * its entry.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import java.util.HashMap;

/** The GPU objects that must be released when the GL context goes away, by key. */
public final class ResourceCache {
    public final HashMap<String, CachedResource> entries = new HashMap<String, CachedResource>();
}
