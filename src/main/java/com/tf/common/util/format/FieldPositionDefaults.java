/*
 * A single static FieldPosition for field 0, shared by every caller instead of each making its
 * own.
 */
package com.tf.common.util.format;

import java.text.FieldPosition;

/**
 * Field positions for callers that don't need one.
 */
final class FieldPositionDefaults {
    static final FieldPosition DEFAULT = new FieldPosition(0);

    private FieldPositionDefaults() {
    }
}
