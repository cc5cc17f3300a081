/*
 * Listens for the end of an animation on a ShowViewerActivity, then hides the drawer and the slide
 * preview list unless the activity is in pen mode and not in portrait.
 */
package com.tf.thinkdroid.show;

import android.view.View;
import android.view.animation.Animation;

import com.tf.thinkdroid.show.common.view.PreviewSlideView;

final class DrawerAnimationListener implements Animation.AnimationListener {

  final ShowViewerActivity activity;

  private DrawerAnimationListener(ShowViewerActivity activity) {
    this.activity = activity;
  }

  /**
   * The byte argument is ignored; construction only stores the activity.
   */
  DrawerAnimationListener(ShowViewerActivity activity, byte marker) {
    this(activity);
  }

  @Override
  public final void onAnimationEnd(Animation anim) {
    boolean visible = (activity.isPenMode && activity.isPortrait == false);
    View drawer = activity.findViewById(R.id.show_drawer);
    if (visible == false) {
      drawer.setVisibility(View.GONE);
      
      // Before the preview is hidden, it is set to orientation 2 and any drag view it holds is
      // removed.
      PreviewSlideView previewSlideView = (PreviewSlideView) activity.findViewById(R.id.show_ui_slidesview);
      previewSlideView.setOrientation(2);
      previewSlideView.removeDragView();
      previewSlideView.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onAnimationRepeat(Animation anim) {
  }

  @Override
  public final void onAnimationStart(Animation anim) {
  }

}
