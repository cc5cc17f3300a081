/*
 * Listens to the toolbar's fade animation and acts only when it ends; start and repeat events are
 * ignored.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the tool bar's fade: after fading in (sticky) the bar hides itself after 3000 ms (message
 * 1); after fading out it is gone.
 */
final class ToolBar$FadeAnimationListener implements Animation.AnimationListener {
    final ToolBar toolBar;
    final boolean sticky;

    ToolBar$FadeAnimationListener(ToolBar toolBar, boolean sticky) {
        this.toolBar = toolBar;
        this.sticky = sticky;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A sticky listener queues message 1 on the hide handler 3000 ms later. A non-sticky one
        // sets the bar to GONE at once, so it also stops taking layout space.
        if (this.sticky) {
            this.toolBar.hideHandler.sendEmptyMessageDelayed(1, 3000L);
        } else {
            this.toolBar.setVisibility(View.GONE);
        }
    }
}
