package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.widget.actionitem.TouchTextButton;

/**
* A text button on the context menu
*/
final class ContextMenuItemButton extends TouchTextButton
{
    /**
     * The context menu instance this item belongs to
     */

    final ContextMenuContainer container;
    
    /**
     * defaultWidth, defaultHeight, typeNormal and typeSpecial are not read anywhere in this class.
     */
    private final int defaultWidth = 100;
    private final int defaultHeight = 100;

    // Constant for button type normal or special
    private final int typeNormal = 1;
    private final int typeSpecial = 2;
    private TableEditPopup callback = null;

    
    // Click mode: 1 normal, 2 special
    private int clickMode = 1;

    
    /**
     * Constructor
     *
     * @param container The context menu
     * @param context The context
     * @param id The button id
     * @param index The index of the button
     * @param text The button text
     * @param icon The icon (not used)
     * @param color The color (not used)
     */
    public ContextMenuItemButton(ContextMenuContainer container, Context context, int id, int index, final String text,
            final Drawable icon, final Integer color)
    {
        // Icon and color are dropped here; only text is passed to the base button.
        super(context, id, index, text, null, null);
        this.container = container;
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void setLabel(String text)
    {
        int padding;
        // Screens denser than 240 dpi get 12 px of side padding; others get 6 px.
        padding = (240 < getContext().getResources().getDisplayMetrics().densityDpi) ? 12 : 6;
        label.setPadding(
                padding, 
                (int) ContextMenuDimens.getButtonPadding(getContext()), 
                padding, 
                (int) ContextMenuDimens.getButtonPadding(getContext()));
        label.setSingleLine(true);
        label.setText(text);
        label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        label.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.tficoncontextmenu_text_height));
        label.setTextColor(textColor);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(textSize);
        label.setMinimumWidth((int)ContextMenuDimens.getDimension(getContext(), R.dimen.contextmenubutton_minimum_width));
        
    }
    
    /**
     * Set the ui set for the button
     */
    @Override
    public void setUISet()
    {
        this.textColor = Color.WHITE;
        this.disabledTextColor = Color.DKGRAY;
        
        // HONEYCOMB and later use 15 sp text, earlier versions 13 sp.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            this.textSize = 15.0F;
        } else {
            this.textSize = 13.0F;
        }
    }

    /**
     * When the button is clicked, pass it to the this context menu
     */
    @Override
    public void onClick(View view)
    {
        // Mode 1 hands the click to the base button. Mode 2 only works out a screen location,
        // taken from the container's anchor or else from the parent view, with 100,100 as a
        // fallback.
        switch (clickMode) {
        case 1:
            super.onClick(view);
            break;
        case 2:
            final int[] location = {100, 100};

            if (container.anchorX != null && container.anchorY != null) {
                location[0] = container.anchorX;
                location[1] = container.anchorY;
            } else {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    if (parent instanceof View) {
                        ((View)parent).getLocationOnScreen(location);
                    }
                }
            }
            break;
        }

        // The active menu is dismissed after every click, whatever the mode.
        container.dismissActive();
    }
}
