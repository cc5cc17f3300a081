/*
 * A base class for touchable action bar items: a LinearLayout that, on click, runs the ActionItem
 * the hosting activity has registered under this view's id. Touch events are routed to the
 * onPressed, onReleased, onCancelled and onMove hooks, which subclasses override to draw feedback.
 * All of this is gated by the enabled field rather than the View's own flag. Programmatic
 * selection posts the same press or release hooks to run later on the UI thread. The constructor
 * also stores the context's Resources in PopupResourceHolder, which setUISet here and in other
 * classes reads.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.ThemeHighlightColor;
import com.tf.thinkdroid.common.widget.popup.PopupResourceHolder;

public abstract class TouchItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    protected Context context;
    protected ActionFrameWorkActivity activity = null;

    protected static final ColorFilter disabledFilter =   new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
    /**
     * Field initialisers use dpToPx; for example, an averageDpi of 240 gives a scale of 1.5, so 15
     * dp is 22.5 px, rounded to 23.
     */
    protected final int minSize = Math.round(dpToPx(15f));
    /**
     * Both paddings are replaced in the constructor on screens that DeviceUtils does not report as
     * large; only verticalPadding is applied to the view there.
     */
    protected int compactPadding = Math.round(dpToPx(5f));
    protected int verticalPadding = Math.round(dpToPx(5f));

    protected int textColor = Color.BLACK;
    protected int disabledTextColor = Color.LTGRAY;

    protected float textSize = 12;
    protected String title;
    protected int extraState;

    protected boolean enabled = true;
    
    protected Drawable icon = null;
    protected Drawable defaultIcon = null;

    /**
     * A flat fill, because both gradient stops are the same colour; onPressed uses it when no
     * selected background was set.
     */
    public GradientDrawable pressedBackground;

    protected Drawable selectedBackground = null;
    
    /**
     * The context must be an ActionFrameWorkActivity, or the cast throws ClassCastException. A
     * null itemId leaves the view without an id, so onClick asks getAction for View.NO_ID.
     */
    public TouchItem(Context context, Integer itemId, String title) {
        super(context);

        // This field is static and shared, so the most recently constructed TouchItem decides
        // which Resources every setUISet call reads.
        PopupResourceHolder.resources = context.getResources();
        this.context = context;
        this.activity = (ActionFrameWorkActivity)context;
        if (itemId != null)
            this.setId(itemId.intValue());
        this.title = title;

        this.setOnClickListener(this);
        // The long-click listener returns false, so a long press is never reported as handled.
        this.setLongClickable(true);
        this.setOnLongClickListener(this);

        if(DeviceUtils.isLargeScreen(context) == false) {
            compactPadding = DeviceUtils.dpToPx(context, 7);
            verticalPadding = DeviceUtils.dpToPx(context, 2);
        }
        int horizontalPadding = DeviceUtils.dpToPx(context, 8);
        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        DeviceUtils.isLargeScreen(this.context);
        this.pressedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x8833B5E5, 0x8833B5E5});
    }
    public abstract void setSelected(Object selected);

    public static float dpToPx(float dp){
        // Uses the display's average dpi over the 160 default. Multiplying by the scale gives
        // pixels.
        float scale= DisplayConfig.averageDpi/(float) DisplayMetrics.DENSITY_DEFAULT;
        return dp*scale;
    }

    public void setTitle(String title){
        this.title = title;
    }

    /**
     * After this call icon and defaultIcon always hold the same value; subclasses read this.icon
     * after calling super.
     */
    public void setIcon(Drawable icon) {
        if (icon != null) {
            this.icon = icon;
            this.defaultIcon = icon;
        } else {
            this.icon = null;
            this.defaultIcon = null;
        }
    }

    public void setUISet() {
        this.textColor = PopupResourceHolder.getTextColor();
        this.disabledTextColor = PopupResourceHolder.resources.getInteger(R.integer.disable_text_color);
        this.textSize = PopupResourceHolder.getTextSize();
    }

    @Override
    public void setSelected(boolean selected) {
        updateSelectedState(selected);
        super.setSelected(selected);
    }

    /**
     * View.post queues the hook on the UI thread's message queue, so it runs after setSelected
     * returns and after any events already queued.
     */
    protected void updateSelectedState(boolean selected) {

        if (selected) {
            post(new Runnable() {
                public void run() {
                    onPressed();
                }
            });
        } else {
            post(new Runnable() {
                public void run() {
                    onReleased();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if(!enabled){
            return;
        }

        ActionItem action = this.activity.getAction(getId());
        if (action != null){
            action.onClick(view);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // When disabled, the event is not passed to super, so onClick and onLongClick never fire
        // and false is returned.
        if (enabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onPressed();
                    break;
                case MotionEvent.ACTION_UP:
                    onReleased();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    onCancelled();
                    // falls through to the move handling
                case MotionEvent.ACTION_MOVE:
                    onMove();
                    break;
            }
            result = super.onTouchEvent(event);
        }

        return result;
    }
    
    public final void release() {
        // Lets callers clear press feedback outside a touch sequence.
        onReleased();
    }

    protected void onPressed() {
        
        // Falls back to pressedBackground the first time unless setSelectedBackground supplied a
        // drawable; later presses reuse whichever drawable is stored.
        if (this.selectedBackground == null) {
            selectedBackground = pressedBackground;
        }
        setBackgroundDrawable(selectedBackground);
    }

    protected void onReleased() {
        setBackgroundDrawable(null);
    }

    protected void onCancelled() {
        setBackgroundDrawable(null);
    }

    protected Drawable createBackground(boolean ondraw) {
        GradientDrawable newParam = new GradientDrawable();

        // Each call builds a new solid drawable in the theme highlight colour.
        newParam.setColor(ThemeHighlightColor.getHighlightColor(getContext()));
        
        return newParam;
    }

    @Override
    public void setEnabled(boolean enabled) {
    // The field is set first, so the isEnabled override below already reports the new value while
    // super.setEnabled runs.
    this.enabled = enabled;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        // Reports the field, so subclasses that skip super.setEnabled still control the state seen
        // here.
        return this.enabled;
    }
    
    public void setSelectedBackground(Drawable selectedbackground) {
        this.selectedBackground = selectedbackground;
    }

    protected void onMove(){
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
