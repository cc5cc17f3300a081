/*
 * Tints an ImageButton with the toolbar touch colour when it is pressed, and clears the tint on
 * release or cancel. Any other view instead gets a transparent background on release. It always
 * returns false, so the view's own click and long-click handling still receives every event.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.show.common.R;

public final class ToolbarTouchListener implements View.OnTouchListener
{
    @Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
            	if (v instanceof ImageButton)
				{
					Context ctx = v.getContext();
					int color = ctx.getResources().getColor(R.color.show_slide_show_toolbar_touch_color);
					((ImageButton)v).setColorFilter(color);
				}
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (v instanceof ImageButton)
				{
					((ImageButton)v).clearColorFilter();
				}
				else
				{
					// For views that are not image buttons nothing changes on press; only the
					// background is reset here.
					v.setBackgroundColor(Color.TRANSPARENT);
				}
                break;
            default:
                break;
        }
        return false;
	}
}
