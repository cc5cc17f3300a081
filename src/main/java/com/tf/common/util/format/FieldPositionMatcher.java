/*
 * Records into a shared FieldPositionState the span of the first field report that matches its
 * target. Once it has stored a non-empty span it ignores all later reports; an empty span (begin
 * equal to end) is stored but leaves matching open.
 */
package com.tf.common.util.format;

import java.text.Format;

final class FieldPositionMatcher implements FieldPositionListener {

    /**
     * 한번이라도 변경됐는지 여부.
     */
    private boolean changed;

    final FieldPositionState state;

    private FieldPositionMatcher(FieldPositionState state) {
        this.state = state;
    }

    FieldPositionMatcher(FieldPositionState state, byte unused) {
        this(state);
    }

    @Override
    public final void matchField(Format.Field field, int begin, int end) {
        if (this.changed) return;

        if (this.state.field != null ? this.state.field.equals(field) : false) {
            this.state.begin = begin;
            this.state.end = end;
            this.changed = begin != end;
        }
    }

    @Override
    public final void matchFieldIndexed(int index, Format.Field field, int begin, int end) {
        if (this.changed) return;

        // With no target field set, a report matches when its index equals state.index; with a
        // field set, only field equality counts and the index is ignored.
        if (this.state.field != null ? this.state.field.equals(field) : index == this.state.index) {
            this.state.begin = begin;
            this.state.end = end;
            this.changed = begin != end;
        }
    }
}
