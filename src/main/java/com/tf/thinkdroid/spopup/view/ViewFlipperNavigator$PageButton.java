/*
 * A plain View that holds two drawables. The navigator swaps them in as the background to mark the
 * page shown, and the view keeps a reference to that navigator.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One dot of the page indicator: drawn with the selected or the normal drawable.
 */
final class ViewFlipperNavigator$PageButton extends View {
    final ViewFlipperNavigator navigator;
    private final Drawable selected;
    private final Drawable normal;

    ViewFlipperNavigator$PageButton(ViewFlipperNavigator navigator, Context context, Drawable selected, Drawable normal) {
        super(context);
        this.navigator = navigator;
        this.selected = selected;
        this.normal = normal;
    }

    void setSelectedBackground() {
        // Sets the same selected drawable object each time, so the two states switch by replacing
        // the background rather than by a state list.
        setBackground(selected);
    }

    void setNormalBackground() {
        setBackground(normal);
    }
}
