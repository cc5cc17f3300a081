/*
 * Shows a given sheet in the book view, refreshing it before relayout so the layout follows the
 * refreshed sheet.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVSheet;

final class SheetSwitchRunnable implements Runnable {
  private final CalcViewerActivity activity;
  private final CVSheet sheet;

  SheetSwitchRunnable(CalcViewerActivity activity, CVSheet sheet) {
    this.activity = activity;
    this.sheet = sheet;
  }

  public final void run() {
    activity.bookView.refreshSheet(sheet);
    activity.bookView.relayout();
  }
}
