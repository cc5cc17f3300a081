/*
 * Pairs the field sought, by Format.Field attribute or by index, with the begin and end offsets
 * recorded once it is found.
 */
package com.tf.common.util.format;

import java.text.Format;

/**
 * The field looked for (by attribute, or else by index) and the span found for it.
 */
final class FieldPositionState {
    Format.Field field;
    int index;
    int begin;
    int end;

    FieldPositionState(Format.Field field, int index) {
        this.field = field;
        this.index = index;
    }
}
