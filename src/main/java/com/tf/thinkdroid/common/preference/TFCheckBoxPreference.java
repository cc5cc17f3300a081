/*
 * Adds one step after the platform binds the row: the summary TextView is made multi-line, up to
 * five lines. The three constructors only pass through to CheckBoxPreference.
 */
package com.tf.thinkdroid.common.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The check box preference of the viewers' settings screens: a CheckBoxPreference whose summary
 * may run over several lines.
 */
public class TFCheckBoxPreference extends CheckBoxPreference {

    public TFCheckBoxPreference(Context context) {
        super(context);
    }

    public TFCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TFCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        // super must run first so the row's views are bound before the summary is changed.
        super.onBindView(view);
        View summary = view.findViewById(android.R.id.summary);
        // If the layout has no TextView with the platform summary id, the row is left as it is.
        if (summary instanceof TextView) {
            ((TextView) summary).setSingleLine(false);
            ((TextView) summary).setMaxLines(5);
        }
    }
}
