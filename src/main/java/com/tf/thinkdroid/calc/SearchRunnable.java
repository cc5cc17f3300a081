/*
 * Body of FindController's worker thread. It scans all sheets when a restart is pending, and
 * otherwise continues in the sheet after a match or starts from the cell cursor; then it posts the
 * result back.
 */
package com.tf.thinkdroid.calc;

final class SearchRunnable implements Runnable {
  private final FindController controller;
  
  SearchRunnable(FindController controller) {
    this.controller = controller;
  }

  public final void run() {
    if (controller.restartPending) {
      controller.postResult(controller.findInAllSheets(controller.keyword));
      controller.setHighlight(true);
    } else {
      controller.postResult(controller.matched ? controller.findInSheet(controller.keyword)
                               : controller.findInView(controller.keyword));
    }
  }
}
