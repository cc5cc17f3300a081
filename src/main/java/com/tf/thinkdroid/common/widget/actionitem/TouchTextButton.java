/*
 * Lays out a TouchItem as a centred horizontal row holding a TextView label and an optional icon;
 * the label takes the item's text colour and size, and switches to the disabled colour while the
 * button is disabled.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A {@link TouchItem} shown as a text button (the items of a context menu). Its click runs the
 * activity's action of the button's id.
 */
public class TouchTextButton extends TouchItem {
    /** the button's place among its menu's items */
    protected final int index;
    protected TextView label;

    public TouchTextButton(Context context, int id, int index, String text, Drawable icon, Integer color) {
        super(context, Integer.valueOf(id), text);
        this.index = index;
        // Called before the label is built and before setLabel reads textColor and textSize.
        setUISet();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        label = new TextView(context);
        setLabel(text);
        addView(label);
        if (icon != null) {
            setIcon(icon);
        }
    }

    /** shows the text in the label, in the button's colours */
    protected void setLabel(String text) {
        label.setText(text);
        label.setTextColor(textColor);
        label.setTextSize(textSize);
        label.setGravity(Gravity.CENTER);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void setSelected(Object selected) {
        // Only a Boolean changes the state; any other value, null included, is ignored.
        if (selected instanceof Boolean) {
            setSelected(((Boolean) selected).booleanValue());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // label is assigned only after the super constructor returns, so a setEnabled call made
        // during construction finds it null.
        if (label != null) {
            label.setTextColor(enabled ? textColor : disabledTextColor);
        }
    }
}
