/*
 * An EditText with one added switch over its IME options; the three constructors only pass through
 * to EditText.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The app's text field: it can keep the keyboard from switching to the full-screen extract
 * editor (in landscape), so the document stays visible while typing.
 */
public class TFCommonEditText extends EditText {

    public TFCommonEditText(Context context) {
        super(context);
    }

    public TFCommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TFCommonEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDisableExtractUI(boolean disable) {
        if (disable) {
            // ORs in only the no-extract bit, so other IME options such as an editor action stay
            // as they were.
            setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else {
            // Clears only that bit, leaving the other options unchanged.
            setImeOptions(getImeOptions() & ~EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }
}
