/*
 * An action bar image button. Clicks are forwarded to the ActionItem that the activity has
 * registered under this view's id. pressedDrawable is shown as the background while the button is
 * touched, and the button is greyed out while disabled.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionItem;

public class ActionbarIconButton  extends ImageView implements View.OnClickListener {
    private Drawable pressedDrawable;
    private ActionFrameWorkActivity activity;

    /**
     * Multiplying by light grey darkens every channel of the icon; the filter is static because it
     * holds no per-button state.
     */
    private static final ColorFilter disabledFilter =   new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);

    protected ActionbarIconButton() {
        super(null);
    }

    @Override
    public void onClick(View view) {
        // With no activity set a click does nothing, and an id with no registered action is also
        // ignored.
        if (this.activity == null)
            return;
        ActionItem action = this.activity.getAction(getId());
        if (action != null)
            action.onClick(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = false;

        // A disabled button returns false without calling super, so it neither consumes the
        // gesture nor triggers onClick.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The pressed background stays until an up, cancel or outside event clears it.
                    setBackgroundDrawable(pressedDrawable);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackgroundDrawable(null);
                    break;
                case MotionEvent.ACTION_CANCEL:
                // ACTION_OUTSIDE clears the background just like a cancel.
                case MotionEvent.ACTION_OUTSIDE:
                    setBackgroundDrawable(null);
                default:
                    break;
            }
            b=super.onTouchEvent(event);
        }
        return b;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            clearColorFilter();
            setAlpha(255);
        } else {
            setColorFilter(disabledFilter);
            // An alpha of 128 out of 255 shows the filtered image at about half opacity; enabling
            // removes the filter and restores full opacity.
            setAlpha(128);
        }
    }

}
