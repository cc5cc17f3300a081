/*
 * Holds one value per source object in a static map, guarded by locking on the map. The opener
 * registers a value, the reader looks it up, and the entry stays until remove is called.
 */
package com.tf.common.util;

import java.util.HashMap;

/**
 * Values handed from the code that opens a document to its reader, keyed by the document's
 * source (session): register before reading, get (and remove) in the reader.
 */
public final class ContextRegistry {
    private static final HashMap<Object, ContextRegistry> entries = new HashMap<Object, ContextRegistry>();

    private final Object value;

    private ContextRegistry(Object value) {
        this.value = value;
    }

    /**
     * A second register for an equal source replaces the first entry; keys are compared with
     * equals and hashCode.
     */
    public static void register(Object source, Object value) {
        synchronized (entries) {
            entries.put(source, new ContextRegistry(value));
        }
    }

    /** The entry of the source, or null when none was registered. */
    public static ContextRegistry get(Object source) {
        // get leaves the entry in place, so the map keeps the value until remove is called.
        synchronized (entries) {
            return entries.get(source);
        }
    }

    public static ContextRegistry getContext(Object source) {
        return get(source);
    }

    public static void remove(Object source) {
        synchronized (entries) {
            entries.remove(source);
        }
    }

    public Object getValue() {
        return value;
    }

    /** The value as the package storage it is for the presentation reader. */
    public Object getStorage() {
        // Returns the same object as getValue; callers cast it.
        return value;
    }
}
