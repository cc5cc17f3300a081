/*
 * An image button for the finder bar that sets its image and content description at construction
 * and dims itself to 40% opacity when disabled, returning to full opacity when enabled.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageButton;

public final class FinderImageButton extends ImageButton {
    /**
     * finderView
     */
    final FinderView owner;

    // Package-visible constructor; the extra argument is unused.
    FinderImageButton(FinderView view, Context context, int src, String contentDescription, byte unused) {
        this(view, context, src, contentDescription);
    }

    /**
     * Constructor
     * @param context
     */
    FinderImageButton(FinderView view, Context context, int src, String contentDescription) {
        super(context);
        this.owner = view;
        // The gravity is applied to the owning FinderView, not to this button, and is set again
        // each time a button is built.
        this.owner.setGravity(Gravity.CENTER);
        setImageResource(src);
        setContentDescription(contentDescription);
    }

    /*
     * Set the enabled state of this view.
     * @see android.view.View#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha follows the enabled state, so a disabled button looks faded as well as ignoring
        // input.
        if (enabled) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.4f);
        }
    }
}
