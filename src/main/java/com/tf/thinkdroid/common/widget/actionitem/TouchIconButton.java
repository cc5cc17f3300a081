/*
 * A TouchItem variant that shows its icon in a child ImageView and reflects press and enabled
 * state on that view. A press marks the icon selected, a move clears it, and a release leaves both
 * the icon and the background as they are. When disabled, the icon gets a grey filter and half
 * alpha.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A {@link TouchItem} shown as an icon button.
 */
public class TouchIconButton extends TouchItem {
    /**
     * Created only after TouchItem's constructor returns, so it is still null while that
     * constructor runs.
     */
    private ImageView iconView;
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // super posts onPressed or onReleased to the message queue, so when selected is true this
        // immediate false is later overridden by onPressed.
        iconView.setSelected(false);
    }

    @Override
    public void setSelected(Object selected){
        // Non-Boolean values are ignored; a Boolean selects the icon directly, without the posted
        // press handling.
        if (selected instanceof Boolean){
            Boolean sel = (Boolean)selected;
            iconView.setSelected(sel);
        }
    }

    @Override
    public void setEnabled(boolean enabled){
        // Only the enabled field changes, not the View's own enabled state; TouchItem.isEnabled
        // and the touch and click handling read that field.
        if (enabled) {
            iconView.clearColorFilter();
            iconView.setAlpha(255);
        } else {
            iconView.setColorFilter(disabledFilter);
            iconView.setAlpha(128);
        }
        this.enabled = enabled;
    }

    @Override
    public void setIcon(Drawable icon) {
        super.setIcon(icon);

        // The new drawable reaches iconView only while enabled; while disabled, only the grey
        // filter is reapplied to the image already shown.
        if (enabled) {
            iconView.setImageDrawable(this.icon);
            iconView.clearColorFilter();
        } else {
            iconView.setColorFilter(disabledFilter);
        }
    }

    @Override
    protected final void onPressed() {
        super.onPressed();
        iconView.setSelected(true);
    }

    /**
     * Being empty, this keeps the background set by onPressed and the icon selection after
     * ACTION_UP.
     */
    @Override
    protected final void onReleased() {
        // do nothing.
    }

    @Override
    protected final void onMove(){
        super.onMove();
        iconView.setSelected(false);
    }

    @Override
    protected final Drawable createBackground(boolean ondraw) {
        // Returns null instead of the highlight drawable that TouchItem builds.
        return null;
    }

    protected TouchIconButton(Context context, Integer itemId, String title) {
        super(context, itemId, title);
        iconView = new ImageView(context);
        addView(iconView);
    }
}
