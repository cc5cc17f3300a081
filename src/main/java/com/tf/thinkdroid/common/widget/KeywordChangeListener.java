/*
 * Two callbacks, one for the search text and one for the replacement, each handed the new text.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Told when the find bar's keyword or replacement text changes.
 */
public interface KeywordChangeListener {
    void onKeywordChange(CharSequence keyword);

    void onReplaceKeywordChange(CharSequence replaceKeyword);
}
