/*
 * Holds the flow view flags as plain public fields that other code reads and writes. Only the
 * constructor sets them, from whether the device is a tablet and from its current orientation.
 */
package com.tf.thinkdroid.show.common.view.flow;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * Whether the presentation is shown as the flow view (all slides fitted to the width, one under the
 * other) or as the single zoomable slide view. The flow view is only used in portrait, so the
 * choice made in portrait is kept in previousFlowMode while the device is in landscape.
 */
public final class FlowModeController {

  public final ShowActivity activity;

  /** The flow view is the one shown. */
  public boolean flowMode;

  /** The flow mode to return to when the device is back in portrait. */
  public boolean previousFlowMode;

  /** The device offers the flow view at all (phones; tablets keep the slide list beside the slide). */
  public boolean flowSupported;

  /** The flow view is shown but its slides can't be selected or edited. */
  public boolean flowLocked;

  /** The flow view must be redrawn the next time it is shown. */
  public boolean needsRefresh;

  /** Document change events are not to be handed to the flow view (set while it updates itself). */
  public boolean suppressEvents;

  public FlowModeController(ShowActivity activity) {
    this.activity = activity;
    this.flowSupported = !activity.isTablet();
    // On a phone in landscape, flowMode starts false but previousFlowMode starts true, so
    // returning to portrait brings the flow back. On a tablet both start false.
    this.previousFlowMode = flowSupported;
    this.flowMode = flowSupported && activity.isPortrait();
  }
}
