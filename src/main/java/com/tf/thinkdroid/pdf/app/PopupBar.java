package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.tf.thinkdroid.pdf.lib.R;

/** Popup menu bar. */
public final class PopupBar extends PopupWindow {

    /** Describes popup bar items. */
    PopupBar$PopupBarView view;

    /** An anchor view. */
    private View anchor;

    /**
     * @param anchor an anchor view
     * @param itemIds menu item ids
     * @param descriptions menu item description
     * @param touchable whether focusable and touchable outside
     * @param orientation the orientation flags
     * @param listener selection event listener
     */
    PopupBar(View anchor, int[] itemIds, String[] descriptions, boolean touchable, int orientation, SelectionListener listener) {
        // touchable drives both focus and dismissal by outside touches. The bar itself is always
        // touchable.
        super(anchor.getContext());
        
        this.anchor = anchor;
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(null);
        setFocusable(touchable);
        setOutsideTouchable(touchable);
        // PopupBarView.onTouchEvent relies on isTouchable being true: any touch that misses a
        // button dismisses the bar.
        setTouchable(true);

        // A resource flag picks the drawable-background variant. showAtAnchor checks the same flag
        // to widen the gap.
        if(anchor.getResources().getBoolean(R.bool.drawable_context_menu))
            view = new PopupBar$DrawablePopupBarView(this, anchor.getContext(), itemIds, descriptions, orientation, listener);
        else
            view = new PopupBar$PopupBarView(this, anchor.getContext(), itemIds, descriptions, orientation, listener);
        
        setContentView(view);
    }

    /** Receives the index of the chosen item and its description ("" when there is none). */
    public interface Callback {
        void onClicked(int buttonIndex, String text);
    }

    /** As the listener form, reporting the item's position in itemIds instead of its id. */
    PopupBar(View anchor, final int[] itemIds, String[] descriptions, boolean touchable, int orientation, final Callback callback) {
        this(anchor, itemIds, descriptions, touchable, orientation, new SelectionListener() {
            public void onSelection(int id, String text) {
                int index = 0;
                while (index < itemIds.length && itemIds[index] != id) {
                    index++;
                }
                callback.onClicked(index, text);
            }
        });
    }

    /** Lets a dialog-style dismiss listener watch this bar; it is given no dialog. */
    public final void setOnDismissListener(final android.content.DialogInterface.OnDismissListener listener) {
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                listener.onDismiss(null);
            }
        });
    }
    
    /**
     * Shows this popup bar at the anchor view.
     * 
     * @param anchorAboveView the anchor point for above view
     * @param anchorBelowView the anchor point for below view
     */
    public final void showAtAnchor(Point anchorAboveView, Point anchorBelowView) {
        // Unspecified specs are enough because onMeasure always reports contentWidth/contentHeight
        // plus padding.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        
        if(anchor.getResources().getBoolean(R.bool.drawable_context_menu)) {
            // The drawable variant sits 20 px further from both anchor points.
            anchorAboveView.set(anchorAboveView.x, anchorAboveView.y - 20);
            anchorBelowView.set(anchorBelowView.x, anchorBelowView.y + 20);
        }
        
        boolean above;
        int anchorX, anchorY;
        int[] location;
        int x, y;
        
        location = new int[2];
        anchor.getLocationInWindow(location);
        
        // If the bar fits above the upper point (checked in anchor-view coordinates), it goes
        // there, e.g. height 120 at y 100 does not fit. The flag passed on is false here, so the
        // handle is drawn at the bar's bottom.
        if(anchorAboveView.y - height > 0) {
            above = false;
            anchorX = location[0] + anchorAboveView.x;
            anchorY = location[1] + anchorAboveView.y;
            x = anchorX - width / 2;
            y = anchorY - height;
        } else {
            above = true;
            anchorX = location[0] + anchorBelowView.x;
            anchorY = location[1] + anchorBelowView.y;
            x = anchorX - width / 2;
            y = anchorY;
        }
        
        // The bar is kept within the screen width. After clamping, the bar no longer centres on
        // the anchor.
        if(x < 0) {
            x = 0;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) view.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if(x + width > metrics.widthPixels) {
                x = metrics.widthPixels - width;
            }
        }

        // The handle position is passed relative to the bar's left edge, so it still points at the
        // anchor after clamping, e.g. anchorX 50, width 200: x clamps to 0, handle at 50.
        view.setAnchorPosition(above, anchorX - x);
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
    
}
