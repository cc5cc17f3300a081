/*
 * A CustomButton of a TabContainer that hides the container's tab view on click. It uses GONE, so
 * the tab view leaves no space behind.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The close (X) button: it closes the popup's tab view.
 */
final class TabView$TabContainer$CloseButton extends TabView$CustomButton {
    final TabView$TabContainer container;

    TabView$TabContainer$CloseButton(TabView$TabContainer container, Context context, String text, Drawable background, Drawable pressedBackground) {
        // The superclass gets the tab view, while this class keeps the container so it can reach
        // that view again on click.
        super(container.tabView, context, text, background, pressedBackground);
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        container.tabView.setVisibility(View.GONE);
    }
}
