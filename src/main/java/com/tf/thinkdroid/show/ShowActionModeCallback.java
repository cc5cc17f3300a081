/*
 * Runs the slide viewer's contextual action bar: it inflates the action menu, tells the activity's
 * full-screen helper while the bar is shown, and sends copy and share items to the activity's
 * registered actions. Closing the mode clears the shape selection and leaves text editing, so each
 * handled item finishes the mode once its action has run.
 */
package com.tf.thinkdroid.show;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tf.thinkdroid.common.app.ActionData;

/**
 * Callback for the context action mode
 *
 */
public final class ShowActionModeCallback implements ActionMode.Callback {

  private final ShowViewerActivity activity;

  public ShowActionModeCallback(ShowViewerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    activity.fullScreener.setActionModeShowing(true);
    ShowZoomController zoomController = activity.getSlideViewController();
    // Only a fit-to-screen slide gets its layout refreshed when the bar appears; a zoomed slide
    // keeps its zoom and scroll.
    if (zoomController.isFitToScreen()) {
      zoomController.refreshLayout();
    }
    // False tells the framework that the menu was not changed here.
    return false;
  }

  @Override
  public final void onDestroyActionMode(ActionMode mode) {
    activity.getPresentationController().setSelectedShapes(null, true);
    activity.getSlideShowState().setTextEditing(false);
    activity.fullScreener.setActionModeShowing(false);
  }

  @Override
  public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
    MenuInflater inflater = mode.getMenuInflater();
    inflater.inflate(R.menu.show_menu_actionmode, menu);
    return true;
  }

  @Override
  public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    if (item.getItemId() == R.id.show_action_copy) {
      if (activity.getCurrentShapeRange().getShapeCount() > 0) {
        // Copy acts only while text is being edited; with shapes selected but no text editing, the
        // mode still just closes.
        if (activity.getSlideShowState().isTextEditing()) {
          activity.getAction(R.id.show_action_text_copy).action(new ActionData());
        }
      }
      activity.actionMode.finish();
      return true;
    }
    else if (item.getItemId() == R.id.show_action_share) {
      if (activity.getCurrentShapeRange().getShapeCount() > 0) {
        if (activity.getSlideShowState().isTextEditing()) {
          activity.getAction(R.id.show_action_text_share).action(new ActionData());
        }
        else {
          // Without text editing, sharing uses the action registered under the same id as this
          // menu item.
          activity.getAction(R.id.show_action_share).action(new ActionData());
        }
      }
      activity.actionMode.finish();
      return true;
    }
    // Other item ids are reported as not handled.
    return false;
  }

}
