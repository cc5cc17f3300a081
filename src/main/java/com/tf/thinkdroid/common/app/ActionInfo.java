/*
 * Immutable holder that pairs an integer code and a label with two untyped objects, each set once
 * by the constructor.
 */
package com.tf.thinkdroid.common.app;

public final class ActionInfo {
    private final int code;
    final String label;
    private final Object payload, extra;

    public ActionInfo(int code, String label, Object payload, Object extra) {
        this.code = code;
        this.label = label;
        this.payload = payload;
        this.extra = extra;
    }
}
