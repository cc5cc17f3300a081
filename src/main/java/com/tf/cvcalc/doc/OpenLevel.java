/*
 * An immutable pair of an outline level and the index at which that level opened.
 */
package com.tf.cvcalc.doc;

/**
 * An outline level that OutlineBuilder has opened and not yet closed: its level and first index.
 */
final class OpenLevel {
    final byte level;
    final int start;

    OpenLevel(OutlineBuilder builder, byte level, int start) {
        this.level = level;
        this.start = start;
    }
}
