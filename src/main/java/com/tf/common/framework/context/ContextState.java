/*
 * Wraps ItemSet's contains and add under two pairs of names. has and isEnabled both test, and set
 * and enable both add, so the two pairs are interchangeable.
 */
package com.tf.common.framework.context;

/**
 * An item set asked with has/set or isEnabled/enable.
 */
public class ContextState extends ItemSet {

    public final boolean has(ContextItem item) {
        return contains(item);
    }

    public final void set(ContextItem item) {
        add(item);
    }

    public final boolean isEnabled(ContextItem item) {
        return contains(item);
    }

    public final void enable(ContextItem item) {
        add(item);
    }
}
