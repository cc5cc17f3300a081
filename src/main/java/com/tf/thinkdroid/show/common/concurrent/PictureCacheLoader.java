package com.tf.thinkdroid.show.common.concurrent;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.view.SlideReplay;
import com.tf.thinkdroid.show.widget.SlideView;

/*
 * SlideView data를 내부적으로 cache해 놓는 loader.
 */

public final class PictureCacheLoader<Data> extends ConcurrentLoader<Data> {

  /** View data cache map */
  public SparseArray<Data> pictures;
  /** slides동안만 사용되는 picture cache */
  public SparseArray<Data> slidePictures;

  /**
   * The priority argument is ignored here too, and the thread always runs at 19.
   */
  public PictureCacheLoader(ShowActivity activity, DataSource<Data> loader, LoadCallback<Data> callback, int priority) {
    super(activity, loader, callback, 19);

    pictures = new SparseArray<Data>();
    slidePictures = new SparseArray<Data>();
  }

  /**
   * This override also calls super.release, so the loader thread's looper is quit and the
   * loader and callback references are cleared.
   */
  @Override
  public final void release() {
    pictures.clear();
    slidePictures.clear();
    super.release();
  }

  public final Data getPicture(int what) {
    return pictures.get(what);
  }

  /**
   * cache에서 해당 picture 제거
   * 
   * @param what 제거할 slide no
   * @param removeUsingPicture 사용중인 SlideBitmap도 제거할 것인가..?
   */
  public final void removePicture(int what, boolean removeUsingPicture) {
    ShowLog.debugDetail(" remove picture from cache id : " + what);
    ShowActivity tfActivity = activity;
    SlideBitmapStorage slideBitmapStorage = SlideBitmapStorage.getInstance();

    Data picture_Data = pictures.get(what);
    // The current view's before-pictures are treated as still in use, so their bitmaps are not
    // released to storage.
    SlideReplay bgPicture = activity.getCurrentSlideView().beforePicture;
    SlideReplay slidesPicture = activity.getCurrentSlideView().beforeSlidesPicture;

    // This assumes getSlideView returns a view for what. A null result would throw a
    // NullPointerException before any cache entry is removed.
    SlideView popView_Slide = activity.getSlideViewManager().getSlideView(what);
    SlideReplay previousView = popView_Slide.beforePicture;
    SlideReplay previousslidesView = popView_Slide.beforeSlidesPicture;

    // The popped view's before-picture is cleared only when it differs from the current view's, so
    // a picture shared with the current view stays in place.
    if (bgPicture != null && previousView != bgPicture) {
      popView_Slide.setBeforePicture(null);
    }
    if (slidesPicture != null && previousslidesView != slidesPicture) {
      popView_Slide.setBeforeSlidesPicture(null);
    }

    if (picture_Data != null && picture_Data instanceof SlideReplay && picture_Data != bgPicture && picture_Data != slidesPicture) {
      slideBitmapStorage.releaseSlideView((SlideReplay) picture_Data);
    }

    pictures.remove(what);

    // slides 수행시에만 사용 되는 picture도 제거
    picture_Data = slidePictures.get(what);
    // Unlike the main cache, a slides-only picture is released even while in use when
    // removeUsingPicture is true.
    if (picture_Data != null
        && picture_Data instanceof SlideReplay
        && ((picture_Data != bgPicture && picture_Data != slidesPicture) || removeUsingPicture)) {
      slideBitmapStorage.releaseSlideView((SlideReplay) picture_Data);
    }

    slidePictures.remove(what);
  }

  public final boolean containsPicture(int aId) {
    return pictures.get(aId) != null;
  }
}
