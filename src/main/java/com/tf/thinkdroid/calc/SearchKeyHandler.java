/*
 * Opens the Find menu action when the search key is pressed.
 */
package com.tf.thinkdroid.calc;

import android.util.Log;
import android.view.KeyEvent;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.KeyEventHandler;

/**
 * KeyDownHandler that opens Find on the search key
 */
public final class SearchKeyHandler extends KeyEventHandler {

  public SearchKeyHandler(CalcViewerActivity activity) {
    super(activity);
  }

  /**
   * @see com.tf.thinkdroid.common.app.KeyEventHandler#handleKeyAction(int, android.view.KeyEvent)
   */
  @Override
  protected final boolean handleKeyAction(final int keyCode, final KeyEvent event) {
    if (DebugLog.getDebugEnabled()) {
      Log.d("Calcdroid", "onKeyDown: event=" + event);
    }

    // Only the first press of the search key opens Find. Auto-repeat events have a non-zero repeat
    // count and, like all other keys, return false so other handlers can see them.
    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
      CalcViewerActivity calcViewerActivity = (CalcViewerActivity)this.activity;
      calcViewerActivity.performMenuAction(R.id.calc_menu_find, null);
      return true;
    }
    
    return false;
  }
}
