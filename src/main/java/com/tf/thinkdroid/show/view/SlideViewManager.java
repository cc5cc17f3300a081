/*
 * Manages each slide's view, recording and bitmap, keyed by slide id. loadSlide records a slide
 * with the renderer into a Picture replay file in the cache folder, takes a SlideReplay for that
 * file from SlideBitmapStorage, and tells the listeners on the UI thread. getBitmap then draws
 * that replay into a pooled bitmap and caches it in the storage. A single-thread executor runs
 * background recordings in the order they were submitted. The synchronized methods keep that
 * worker and UI callers from using the replay map at the same time. unloadSlide, updateCache and
 * destroy hand replays and bitmaps back to the storage's pools.
 */
package com.tf.thinkdroid.show.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.seltatec.android.replay2d.PictureFactory;
import com.seltatec.android.replay2d.PictureRendering;
import com.tf.awt.Dimension;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the views, recorded drawings and bitmaps of the slides, all by slide id. A slide is
 * recorded once into a replay file in the cache folder; the bitmap storage's pool of SlideReplays
 * reads it back, and the slide's bitmap (for the slide list and the flow view) is drawn from it.
 * Id 9999 (and -1) stands for "no slide".
 */
public final class SlideViewManager {

  /** Event type sent to the listeners when a slide has been recorded. */
  public static final int EVENT_SLIDE_LOADED = 1;

  private static final int NO_SLIDE = 9999;

  /** The paint of the slide number drawn on a slide not recorded yet. */
  public static final Paint largeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /** Bounds of the text "0" in largeTextPaint, and its ascent and descent. */
  public final Rect largeTextBounds = new Rect();
  /**
   * Set by updateTitleMetrics from largeTextPaint, for callers of drawPlaceholder.
   */
  public float largeAscent;
  public float largeDescent;

  private final ShowActivity activity;
  /**
   * Views stay in this map until destroy, because unloadSlide leaves them in place.
   */
  private final SparseArray<SlideView> views = new SparseArray<SlideView>();
  /**
   * Only slides with a loaded replay have an entry here, and isCached tests exactly that.
   */
  private final SparseArray<SlideReplay> replays = new SparseArray<SlideReplay>();
  private final ArrayList<DrawableChangeListener> listeners = new ArrayList<DrawableChangeListener>();
  /**
   * White fill for slides that are drawn as placeholders.
   */
  private final Paint placeholderPaint = new Paint();
  /** Records slides ahead of their being shown, one at a time. */
  private final ThreadPoolExecutor loader = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
      new LinkedBlockingQueue<Runnable>());

  public SlideViewManager(ShowActivity activity) {
    this.activity = activity;
    largeTextPaint.setColor(Color.GRAY);
    largeTextPaint.setTextAlign(Paint.Align.CENTER);
    placeholderPaint.setColor(Color.WHITE);
    // Needs the storage's bitmap size, and does nothing while the storage has no instance.
    updateTitleMetrics();
  }

  public static SlideRenderer createRenderer(ShowActivity activity) {
    // Each call builds a new renderer, so recordSlide uses a fresh one for every recording.
    return activity.createSlideRenderer();
  }

  public void addListener(DrawableChangeListener listener) {
    listeners.add(listener);
  }

  private DocPageInfo getPageInfo() {
    return activity.getPresentationController().getDocumentHolder().pageInfo;
  }

  /** The id of the slide at index, or -1. */
  public int getSlideId(int index) {
    DocPageInfo pageInfo = getPageInfo();
    // Gives -1 while no document is open.
    return pageInfo == null ? -1 : pageInfo.getSlideIdAt(index);
  }

  public SlideView getSlideView(int slideId) {
    return views.get(slideId);
  }

  public SlideView getOrCreateSlideView(int slideId) {
    SlideView view = views.get(slideId);
    if (view == null) {
      // Views are created lazily and kept per id, so later calls return the same view.
      view = new SlideView(activity, slideId, this);
      views.put(slideId, view);
    }
    return view;
  }

  /** The slide has been recorded and its replay is loaded. */
  public boolean isCached(int slideId) {
    return replays.get(slideId) != null;
  }

  public SlideReplay getCachedSlide(int slideId) {
    return replays.get(slideId);
  }

  public boolean containsSlide(SlideReplay replay) {
    return replays.indexOfValue(replay) >= 0;
  }

  /**
   * The slide's replay, recording the slide first when it has none (or when reload is set).
   * Returns null for "no slide" or when the slide can't be drawn.
   */
  public synchronized SlideReplay loadSlide(int slideId, boolean reload) {
    // These checks come before any lookup, so no replay is ever stored under the ids that mean no
    // slide.
    if (slideId == NO_SLIDE || slideId < 0) {
      return null;
    }
    SlideReplay replay = replays.get(slideId);
    // With reload set, this shortcut is skipped, but the existing replay object is reused further
    // down.
    if (replay != null && !reload) {
      return replay;
    }
    DocPageInfo pageInfo = getPageInfo();
    // The id is resolved to its current index, which both finds the slide and numbers the loaded
    // event.
    int index = pageInfo == null ? -1 : pageInfo.indexOfSlide(slideId);
    Slide slide = index < 0 ? null : pageInfo.getSlide(index);
    if (slide == null) {
      return null;
    }
    if (slide.empty) {
      // A slide whose content has not been read yet is loaded before it is drawn.
      slide.load();
    }
    String path = recordSlide(slide);
    if (path == null) {
      return null;
    }
    SlideBitmapStorage storage = SlideBitmapStorage.getInstance();
    // On a reload the same SlideReplay reads the new file in place, so code that holds it gets the
    // new picture without a new lookup.
    if (replay != null) {
      replay.loadReplay(path);
    } else {
      // On a first load a replay for the file is taken from the storage's pool and registered
      // under the id.
      replay = storage.obtainSlideView(path);
      replays.put(slideId, replay);
    }
    // The event is sent after every successful recording, reloads included.
    fireEvent(EVENT_SLIDE_LOADED, index);
    return replay;
  }

  /** Records the slide, at the storage's bitmap size, into a replay file; returns its path. */
  private String recordSlide(Slide slide) {
    // Every slide is recorded at the storage's one bitmap size, whatever its paper size.
    Dimension bitmapSize = SlideBitmapStorage.getInstance().bitmapSize;
    Dimension paper = slide.getPaperSize();
    PictureRendering rendering = PictureFactory.create("slide " + slide.getSlideId(), bitmapSize.width, bitmapSize.height);
    Canvas canvas = rendering.recordingCanvas;
    // Example: if the paper is 640 x 480 pixels and the bitmap 320 x 240, both scale factors are
    // 0.5.
    canvas.scale(bitmapSize.width / ShowUtils.twipsToPixels(paper.width), bitmapSize.height / ShowUtils.twipsToPixels(paper.height));
    boolean drawn = createRenderer(activity).drawSlide(canvas, slide, false);
    // Recording is finished even when drawing failed, before the result is checked.
    rendering.finishRecording();
    if (!drawn) {
      return null;
    }
    File dir = new File(activity.getCacheDir(), "slides");
    // The result of mkdirs is not checked. A folder that is still missing shows up as an
    // IOException when the file is opened.
    dir.mkdirs();
    // There is one file per slide id, overwritten each time that slide is recorded.
    File file = new File(dir, slide.getSlideId() + ".replay");
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(file);
      rendering.picture.writeToStream(out);
    } catch (IOException e) {
      e.printStackTrace();
      // A write failure makes loadSlide return null, and the finally block still closes the
      // stream.
      return null;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
        }
      }
    }
    return file.getPath();
  }

  /**
   * Drops the slides waiting to be recorded in the background (the one being recorded goes on):
   * the flow view asks for the slides of the new place once a scroll is over.
   */
  public void clearCaches() {
    // The task already running is not in the queue, so it finishes and its listeners are still
    // told.
    loader.getQueue().clear();
  }

  /** Records the slide in the background (see loadSlide). */
  public void preloadSlide(final int slideId, final boolean reload) {
    // Tasks wait in an unbounded queue and run one at a time on the single worker, in submission
    // order.
    loader.execute(new Runnable() {
      @Override
      public void run() {
        loadSlide(slideId, reload);
      }
    });
  }

  public void preloadSlides(List<Integer> slideIds) {
    for (int i = 0; i < slideIds.size(); i++) {
      preloadSlide(slideIds.get(i), false);
    }
  }

  /** Records count slides in the background, from the slide at fromIndex on (forward) or back. */
  public void preloadSlides(int fromIndex, boolean forward, int count) {
    DocPageInfo pageInfo = getPageInfo();
    int slideCount = pageInfo == null ? 0 : pageInfo.getSlideCount();
    // The loop stops after count slides or at either end of the deck, whichever comes first.
    // Example: fromIndex 8, going back, count 5, in a 10-slide deck queues 8, 7, 6, 5 and 4. With
    // no document slideCount is 0, so the null pageInfo is never used.
    for (int i = 0, index = fromIndex; i < count && index >= 0 && index < slideCount; i++, index += forward ? 1 : -1) {
      preloadSlide(pageInfo.getSlideIdAt(index), false);
    }
  }

  /** The height last reported by adjustForTableHeight (-1: none). */
  private int lastTableHeight = -1;

  /**
   * A table of the current slide has taken the given height (pixels) while the text of its cells
   * is edited: when the height changed, the slide is recorded again in the background, so that its
   * views show the table as it is now (listeners are told as for any load).
   */
  public void adjustForTableHeight(int height) {
    // Negative heights are ignored, and repeating the last height queues no new recording.
    if (height < 0 || height == lastTableHeight) {
      return;
    }
    lastTableHeight = height;
    DocPageInfo pageInfo = getPageInfo();
    if (pageInfo != null) {
      // reload forces a fresh recording even though the slide already has a replay.
      preloadSlide(pageInfo.getSlideIdAt(activity.getPresentationController().slideIndex), true);
    }
  }

  /** Hands the slide's replay back to the storage's pool; with releaseBitmap its bitmap too. */
  public synchronized void unloadSlide(int slideId, boolean releaseBitmap) {
    SlideReplay replay = replays.get(slideId);
    if (replay != null) {
      // The replay leaves the map before it goes back to the pool, so isCached turns false at
      // once.
      replays.remove(slideId);
      SlideBitmapStorage.getInstance().releaseSlideView(replay);
    }
    if (releaseBitmap) {
      // The bitmap is released even when the slide had no loaded replay.
      recycleBitmap(slideId);
    }
  }

  public boolean hasBitmap(int slideId) {
    return SlideBitmapStorage.getInstance().bitmapCache.get(slideId) != null;
  }

  /** The slide's bitmap, drawn from its replay (recording the slide if need be); null if it can't be drawn. */
  public synchronized Bitmap getBitmap(int slideId) {
    SlideBitmapStorage storage = SlideBitmapStorage.getInstance();
    Bitmap bitmap = storage.bitmapCache.get(slideId);
    // A cached bitmap is returned as it is, even when the slide's replay was unloaded without
    // releasing the bitmap.
    if (bitmap != null) {
      return bitmap;
    }
    // This can record the slide synchronously on the caller's thread when it has no replay yet.
    SlideReplay replay = loadSlide(slideId, false);
    if (replay == null || replay.getPicture() == null) {
      return null;
    }
    bitmap = storage.acquireBitmap();
    // A pooled bitmap may still hold an earlier slide, so it is cleared to white first.
    bitmap.eraseColor(Color.WHITE);
    // The picture was recorded at the bitmap size, so it is drawn without scaling.
    new Canvas(bitmap).drawPicture(replay.getPicture());
    storage.bitmapCache.put(slideId, bitmap);
    return bitmap;
  }

  /** Gives the slide's bitmap back to the storage's pool. */
  public synchronized void recycleBitmap(int slideId) {
    SlideBitmapStorage storage = SlideBitmapStorage.getInstance();
    Bitmap bitmap = storage.bitmapCache.get(slideId);
    if (bitmap != null) {
      storage.bitmapCache.remove(slideId);
      // Adding to the pool takes the pool's own lock in addition to this manager's.
      synchronized (storage.bitmapPool) {
        storage.bitmapPool.add(bitmap);
      }
    }
  }

  /** Drops every recording and bitmap (the way slides are drawn has changed) and redraws the views. */
  public synchronized void updateCache() {
    // The loop walks backwards because unloadSlide removes entries from the map it is walking.
    for (int i = replays.size() - 1; i >= 0; i--) {
      unloadSlide(replays.keyAt(i), true);
    }
    for (int i = 0; i < views.size(); i++) {
      // Each view is invalidated so that it is drawn again.
      views.valueAt(i).invalidate();
    }
  }

  /** Sizes the placeholder's slide number to a quarter of the bitmap height. */
  public void updateTitleMetrics() {
    SlideBitmapStorage storage = SlideBitmapStorage.getInstance();
    // Without a storage instance the metrics keep their previous values.
    if (storage == null) {
      return;
    }
    // Example: a bitmap 480 px high gives text 120 px in size.
    largeTextPaint.setTextSize(storage.bitmapSize.height / 4f);
    // The bounds of a single digit stand in for every slide number.
    largeTextPaint.getTextBounds("0", 0, 1, largeTextBounds);
    Paint.FontMetrics metrics = largeTextPaint.getFontMetrics();
    largeAscent = metrics.ascent;
    largeDescent = metrics.descent;
  }

  /**
   * Draws a white slide in bounds with the slide's number (1-based) in its centre; with center
   * unset the number sits at the top.
   */
  public void drawPlaceholder(Canvas canvas, Rect bounds, Rect textBounds, Paint paint, float ascent, float descent, int slideId, boolean center) {
    canvas.drawRect(bounds, placeholderPaint);
    DocPageInfo pageInfo = getPageInfo();
    int index = pageInfo == null ? -1 : pageInfo.indexOfSlide(slideId);
    if (index < 0) {
      return;
    }
    // Android's ascent is negative. So centre minus (ascent + descent) / 2 centres the glyph box
    // vertically: with ascent -90, descent 20 and centre 240 the baseline is 275. Likewise top -
    // ascent places the top of the text at the top edge.
    float y = center ? bounds.exactCenterY() - (ascent + descent) / 2 : bounds.top - ascent;
    // The number is 1-based and drawn at the horizontal centre, which centres it when the paint
    // aligns to CENTER.
    canvas.drawText(String.valueOf(index + 1), bounds.exactCenterX(), y, paint);
  }

  /** Tells the listeners on the UI thread. */
  private void fireEvent(int type, int index) {
    // The event is built on the calling thread, which may be the loader, and delivered on the UI
    // thread.
    final DrawableChangeEvent event = new DrawableChangeEvent(this, type, index);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The listener list is read at delivery time, so listeners added after the load still get
        // the event.
        for (int i = 0; i < listeners.size(); i++) {
          listeners.get(i).onDrawableChanged(event);
        }
      }
    });
  }

  public void destroy() {
    // shutdownNow drops the queued recordings and interrupts the running one before the replays
    // are handed back.
    loader.shutdownNow();
    // Walks backwards for the same reason as updateCache.
    for (int i = replays.size() - 1; i >= 0; i--) {
      unloadSlide(replays.keyAt(i), true);
    }
    views.clear();
    listeners.clear();
  }
}
