/*
 * A menu item view that inflates the action menu item layout into itself and then looks up the
 * icon and the label inside it. The constructor reads the same styleable attributes as
 * ColorFilteredImageView: filter mode, pressed color and the source drawable. It builds a tint
 * filter from them and hands it to the inner icon, so attributes set on this outer view control
 * the icon's pressed tint. Inflation has to come before the findViewById calls, because the
 * children exist only after it.
 */
package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.manager.viewer.R;

public class FileActionIconView extends LinearLayout {

    private ColorFilteredImageView iconView;
    private TextView textView;
    private ColorFilter pressedColorFilter;

    public FileActionIconView(Context context) {
        this(context, null);
    }

    public FileActionIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileActionIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.actionmenu_item, this);
        // The cast requires the layout's icon id to refer to a ColorFilteredImageView.
        iconView = (ColorFilteredImageView) findViewById(R.id.actionmenu_item_icon);
        textView = (TextView) findViewById(R.id.actionmenu_item_text);

        int filterMode = 0;
        int selectedColor = context.getResources().getColor(R.color.file_icon_pressed);

        if (attrs != null) {
            // The source drawable is read only when attrs is non-null, and skipColorFilter is not
            // read here at all.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorFilteredImageView, defStyle, 0);
            filterMode = a.getInt(R.styleable.ColorFilteredImageView_colorFilterMode, 0);
            selectedColor = a.getColor(R.styleable.ColorFilteredImageView_pressedColor, selectedColor);
            iconView.setImageDrawable(a.getDrawable(R.styleable.ColorFilteredImageView_android_src));
            a.recycle();
        }

        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        if (filterMode == 0) {
            mode = PorterDuff.Mode.SRC_IN;
        } else if (filterMode == 1) {
            mode = PorterDuff.Mode.MULTIPLY;
        }
        pressedColorFilter = new PorterDuffColorFilter(selectedColor, mode);
        // This replaces the filter that the icon built from its own attributes in its constructor.
        iconView.setPressedColorFilter(pressedColorFilter);

        // The description is copied once, during construction. A description set on this view
        // later does not reach the icon.
        iconView.setContentDescription(getContentDescription());
    }

    public void setText(String text) {
        textView.setText(text);
    }

}
