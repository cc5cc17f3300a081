/*
 * Base for popup menu rows that keeps a selected state, swaps backgrounds on touch, and on click
 * passes the view's id to the action performer of the hosting activity. Subclasses supply the
 * selected and normal drawables and a tag-based way of choosing the selection. The touch handler
 * and refreshBackground both read isSelected to decide what to paint, so the selected state and
 * the drawn background stay in step only while selection goes through setSelected. The auto-close,
 * close-on-select and auto-back flags are only stored here.
 */
package com.tf.thinkdroid.spopup.item;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.ActionPerformer;

public abstract class SPopupItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public void setSelected(boolean selected) {
        // The block runs whenever the state changes, and also on every deselect call even when the
        // item is already deselected.
        if (isSelected() != selected || !selected) {
            if (selected) {
                post(new Runnable() {
                    @Override
                    public void run() {}
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {}
                });
            }
            super.setSelected(selected);
        }
    }
    
    protected SPopupItem() {
        super(null);
    }

    // flags for user interaction.
    protected boolean autoClosable;
    
    public void setAutoClosable(boolean autoClosable) {
        setAutoClosable(autoClosable, true);
    }

    /**
     * Sets both flags together; the one-argument overload always passes true for closeOnSelect.
     */
    public void setAutoClosable(boolean autoClosable, boolean closeOnSelect) {
        this.autoClosable = autoClosable;
        this.closeOnSelect = closeOnSelect;
    }
    protected boolean closeOnSelect;

    protected boolean autoBackable;
    
    public void setAutoBackable(boolean b) {
        autoBackable = b;
    }
    
    public abstract void setSelected(Object tag);

    protected static final ColorFilter disabledColorFilter = new PorterDuffColorFilter(-3355444, PorterDuff.Mode.MULTIPLY);

    protected Activity activity;
    
    /**
     * While disabled, events are neither handled nor passed to the superclass, and false is
     * returned so the gesture is not consumed. Down paints the selected background as press
     * feedback. Up, cancel and outside put back the background that matches isSelected, so an
     * unselected item ends with no background at all.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        boolean rst = false;
        if (isEnabled()) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                applyBackground();
                break;
            case MotionEvent.ACTION_UP:
                refreshBackground();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (isSelected()) {
                    setBackgroundDrawable(getSelectedBackground());
                } else {
                    setBackgroundDrawable(null);
                }
                break;
            }
            rst = super.onTouchEvent(ev);
        }
        return rst;
    }

    public abstract Drawable getSelectedBackground();
    
    public abstract Drawable getNormalBackground();

    public void applyBackground() {        
        setBackgroundDrawable(getSelectedBackground()); 
    }
    
    public void refreshBackground() {       
        if (isSelected()) {                    
            setBackgroundDrawable(getSelectedBackground()); 
        } else {                               
            setBackgroundDrawable(null);                
        }                                      
    }
    
    /**
     * A click while disabled does nothing. The action id sent is this view's own id, so items need
     * ids the performer recognises. If the activity is not an ActionFrameWorkActivity, or it
     * returns no performer, the click is dropped without notice.
     */
    public void onClick(View v) {
        if (isEnabled()) {
            // 활동 매니저를 얻어온다.
            if (activity instanceof ActionFrameWorkActivity) {
                ActionPerformer mgr = ((ActionFrameWorkActivity) activity).getActionPerformer();
                // 활동이 등록되었으면 클릭 이벤트를 발송한다.
                if (mgr != null) {
                    mgr.performAction(activity, getId());
                    return;
                }
            }
        }
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    public boolean onLongClick(View v) {
        return false;
    }
}
