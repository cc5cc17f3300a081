/*
 * Animates a horizontal tab-strip scroll over 300 ms: startScroll resets the Scroller and posts
 * this runnable, and each run scrolls the widget by the step delta, then reposts itself.
 */
package com.tf.thinkdroid.calc.view.tab;

import android.content.Context;
import android.widget.Scroller;

public final class TabScroller implements Runnable {
  final TabWidget owner;
  final TabWidget tabWidget; 
  Scroller scroller; 
  int lastScrollX;

  TabScroller(final TabWidget owner, TabWidget tabWidget, Context context) {
    super();
    this.owner = owner;
    this.tabWidget = tabWidget;
    scroller = new Scroller(context);
  }

  public final void startScroll(int dx, int dy) {
    // Reset so the first delta is measured from the Scroller's start at 0; dy is ignored.
    lastScrollX = 0;
    scroller.startScroll(0, 0, dx, 0, 300);
    tabWidget.post(this);
  }

  public final void stopScroll() {
    scroller.forceFinished(true);
  }

  @Override
  public final void run() {
    if (scroller.computeScrollOffset()) {
      int scrollX = scroller.getCurrX();
      // The Scroller gives an absolute offset, so the step is the change since the previous run,
      // e.g. 40 then 95 scrolls 55.
      int diffScrollX = scrollX - lastScrollX;
      lastScrollX = scrollX;
      tabWidget.scrollBy(diffScrollX, true);
      // Reposting stops once computeScrollOffset returns false, which stopScroll forces.
      tabWidget.post(this);
    }
  }
}
