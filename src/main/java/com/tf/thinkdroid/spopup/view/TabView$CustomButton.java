/*
 * Tab-bar button: a LinearLayout holding one centred, white, 12sp label. Its height comes from
 * SpopupResources, and it has margins on its top and right. The touch handler shows the pressed
 * background on down and puts back the normal one on move, up, cancel or outside. It then leaves
 * click detection to the LinearLayout, which calls this button's own onClick. That onClick is
 * empty here.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.SpopupResources;

public class TabView$CustomButton extends LinearLayout implements View.OnClickListener {
	private Drawable pressedBackground;
	private Drawable normalBackground;
	final TabView tabView;

    protected TabView$CustomButton(TabView owner, Context context, String text, Drawable background, Drawable pressedBackground) {
        super(context);

		tabView = owner;
        // A height of 0 from resources falls back to WRAP_CONTENT, so the button sizes itself to
        // its label.
        int height = (int) SpopupResources.getTabButtonHeight(context);

        if (height == 0) {
            height = LayoutParams.WRAP_CONTENT;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // The margins put 2.5 dp above the button and 7 dp to its right, which spaces the buttons
        // in a row.
        layoutParams.setMargins(0, (int) DeviceUtils.dpToPxFloat(context, 2.5f), DeviceUtils.dpToPx(context, 7), 0);
        this.setLayoutParams(layoutParams);

        this.setBackgroundDrawable(background);
        this.setGravity(Gravity.CENTER);
        // The button is its own listener, so a click reaches onClick below.
        this.setOnClickListener(this);

        normalBackground = background;
        this.pressedBackground = pressedBackground;

        TextView nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(text);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(12);
        nameView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        nameView.setPadding(SpopupResources.getTabViewButtonPadding(context), 0, SpopupResources.getTabViewButtonPadding(context), 0);

        this.addView(nameView);
    }

    /**
     * A disabled button returns false before any background change, so it gets neither press
     * feedback nor a click.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                invalidate();
                // A null pressed background, as the tab container passes, leaves the current
                // background in place.
                if (pressedBackground != null) {
                    setBackgroundDrawable(pressedBackground);
                }
                break;
            // Any move puts the normal background back, so the pressed look lasts only until the
            // finger shifts.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                invalidate();
                if (normalBackground != null) {
                    setBackgroundDrawable(normalBackground);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void onClick(View v) {
    }

}
