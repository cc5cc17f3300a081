/*
 * Ties the action mode's life to the full-screen state and to the flow view's selection. Preparing
 * the mode marks an action mode as showing; destroying it clears that mark and the selection.
 */
package com.tf.thinkdroid.show.common.view.flow;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * The action mode of a slide selection in the flow view: it lasts while slides are selected (the
 * flow view adds and removes them as they are tapped) and its end clears the selection. The
 * viewer offers no action on whole slides, so it has no items.
 */
final class FlowSlideActionModeCallback implements ActionMode.Callback {
    private final ShowActivity activity;
    private final FlowSlideView flowView;

    FlowSlideActionModeCallback(ShowActivity activity, FlowSlideView flowView) {
        this.activity = activity;
        this.flowView = flowView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the mode start even though the menu stays empty.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        activity.fullScreener.setActionModeShowing(true);
        // Returning false reports the menu unchanged; each prepare still marks the mode as
        // showing.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs however the mode ends, so the selection is cleared in every case.
        activity.fullScreener.setActionModeShowing(false);
        flowView.clearSelection();
    }
}
