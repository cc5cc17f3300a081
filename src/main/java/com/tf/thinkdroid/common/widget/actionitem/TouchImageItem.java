/*
 * A TouchItem variant whose feedback lives on optional child views: iconView and labelView show
 * press state, and textView can show a value passed to setSelected. Each view is used only when it
 * is non-null. Programmatic selection is kept in selectedState instead of posting press events,
 * and a cancelled touch restores that state on the child views. Enabling and disabling swap the
 * text colour and the icon's grey filter before the flag is passed on to TouchItem.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.popup.PopupResourceHolder;

/**
 * A {@link TouchItem} with an icon view and optional text views.
 */
public class TouchImageItem extends TouchItem {
    protected ImageView iconView;
    protected Integer groupId;
    protected String sizeCaption;

    protected TextView textView;
    protected int textColor2;
    protected TextView labelView;
    protected int contentWidth;

    protected Drawable background;
    protected boolean selectedState;

    public void setSizeViewCaption(String text){
        this.sizeCaption = text;
    }

    public void setGroup(int id) {
        this.groupId = id;
    }

    @Override
    public void setUISet() {
        super.setUISet();
        textColor2 = PopupResourceHolder.getTextColor();
        // The text size minus 2 dp in pixels, truncated to int; for example, 20.0 minus a
        // converted value of 3 gives 17.
        contentWidth = (int) (PopupResourceHolder.getTextSize() - DeviceUtils.dpToPx(context, 2));
    }

    /**
     * Empty, so setSelected does not post onPressed or onReleased; selection is only recorded in
     * selectedState and passed on to View.setSelected.
     */
    @Override
    protected final void updateSelectedState(boolean selected){
        // do nothing
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (textView != null) {
            if (enabled){
                textView.setTextColor(textColor);
            }
            else{
                textView.setTextColor(disabledTextColor);
            }
        }

        if (iconView != null) {
            if (enabled){
                iconView.clearColorFilter();
                iconView.setAlpha(255);
            }
            else{
                iconView.setColorFilter(disabledFilter);
                iconView.setAlpha(128);
            }
        }

        // Child views are styled first; super then stores the flag that onClick and onTouchEvent
        // check.
        super.setEnabled(enabled);
    }

    @Override
    public void setIcon(Drawable icon) {
        // The icon is used both as iconView's image, with the filter and alpha reset, and as
        // labelView's background.
        super.setIcon(icon);

        if (iconView != null) {
            iconView.setImageDrawable(this.icon);
            iconView.clearColorFilter();
            iconView.setAlpha(255);
        }

        if (labelView != null)
            labelView.setBackgroundDrawable(this.icon);
    }

    @Override
    public void setBackground(Drawable background){
        this.background = background;
        setBackgroundDrawable(background);
    }

    @Override
    public void setSelected(boolean selected) {
        selectedState = selected;
        super.setSelected(selected);
    }

    @Override
    public void setSelected(Object selected) {
        if(textView != null){
            if(selected instanceof String){
                textView.setText(selected.toString());
            }else if(selected instanceof Integer){
                textView.setText(String.valueOf(selected));
            }
        }
        else if (selected instanceof Boolean){
            Boolean sel = (Boolean)selected;
            if (sel.booleanValue()){
                super.setSelected(true);
            }
            else{
                super.setSelected(false);
            }
        }
    }

    /**
     * Does not call super, so no pressed background is drawn; only the child views are marked
     * selected.
     */
    @Override
    protected final void onPressed() {
        if (iconView != null)
            iconView.setSelected(true);
        if (labelView != null)
            labelView.setSelected(true);
    }

    @Override
    protected final void onMove() {

    }

    @Override
    protected final void onReleased() {
        if (iconView != null)
            iconView.setSelected(false);
        if (labelView != null)
            labelView.setSelected(false);
    }

    /**
     * Restores the child views to the last programmatic selection instead of clearing them.
     */
    @Override
    protected final void onCancelled() {
        if (iconView != null)
            iconView.setSelected(selectedState);
        if (labelView != null)
            labelView.setSelected(selectedState);
    }

    @Override
    public void onClick(View v) {
        if(enabled){
            super.onClick(v);
        }
    }

    protected TouchImageItem(Context context, Integer itemId, String title) {
        super(context, itemId, title);
    }
}
