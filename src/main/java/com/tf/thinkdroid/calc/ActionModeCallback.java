/*
 * Drives the contextual action bar shown for a sheet or shape selection. onCreateActionMode
 * inflates the menu and sets which items show, based on the selection and the product restriction.
 * onActionItemClicked sends the chosen item to an activity action and ends the mode, and
 * onDestroyActionMode resets the selection state. The activity's fullScreener is told when the
 * mode shows and hides. activity.actionMode must hold the running mode while clicks are handled,
 * since each handled item calls finish on it.
 */
package com.tf.thinkdroid.calc;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.ProductUtils;

/**
 * Callback for the ActionMode
 */
final class ActionModeCallback implements ActionMode.Callback {
  /**
   * Owning activity; every callback reads and changes its views and its action table.
   */
  protected final CalcViewerActivity activity;
  
  public ActionModeCallback(CalcViewerActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final boolean onActionItemClicked(final ActionMode mode,
      final MenuItem item) {

    if (item.getItemId() == R.id.calc_actionmode_copy) {
      activity.getAction(R.id.calc_act_copy_to_clipboard).action(null);
      activity.actionMode.finish();
      return true;
    }
    
    // Share picks its target from the selection: selected shapes come first, then a range covering
    // the whole sheet shares the sheet, and otherwise the cell range is shared.
    if (item.getItemId() == R.id.calc_actionmode_share) {
      ShapeCollection shapeCollection = activity.getSelectedShapes();
      if(shapeCollection != null && shapeCollection.size() > 0) {
        activity.getAction(R.id.calc_act_shared_shape).action(null);
      } else {
        CVSheet sheet = activity.getWorkbook().getActiveSheet2();
        if (sheet.getSelection().getCurrentRange().spansAll(sheet)) {
          activity.getAction(R.id.calc_act_shared_sheet).action(null);
        } else {
          activity.getAction(R.id.calc_act_shared_cell).action(null);
        }
      }
      activity.actionMode.finish();
      return true;
    }
    
    // Unlike copy and share, this branch ends the mode but still reaches return false.
    if (item.getItemId() == R.id.calc_actionmode_freeze) {
      activity.getAction(R.id.calc_act_freeze_panes).action(null);
      activity.actionMode.finish();
    }
    
    return false;

  }

  @Override
  public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
    
    activity.fullScreener.setActionModeShowing(true);
    
    MenuInflater inflater = mode.getMenuInflater();
    inflater.inflate(R.menu.calc_actionmode, menu);

    // With shapes selected, cell highlight is off and only share can remain; restricted products
    // keep copy but hide freeze.
    if (activity.getSelectedShapes() != null && activity.getSelectedShapes().size() != 0) {
      activity.bookView.setSelectionHighlight(false);
      menu.findItem(R.id.calc_actionmode_copy).setVisible(false);
      menu.findItem(R.id.calc_actionmode_freeze).setVisible(false);
    } else if (ProductUtils.isRestricted(activity)) {
      activity.bookView.setSelectionHighlight(true);
      menu.findItem(R.id.calc_actionmode_copy).setVisible(true);
      menu.findItem(R.id.calc_actionmode_freeze).setVisible(false);
    } else {
      activity.bookView.setSelectionHighlight(true);
      menu.findItem(R.id.calc_actionmode_copy).setVisible(true);
      menu.findItem(R.id.calc_actionmode_freeze).setVisible(true);
    }
    
    // The freeze item also serves as unfreeze: its title follows the current sheet's frozen state,
    // and it keeps its inflated title when there is no current sheet.
    if(activity.getBookView().currentSheet != null) {
      if (activity.getBookView().currentSheet.isFrozen()) {
        menu.findItem(R.id.calc_actionmode_freeze).setTitle(activity.getResources().getString(R.string.calc_unfreeze_panes));
      } else {
        menu.findItem(R.id.calc_actionmode_freeze).setTitle(activity.getResources().getString(R.string.calc_freeze_panes));
      }
    }
    
    if(ProductUtils.isRestricted(activity)) {
      menu.findItem(R.id.calc_actionmode_share).setVisible(false);
    } else {
      menu.findItem(R.id.calc_actionmode_share).setVisible(true);
    }
    
    // Returning true lets Android create the mode.
    return true;
  }

  @Override
  public final void onDestroyActionMode(final ActionMode mode) {

    activity.fullScreener.setActionModeShowing(false);

    if (activity.bookView.selectionModeActive) {
      // reset the selection mode to off when the ActionMode ends
      activity.propertyChange(CVMutableEvent.obtain(this, "selectionMode", null,
          Boolean.FALSE));
    }
    activity.bookView.setSelectionHighlight(false);
    activity.getBookView().setShapeTrackerTarget(null);

    // Cleared before onActionModeDestroyed, so the activity no longer sees a running mode.
    activity.actionMode = null;
    activity.onActionModeDestroyed();

  }

  @Override
  public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
    // Returning false tells Android the menu was not changed; all setup happens in
    // onCreateActionMode.
    return false;
  }

}
