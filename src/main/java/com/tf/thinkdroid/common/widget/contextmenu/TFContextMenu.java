/*
 * Shows a row of item views in a popup whose content is a HorizontalScrollView and whose
 * background is a TFContextMenuArrowDrawable drawing the balloon and arrow. showAt moves the
 * visible items into a fresh row, pads the arrow's side, measures, caps the width, flips a bottom
 * arrow to the top when there is no room above, then places the window so the arrow meets the
 * point. A static field holds the menu last shown, so showing one dismisses the other.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.TFPopupWindow;

import java.util.Vector;

/**
 * A context menu of text buttons in a balloon whose arrow points at the place it belongs to
 * (1 arrow on top, 2 at the bottom, 3 on the left, 4 on the right). Only one context menu shows
 * at a time.
 */
public class TFContextMenu extends TFPopupWindow {

    /**
     * Cleared by dismiss only when it still points at that menu, so dismissing an older menu
     * leaves the newer one tracked.
     */
    private static TFContextMenu current;

    protected final Vector<View> items = new Vector<View>();
    protected HorizontalScrollView scrollView;
    protected LinearLayout contentLayout;
    protected int arrowDirection;

    public TFContextMenu(Context context) {
        super(context, null);
    }

    @Override
    protected void initWindow(Context context, android.util.AttributeSet attrs) {
        activity = (android.app.Activity) context;
        handler = new android.os.Handler();
        popupWindow = new PopupWindow(context, attrs);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // showAt later sets the drawable's arrowType, arrowX and arrowY for each show.
        background = new TFContextMenuArrowDrawable(this);
        popupWindow.setBackgroundDrawable(background);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalFadingEdgeEnabled(true);
        scrollView.setFadingEdgeLength((int) ContextMenuDimens.getFadingEdgeLength(context));
        popupWindow.setContentView(scrollView);
    }

    /** @return whether a context menu shows */
    public static boolean isAnyShowing() {
        return current != null && current.isShowing();
    }

    /** closes the context menu that shows */
    public static void dismissCurrent() {
        if (current != null) {
            current.dismiss();
        }
    }

    public void addItem(View item) {
        items.add(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Shows the menu with its arrow at (rawX, rawY) on the screen.
     */
    @Override
    public void showAt(View anchor, int arrowDirection, int rawX, int rawY) {
        if (popupWindow.isShowing()) {
            return;
        }
        dismissCurrent();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        for (View item : items) {
            // An item may still sit in the previous show's row, and a view with a parent cannot be
            // added again (addView throws IllegalStateException).
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            if (item.getVisibility() == View.VISIBLE) {
                layout.addView(item);
            }
        }
        scrollView.removeAllViews();
        scrollView.addView(layout);
        contentLayout = layout;
        applyArrowLayout(arrowDirection);

        // Measured after the padding is set, so the size includes the arrow's room; right and
        // bottom serve as width and height.
        Rect size = DeviceUtils.measureView(popupWindow.getContentView());
        int w = Math.min(size.right, (int) ContextMenuDimens.getMaxWidth(activity));
        int h = size.bottom;
        int direction = arrowDirection;
        // E.g. a 120 px menu with a 20 px arrow at rawY 100: 100 < 140, so it opens below with the
        // arrow on top; h is kept, as the arrow's room only moves from bottom to top.
        if (direction == 2 && rawY < h + ContextMenuDimens.getOffset(activity)) {
            // no room above the point: the menu goes below it
            direction = 1;
            applyArrowLayout(direction);
        }
        TFContextMenuArrowDrawable bg = (TFContextMenuArrowDrawable) background;
        bg.arrowType = direction;
        bg.arrowX = rawX;
        bg.arrowY = rawY;

        int x;
        int y;
        // Puts the arrow's side on the point: arrow 1 centres the menu below it, 2 above it, 3 to
        // its right, any other to its left. E.g. arrow 2, rawX 500, w 300, h 120 gives (350, rawY
        // - 120).
        switch (direction) {
            case 1:
                x = rawX - w / 2;
                y = rawY;
                break;
            case 2:
                x = rawX - w / 2;
                y = rawY - h;
                break;
            case 3:
                x = rawX;
                y = rawY - h / 2;
                break;
            default:
                x = rawX - w;
                y = rawY - h / 2;
                break;
        }
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Only x is clamped: on a 1080 px screen with w 300, 900 becomes 780 and -40 becomes 0.
        x = Math.max(0, Math.min(x, screenWidth - w));
        popupWindow.setWidth(w);
        popupWindow.setHeight(h);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        current = this;
    }

    /**
     * Makes room in the balloon for the arrow on its side.
     */
    void applyArrowLayout(int direction) {
        // Every side gets the base padding and the arrow's side also the arrow height; e.g.
        // direction 3 makes left the horizontal padding plus the arrow height.
        arrowDirection = direction;
        int pad = (int) ContextMenuDimens.getVerticalPadding(activity);
        int side = (int) ContextMenuDimens.getHorizontalPadding(activity);
        int arrow = (int) ContextMenuDimens.getOffset(activity);
        int left = side;
        int top = pad;
        int right = side;
        int bottom = pad;
        switch (direction) {
            case 1:
                top += arrow;
                break;
            case 2:
                bottom += arrow;
                break;
            case 3:
                left += arrow;
                break;
            default:
                right += arrow;
                break;
        }
        View content = popupWindow.getContentView();
        if (content.getPaddingLeft() != left || content.getPaddingTop() != top
                || content.getPaddingRight() != right || content.getPaddingBottom() != bottom) {
            content.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (current == this) {
            current = null;
        }
    }
}
