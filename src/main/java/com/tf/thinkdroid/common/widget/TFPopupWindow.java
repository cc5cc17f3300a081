/*
 * Wraps a PopupWindow: initWindow builds it unfocusable and told of outside touches, with a
 * ContentWrapper as its content, and the other methods forward content, size, background and
 * animation to the two. Sizes from setSize go to both the wrapper and the window; when none was
 * set, showAt falls back to the wrap width and height.
 */
package com.tf.thinkdroid.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tf.thinkdroid.common.widget.popup.ContentWrapper;

/**
 * A popup over an activity: its content goes in a ContentWrapper (which scrolls it, with scroll
 * buttons, when it is taller than the popup may be), shown at a place of the screen.
 */
public class TFPopupWindow {
    /**
     * Set by casting the constructor's context, so that context must be an Activity or
     * construction throws ClassCastException.
     */
    public Activity activity;
    public Handler handler;
    public PopupWindow popupWindow;
    public Drawable background;

    private ContentWrapper contentWrapper;
    /**
     * WRAP_CONTENT until changed; read only by showAt when the window has no size yet.
     */
    private int wrapWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int wrapHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public TFPopupWindow(Context context) {
        this(context, null);
    }

    public TFPopupWindow(Context context, AttributeSet attrs) {
        // initWindow runs from the constructor, so a subclass override runs before that subclass's
        // own field initialisers.
        initWindow(context, attrs);
    }

    /** makes the popup window (a subclass makes its own kind) */
    protected void initWindow(Context context, AttributeSet attrs) {
        activity = (Activity) context;
        handler = new Handler();
        popupWindow = new PopupWindow(context, attrs);
        // Not focusable, so the window behind keeps key input; outside touchable lets the popup be
        // told of touches outside it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        contentWrapper = new ContentWrapper(context);
        popupWindow.setContentView(contentWrapper);
    }

    /** @return the view that holds the content */
    public View getContentWrapper() {
        return contentWrapper;
    }

    public void setWrapWidth(int width) {
        wrapWidth = width;
    }

    public void setWrapHeight(int height) {
        wrapHeight = height;
    }

    public void setContentView(View view) {
        contentWrapper.setContentView(view);
    }

    public void setSize(int width, int height) {
        contentWrapper.setSize(width, height);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    /** shows scroll buttons with these images above and below the content */
    public void setScrollButtonDrawables(Drawable up, Drawable down) {
        contentWrapper.setScrollButtonDrawable(up, down);
        contentWrapper.setScrollView();
    }

    public void setAnimationStyle(int style) {
        popupWindow.setAnimationStyle(style);
    }

    public void setBackground(Drawable drawable) {
        background = drawable;
        popupWindow.setBackgroundDrawable(drawable);
    }

    /**
     * Shows the popup at (x, y) from the gravity's edges of the anchor's window.
     */
    public void showAt(View anchor, int gravity, int x, int y) {
        // A call while shown does nothing, even with a new place.
        if (popupWindow.isShowing()) {
            return;
        }
        // 0 is the PopupWindow's starting width, so unless setSize gave one the wrap width
        // applies; e.g. after setWrapWidth(300) the popup shows 300 wide.
        if (popupWindow.getWidth() == 0) {
            popupWindow.setWidth(wrapWidth);
        }
        if (popupWindow.getHeight() == 0) {
            popupWindow.setHeight(wrapHeight);
        }
        popupWindow.showAtLocation(anchor, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
