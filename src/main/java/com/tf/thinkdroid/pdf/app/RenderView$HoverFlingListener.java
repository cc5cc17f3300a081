/*
 * Turns S Pen hover flings into scroll steps of 25 while the view state is not dirty. onFling
 * scrolls one step and returns whether scrolling is enabled. isMoreScroll only asks RenderView
 * whether a step of the same size and direction is still possible, so the caller can keep going
 * until an edge is reached.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

/**
 * Scrolls the page on S Pen hover flings; only purely horizontal or vertical flings count.
 */
final class RenderView$HoverFlingListener implements SamsungUtils.SPenHoverFlingListener {
    final RenderView renderView;

    RenderView$HoverFlingListener(RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public final boolean onFling(float x, float y) {
        boolean enabled;
        // With no view state yet, scrolling is allowed.
        if (this.renderView.viewState != null) {
            enabled = !this.renderView.viewState.dirty;
        } else {
            enabled = true;
        }
        if (enabled) {
            if (x == 0.0f) {
                if (y > 0.0f) {
                    // Moves against the fling direction in steps of 25, with 5 as the third
                    // argument.
                    this.renderView.scrollDelta(0, -25, 5);
                } else if (y < 0.0f) {
                    this.renderView.scrollDelta(0, 25, 5);
                }
            } else if (y == 0.0f) {
                if (x > 0.0f) {
                    this.renderView.scrollDelta(-25, 0, 5);
                } else if (x < 0.0f) {
                    this.renderView.scrollDelta(25, 0, 5);
                }
            }
        }
        return enabled;
    }

    @Override
    public final boolean isMoreScroll(float x, float y) {
        // Stays false when scrolling is disabled, when the fling is diagonal, or when both axes
        // are zero.
        boolean canScroll = false;
        boolean enabled;
        if (this.renderView.viewState != null) {
            enabled = !this.renderView.viewState.dirty;
        } else {
            enabled = true;
        }
        if (enabled) {
            if (x == 0.0f) {
                // Example: a downward hover fling (y > 0) checks canScrollVertically(-25), the
                // same offset onFling scrolls by for that fling.
                if (y > 0.0f) {
                    canScroll = this.renderView.canScrollVertically(-25);
                } else if (y < 0.0f) {
                    canScroll = this.renderView.canScrollVertically(25);
                }
            } else if (y == 0.0f) {
                if (x > 0.0f) {
                    canScroll = this.renderView.canScrollHorizontally(-25);
                } else if (x < 0.0f) {
                    canScroll = this.renderView.canScrollHorizontally(25);
                }
            }
        }
        return canScroll;
    }
}
