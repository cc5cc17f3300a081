/*
 * Holds only fields and no logic; both ends of the changed range start at -1, before any change is
 * recorded.
 */
package com.tf.thinkdroid.common.text;

import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

/**
 * What a TFTextView has to report to the input method: the text changed since the last report
 * (range and length change), whether the selection changed, and the batch edits open.
 */
final class ExtractState {
    ExtractedTextRequest extractedTextRequest;
    /** the text reported to the input method */
    final ExtractedText extractedText = new ExtractedText();
    /**
     * Count of batch edits that were begun and not yet ended.
     */
    int batchEditNesting;
    boolean contentChanged;
    boolean cursorChanged;
    boolean selectionModeChanged;
    /**
     * Both ends start at -1 and stay there until a change is recorded.
     */
    int changedStart = -1;
    int changedEnd = -1;
    int changedDelta;
    /** the length change the last report carried */
    int textLengthDelta;

    ExtractState(byte ignored) {
    }
}
