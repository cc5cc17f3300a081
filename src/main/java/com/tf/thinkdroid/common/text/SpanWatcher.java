/*
 * Funnels both listener interfaces into the view. Text callbacks go to the view's before, during
 * and after handlers in the platform's order, and all three span callbacks go to the single
 * handleSpanChanged.
 */
package com.tf.thinkdroid.common.text;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;

/**
 * Set on a TFTextView's spannable text: tells the view of every change of the text and of its
 * spans (selection, composing range), also those made by the input method.
 */
final class SpanWatcher implements TextWatcher, android.text.SpanWatcher {
    final TFTextView view;

    SpanWatcher(TFTextView view, byte ignored) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        view.notifyBeforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        view.handleTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.notifyAfterTextChanged(s);
    }

    @Override
    public void onSpanChanged(Spannable buf, Object what, int s, int e, int st, int en) {
        view.handleSpanChanged(buf, what, s, e, st, en);
    }

    @Override
    public void onSpanAdded(Spannable buf, Object what, int s, int e) {
        // A new span has no old range, so -1, -1 stands in for it.
        view.handleSpanChanged(buf, what, -1, -1, s, e);
    }

    @Override
    public void onSpanRemoved(Spannable buf, Object what, int s, int e) {
        // A removed span has no new range, so -1, -1 fills the new side; the -1 pair shows
        // handleSpanChanged which side is absent.
        view.handleSpanChanged(buf, what, s, e, -1, -1);
    }
}
