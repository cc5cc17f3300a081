/*
 * Shows a horizontal row of item views, with separator images between them, inside a horizontal
 * scroll view, as a popup whose balloon background points an arrow at a screen point. Each time
 * showAt runs while the popup is hidden, it rebuilds the row from items, pads and measures it, may
 * flip a bottom arrow to the top, and places and sizes the popup from the arrow direction and
 * point. It stores the arrow type and point in the background drawable, which uses them to draw
 * the arrow; computeArrowOffset can move that point away from the screen edges. showAt also
 * registers a broadcast receiver and sets an alarm so the menu dismisses itself after closeTimeout
 * ms; hover events and resetCloseTimer push that deadline back.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.TFPopupWindow;

import java.util.Vector;

public class TFIconContextMenu extends TFPopupWindow
{
    /** The current layout for the menu */
    protected LinearLayout contentLayout;
    
    /** The direction of the arrow pointing towards the anchor */
    protected int arrowDirection;

    /** Scroll view that contains the menu content */
    protected HorizontalScrollView scrollView;

    /** X position the menu was shown at */
    protected int posX;

    /** Y position the menu was shown at */
    protected int posY;

    /** The width of the content */
    protected int contentWidth;

    /** Auto-hide flag */
    protected boolean autoHide;

    /** A list of views contained in the menu */
    protected Vector<View> items = new Vector<View>();
    
    /** The anchor view that caused the menu to be displayed */
    protected View anchorView;

    /** Alarm manager used for the close timer */
    protected AlarmManager alarmManager;
        
    /** The triggered intent by the menu timer */
    protected PendingIntent closePendingIntent;
    
    /** Handler for the close event */
    protected static Handler closeHandler;
    
    // Width for separators when showing Context Menu
    private int separatorsWidth = 0;
    /**
     * Width of the most recently measured separator image; each separator placed in showAt also
     * adds it to separatorsWidth.
     */
    private int separatorWidth = 0;
    
    /** Receiver for the close timer broadcast */
    public BroadcastReceiver closeReceiver = null;
    
    // Context Menu will be closed after these many milliseconds
    // automatically
    final int closeTimeout = 3500;

    /**
     * Set by resetCloseTimer; the close receiver dismisses only when strictly more than
     * closeTimeout ms have passed since this time.
     */
    private long lastShownTime = 0;

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public TFIconContextMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }    

    /**
     * Initialize the window
     */
    @Override
    protected final void initWindow(Context context, AttributeSet attrs)
    {
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        handler = new Handler();
        popupWindow = new PopupWindow(context, attrs);

        // set window defaults
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setFocusable(false);
        // Outside touches reach the popup, which together with the non-null background set below
        // lets a touch outside the menu dismiss it.
        popupWindow.setOutsideTouchable(true);
        // showAt casts background back to this type to set arrowType, arrowX and arrowY, so it
        // must stay a TFIconContextMenuArrowDrawable.
        background = new TFIconContextMenuArrowDrawable(this);
        popupWindow.setBackgroundDrawable(background);

        // internals
        autoHide = false;

        // create content holders
        scrollView = new TFContextMenuScroll(context);
        scrollView.setHorizontalFadingEdgeEnabled(true);
        scrollView.setFadingEdgeLength((int) ContextMenuDimens.getFadingEdgeLength(activity));
        // The scroll view is the popup content; showAt adds each freshly built row to it.
        popupWindow.setContentView(scrollView);
        
        // The field is static, so each initWindow replaces it and a message with what == 2
        // dismisses the menu initialized last; other values are ignored.
        closeHandler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what) {
                case 2:
                    TFIconContextMenu.this.dismiss();
                    break;
                default:
                    break;
                }
            }
        };

    }

    @Override
    public final void setContentView (final View view)
    {
        popupWindow.setContentView(view);
    }

    @Override
    public final void setSize (int width, int height)
    {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    @Override
    public final void setScrollButtonDrawables (Drawable l, Drawable r)
    {
        // Scroll buttons are not supported; any call fails.
        throw new IllegalStateException("This class doesn't support the ContextWrapper");
    }

    @Override
    public final void showAt (View anchor, int arrowDirection, int rawX, int rawY)
    {
        try{
            // A call while the popup is already showing does nothing, so new items or a new point
            // only take effect after dismissal.
            if (!popupWindow.isShowing())
            {
                contentWidth = 0;
                Activity thisContext = this.activity;
                if (contentLayout != null) {
                    // Detaching the items from the previous row lets them be added to the new row;
                    // adding a view that still has a parent throws IllegalStateException.
                    contentLayout.removeAllViews();
                }
                scrollView.removeAllViews();
                
                LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // A fresh row layout is built on every show. The previous row was emptied above,
                // so each item is free to be added to it.
                LinearLayout layout = new LinearLayout(thisContext);
                layout.setLayoutParams(contentLayoutParams);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setPadding((int) ContextMenuDimens.getHorizontalPadding(thisContext), (int) ContextMenuDimens.getVerticalPadding(thisContext),
                        (int) ContextMenuDimens.getHorizontalPadding(thisContext),
                        (int) ContextMenuDimens.getVerticalPadding(thisContext));
                layout.setGravity(Gravity.CENTER_VERTICAL);
                contentLayout = layout;

                View item;
                
                // Only visible items are added, with a separator before every visible item except
                // the first; three visible items give item, separator, item, separator, item.
                for(int j = 0; j < items.size(); j++){
                    item = items.get(j);
                    if(item.getVisibility() == View.VISIBLE){
                        if(contentLayout.getChildCount() != 0){
                            LinearLayout layoutSeparator = contentLayout;
                            ImageView separator = new ImageView(thisContext);
                            separator.setImageResource(R.drawable.separator);
                            separator.setPadding(0, 0, 0, 0);
                            separatorWidth = DeviceUtils.measureView(separator).right;
                            separatorsWidth += separatorWidth;
                            layoutSeparator.addView(separator);
                        }
                        contentLayout.addView(item);
                    }
                }
                scrollView.addView(contentLayout);
                // Padding for the requested arrow side is set before measuring, so the measured
                // size includes room for the arrow.
                updatePadding(arrowDirection);

                int wMeasure = popupWindow.getContentView().getMeasuredWidth();
                int hMeasure = popupWindow.getContentView().getMeasuredHeight();
 
                // A view not yet laid out reports zero; measure(0, 0) passes UNSPECIFIED specs so
                // the content reports its natural size.
                if(wMeasure == 0 || hMeasure == 0){
                    popupWindow.getContentView().measure(0, 0);
                    wMeasure = popupWindow.getContentView().getMeasuredWidth();
                    hMeasure = popupWindow.getContentView().getMeasuredHeight();
                }

                Rect r = new Rect(0, 0, wMeasure, hMeasure);
                int nArrowWidth = r.width();
                int nArrowHeight = r.height();
                
                // Flip the arrow to the top when there is not enough room above the point
                final int newArrowDirection = checkArrowPosition(arrowDirection, rawY, nArrowHeight);
                // Padding is only redone when the arrow flipped, moving the arrow space from the
                // bottom to the top.
                if (newArrowDirection != arrowDirection) {
                    updatePadding(newArrowDirection);
                }
                
                TFIconContextMenuArrowDrawable bg = (TFIconContextMenuArrowDrawable) background;
                bg.arrowType = newArrowDirection;
                // computeArrowOffset below may overwrite arrowX to keep the arrow away from the
                // screen edges, so this assignment must come first.
                bg.arrowX = rawX;
                bg.arrowY = rawY;
                
                int x;
                int y;

                // x and y are the popup's top-left corner. Bottom arrow with rawY 800 and height
                // 120 gives y 680, so the popup sits above the point; left arrow with rawY 500
                // gives y 440, centring the popup vertically on the point.
                switch (newArrowDirection)
                {
                    case 1: // arrow on top
                    {
                        x = computeArrowOffset(rawX);
                        y = rawY;
                        break;
                    }

                    case 2: // arrow at the bottom
                    {
                        x = computeArrowOffset(rawX);
                        y = rawY - nArrowHeight;
                        break;
                    }

                    case 3: // arrow on the left
                    {
                        x = rawX;
                        y = rawY - nArrowHeight / 2;
                        break;
                    }

                    case 4: // arrow on the right
                    {
                        x = rawX - nArrowWidth;
                        y = rawY - nArrowHeight / 2;
                        break;
                    }

                    default:
                    {
                        x = 0;
                        y = 0;
                        break;
                    }
                }
                
                anchorView = anchor;
                this.arrowDirection = newArrowDirection;
                posX = x;
                posY = y;
                
                // Content 900 px wide with a maximum of 600 gives a 600 px popup, and the scroll
                // view scrolls the rest; otherwise the measured right edge is used as the width.
                int maxWidth = (int)ContextMenuDimens.getMaxWidth(activity);
                Rect contextMenuSize = DeviceUtils.measureView(popupWindow.getContentView());
                
                if (popupWindow.getContentView().getMeasuredWidth() > maxWidth) {
                    popupWindow.setWidth(maxWidth);
                } else {
                    popupWindow.setWidth(contextMenuSize.right);
                }
                
                popupWindow.setHeight(contextMenuSize.bottom);
                
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

                // A new receiver is made on every show; it checks lastShownTime so the menu closes
                // only after the full timeout without a reset.
                closeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if(System.currentTimeMillis() -lastShownTime > closeTimeout){
                            TFIconContextMenu.this.dismiss();
                        }
                    }
                };
                if(closeReceiver != null){
                    // Registered for the same action as the intent built below, so the alarm
                    // broadcast reaches this receiver.
                    activity.registerReceiver(closeReceiver, new IntentFilter("com.tf.thinkdroid.common.context.closetimer"));
                }
                
                alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent("com.tf.thinkdroid.common.context.closetimer");
                // The same action and request code yield a matching PendingIntent, so each
                // resetCloseTimer replaces the pending alarm instead of adding another.
                closePendingIntent = PendingIntent.getBroadcast(activity, 0, i, 0);
                resetCloseTimer();

                // Hovering over the content pushes the close deadline back; returning false leaves
                // the event to other handlers.
                popupWindow.getContentView().setOnHoverListener(new View.OnHoverListener(){
                    @Override
                    public boolean onHover(View v, MotionEvent event)
                    {
                        resetCloseTimer();
                        return false;
                    }});
            }
        } catch(Throwable e){
            // Any failure while showing is printed and swallowed, so the caller gets no error.
            e.printStackTrace();
        }
    }
    
    /**
     * Needs alarmManager and closePendingIntent from showAt. A reset at 10,000 ms sets the alarm
     * for 13,500 ms, and the receiver dismisses only if more than 3,500 ms have passed since the
     * last reset.
     */
    public final void resetCloseTimer()
    {
        lastShownTime = System.currentTimeMillis();
        alarmManager.set(AlarmManager.RTC_WAKEUP, lastShownTime + closeTimeout, closePendingIntent);
    }
    
    /**
     * Both vertical sides get the vertical padding; the arrow side also gets extra room: the
     * offset on the left for 3, the arrow size at the bottom for 2 or top for 1, and the offset on
     * the right for 4 and any other value.
     */
    private void updatePadding(int arrowDirection)
    {
        int right = 0;
        int top = (int) ContextMenuDimens.getVerticalPadding(activity);
        int left = 0;
        int bottom = top;
        switch (arrowDirection)
        {
            case 3: // arrow on the left
            {
                left += ContextMenuDimens.getOffset(activity);
                break;
            }

            case 2: // arrow at the bottom
            {
                bottom += ContextMenuDimens.getArrowSize(activity);
                break;
            }
            
            case 1: // arrow on top
            {
                top += ContextMenuDimens.getArrowSize(activity);
                break;
            }

            default:
            {
                right += ContextMenuDimens.getOffset(activity);
                break;
            }
        }
        popupWindow.getContentView().setPadding(left, top, right, bottom);
    }
    
    /**
     * Returns the popup's x for top and bottom arrows. With arrowSize 12, arrowOffset is 20 and
     * aox2 30 on a 1080 px screen: rawX 15 moves the arrow to 20 and returns -5; rawX 25 returns
     * 5; rawX 1070 moves the arrow to 1060 and returns 1060; rawX 1055 returns 1050; rawX 500
     * returns 470, leaving the arrow 30 px inside the popup.
     */
    private int computeArrowOffset(int rawX)
    {
        int arrowOffset = (int) (8.0F + ContextMenuDimens.getArrowSize(activity));
        int aox2 = arrowOffset + 10;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        
        if (rawX <= arrowOffset){
            ((TFIconContextMenuArrowDrawable)background).arrowX = arrowOffset;
            return rawX - arrowOffset;
        }else if(rawX <= aox2){
            return rawX - arrowOffset;
        } else if(screenWidth - rawX <= arrowOffset) {
            ((TFIconContextMenuArrowDrawable)background).arrowX = screenWidth - arrowOffset;
            return screenWidth - arrowOffset;
        } else if(screenWidth - rawX <= aox2){
            return screenWidth - aox2;
        } else {
            return rawX - aox2;
        }
    }
    
    /**
     * Moves a bottom arrow to the top when the menu does not fit above the point.
     * 
     * @param arrowDirection
     * @param rawY
     * @param arrowHeight
     * @return the arrow direction to use
     */
    private int checkArrowPosition(int arrowDirection, int rawY, int arrowHeight)
    {
        // Only a bottom arrow (2) is checked; all other directions come back unchanged.
        switch(arrowDirection) {
        case 2:
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            // The status bar height is taken as 25 dp, and the action bar height is fixed at zero.
            int notificationBarHeight = (int) (25 * activity.getResources().getDisplayMetrics().density);
            
            int actionBarHeight = 0;
            
            System.out.println("[TFContextMenu.checkArrowPosition]RawY: " + rawY + ", Screen height: " + screenHeight + ", notificationBar height: "
                    + notificationBarHeight + ", Actionbar height: " + actionBarHeight);

            // With density 2 the bar is 50 px; rawY 200, height 150 and offset 10 give 150 < 160,
            // so the arrow flips to the top (1); rawY 300 gives 250 and keeps the bottom arrow.
            if ((rawY - (notificationBarHeight + actionBarHeight)) < (arrowHeight + ContextMenuDimens.getOffset(activity))) {
                return 1;
            } else {
                return arrowDirection;
            }
            
        default:
            return arrowDirection;
        }
    }

}
