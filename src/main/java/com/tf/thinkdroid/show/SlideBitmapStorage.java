/*
 * Keeps one shared store per ShowActivity that hands out reusable slide bitmaps and SlideReplay
 * views, sized from the first slide snapshot when one exists and from the screen otherwise. When
 * the bitmap pool is empty, acquireBitmap asks the slide view manager to recycle the bitmap of one
 * slide away from the current one, or of every slide outside the visible ranges, and then retries;
 * repeated misses grow the pool. obtainSlideView likewise unloads a cached slide when no idle view
 * is left. bitmapPool is guarded by its own lock, which other threads also take when adding to it.
 */
package com.tf.thinkdroid.show;

import android.graphics.Bitmap;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.show.common.ShowConstants;
import com.tf.show.util.MemoryController;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.view.SlideReplay;

import com.tf.awt.Dimension;
import java.util.ArrayList;

/**
 * Pools slide bitmaps and slide views, and frees the bitmaps of slides far
 * from the visible ones when memory runs low.
 */

public final class SlideBitmapStorage implements MemoryController {

    private static SlideBitmapStorage instance;

    // Bitmap generating
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
    /**
     * Counts pool misses since the last pool hit in which no single bitmap could be evicted. At
     * SLIDE_CACHE_FILL_STEP such misses, the pool gets SLIDE_CACHE_FILL_SIZE new bitmaps.
     */
    private int fillRounds = 0;
    private static final int SLIDE_CACHE_FILL_STEP = 10;
    private static final int SLIDE_CACHE_FILL_SIZE = 4;

    public ArrayList<Bitmap> bitmapPool;
    /** The slide thumbnails the slide list shows, by slide id. */
    public final android.util.SparseArray<Bitmap> bitmapCache = new android.util.SparseArray<Bitmap>();
    private ArrayList<SlideReplay> slideViews;

    public Dimension slideSize;

    public Dimension bitmapSize;
    public float scale;

    ShowActivity activity;

    public int cacheDepth;

    boolean sizeKnown = false;

    public static void initBitmapStorage(ShowActivity a) {

		ShowLog.checkTime("[SlideBitmapStorage] initBitmapStorage start");
	
		// A new store replaces the old one when none exists or a different non-null activity is
		// passed, and the old pool's bitmaps are recycled first. A null activity keeps the current
		// store.
		if (instance == null || (a != null && a != instance.activity)) {
		    if (instance != null) {
			instance.recycleBitmaps();
		    }
		    instance = new SlideBitmapStorage(a);
		}

    }

    public static SlideBitmapStorage getInstance() {
	return instance;
    }

    private SlideBitmapStorage(ShowActivity a) {

	bitmapPool = new ArrayList<Bitmap>();
	slideViews = new ArrayList<SlideReplay>();

	cacheDepth = 3;
	this.activity = a;

	ShowActivity.supportsDualView();

	SlideSnapshotManager snapshotManager = SlideSnapshotManager.getInstance();
	Bitmap snapshot = snapshotManager.getSnapshot(0);

	if (snapshot != null) {
	    bitmapSize = new Dimension(snapshot.getWidth(), snapshot.getHeight());
	    DocumentInfo widthInfo = snapshotManager.getDocumentInfo();
	    int width = Math.round(ShowUtils.twipsToPixels((widthInfo == null) ? ShowConstants.DEFAULT_SLIDE_SIZES[0][0]
		    : widthInfo.width));
	    DocumentInfo heightInfo = snapshotManager.getDocumentInfo();
	    int height = Math.round(ShowUtils.twipsToPixels((heightInfo == null) ? ShowConstants.DEFAULT_SLIDE_SIZES[0][1]
		    : heightInfo.height));

	    slideSize = new Dimension(width, height);
	    // Ratio of bitmap pixels to slide pixels, taken from the widths only.
	    scale = bitmapSize.width / (float) slideSize.width;

	    sizeKnown = true;
	}

	DocumentInfo info = snapshotManager.getDocumentInfo();
	// Depth is capped at 3 and is 0 when there is no document info; a depth of 0 also makes the
	// activity show slide notes.
	cacheDepth = info == null ? 0 : Math.min(3, info.cacheDepth);

	a.isSlideNoteVisible = cacheDepth == 0;

	// for safe case
	if (!sizeKnown) {
	    float[] scn = DeviceUtils.getScreenSizePixels(a);
	    float min = Math.min(scn[0], scn[1]);
	    int expectedBitmapSize = (int) Math.min(min, 800);
	    slideSize = new Dimension(3200, 2400);
	    // Fits the longer side of a 3200x2400 slide to the smaller screen side, capped at 800. On
	    // a 480x800 screen, scale is 480/3200 = 0.15 and the bitmap is 480x360.
	    scale = (slideSize.height < slideSize.width) ? expectedBitmapSize / (float) slideSize.width
		    : expectedBitmapSize / (float) slideSize.height;
	    bitmapSize = new Dimension(Math.round(slideSize.width * scale),
		    Math.round(slideSize.height * scale));
	}
	initSlideViews();

    }

    public Bitmap acquireBitmap() {
	// Java monitors are reentrant, so the recursive call at the end re-enters the lock this call
	// already holds.
	synchronized (bitmapPool) {

	    if (bitmapPool.size() > 0) {
		fillRounds = 0;
		return bitmapPool.remove(0);
	    }

	    // All slides outside the visible flow and preview ranges are recycled only when no single
	    // bitmap could be evicted.
	    if (!evictOneBitmap()) {
		// try to recycle bitmap from invisible views

		DocPageInfo pageInfo = activity.presentationController
			.getDocumentHolder()
			.pageInfo;
		PreviewSlideView previewSlideView = activity.getPreviewSlideView();

		int count = pageInfo.showDoc.getSlideCount();
		// Because first starts at count and last at 0, every slide is recycled when neither view
		// narrows the range. With 10 slides and only the preview showing 3 to 5, slides 0–2 and
		// 6–9 are recycled.
		int firstSlide = count;
		int lastSlide = 0;

		if (activity.getFlowController().flowMode) {
		    FlowSlideView flowSlideView = activity.getFlowSlideView();
		    if (flowSlideView != null) {
			firstSlide = flowSlideView.firstVisible;
			lastSlide = flowSlideView.lastVisible;
		    }
		}

		if ((previewSlideView != null)
			&& (previewSlideView.getVisibility() == View.VISIBLE)) {
		    firstSlide = Math.min(firstSlide,
			    previewSlideView.firstVisibleSlide);
		    lastSlide = Math.max(lastSlide, previewSlideView.lastVisibleSlide);
		}

		for (int i = 0; i < count; i++) {
		    if (i < firstSlide || lastSlide < i) {
			int id = pageInfo.getSlideIdAt(i);
			activity.getSlideViewManager().recycleBitmap(id);
		    }
		}

		fillRounds++;
	    }

	    if (fillRounds == SLIDE_CACHE_FILL_STEP) {
		TFLog.d(TFLog.Category.SHOW, "SlideBitmapStorage Fullllllllll increase SlideBitmapPool");
		for (int i = 0; i < SLIDE_CACHE_FILL_SIZE; i++) {
		    bitmapPool.add(ShowAndroidMemoryManager.createBitmap(bitmapSize.width,
			    bitmapSize.height, BITMAP_CONFIG));
		}
		fillRounds = 0;
	    }

	    // Retries from the top, and returns only when the pool is non-empty on entry.
	    return acquireBitmap();

	}
    }

    private void initSlideViews() {

	for (int i = 0; i < 12; i++) {
	    SlideReplay view = new SlideReplay(bitmapSize);
	    slideViews.add(view);
	}

    }

    @Override
    public void releaseMemory() {
	evictOneBitmap();
    }

    private boolean evictOneBitmap() {
	DocPageInfo dpi = activity.presentationController.getDocumentHolder()
		.pageInfo;
	int currentIndex = 0;
	if (activity.getFlowController().flowMode) {
	    currentIndex = activity.getFlowSlideView().firstVisible;
	} else {
	    currentIndex = dpi.indexOfSlide(activity.getCurrentSlide().getSlideId());
	}
	int slideCount = activity.getPresentationController().getDocumentHolder()
		.pageInfo.getPageCount();

	// Keeps a window of 2*removableRange slides around the current one and evicts outside it. With
	// 20 slides and the current at 19, selectableRange is min(5, 9) = 5 and removableRange is 2.
	// Start is 17, last 20 and end 19, and the shift moves start to 16, so slides 16–19 are kept.
	int selectableRange = slideCount / 2 - 1;
	selectableRange = Math.min(5, selectableRange);
	// With 5 or fewer slides, selectableRange/2 is 0 or below, so removableRange is floored to 1.
	int removableRange = Math.max(selectableRange / 2, 1);

	int startSlide = Math.max(currentIndex - removableRange, 0);
	int lastSlide = startSlide + removableRange * 2 - 1;
	int endSlide = Math.min(slideCount - 1, lastSlide);
	// shift the kept range back by what was cut off at the end
	startSlide = Math.max(startSlide - (lastSlide - endSlide),
		0);

	int recycleTarget = -1;
	// The loop ends on the highest index outside the window that still has a bitmap, so at most
	// one bitmap is recycled per call.
	for (int i = 0; i < slideCount; i++) {
	    if (i < startSlide || endSlide < i) {

		int id = dpi.getSlideIdAt(i);
		if (activity.getSlideViewManager().hasBitmap(id)) {
		    recycleTarget = i;

		}
	    }
	}
	if (recycleTarget != -1) {
	    int id = dpi.getSlideIdAt(recycleTarget);
	    activity.getSlideViewManager().recycleBitmap(id);
	    return true;
	}
	return false;
    }

    /**
     * Recycles and clears only the free pool; bitmaps that were handed out or are held in
     * bitmapCache are not touched.
     */
    public void recycleBitmaps() {
	if (this.bitmapPool != null) {
	    for (int i = 0; i < this.bitmapPool.size(); i++) {
		this.bitmapPool.get(i)
			.recycle();
	    }
	    this.bitmapPool.clear();
	}
    }

    public SlideReplay obtainSlideView(String replayPath) {
	synchronized (slideViews) {
	    if (slideViews.size() > 0) {
		SlideReplay slideReplay = slideViews.remove(0);
		slideReplay.loadReplay(replayPath);
		return slideReplay;
	    }

	    // With no idle view left, one cached slide is unloaded and the call retries under the same
	    // reentrant lock.
	    loadNearestBitmap();
	    return obtainSlideView(replayPath);
	}
    }

    public void releaseSlideView(SlideReplay slideReplay) {
	synchronized (slideViews) {
	    // The contains check keeps a view from being pooled twice. Its replay is disposed, and
	    // obtainSlideView loads a new replay into the view.
	    if (!slideViews.contains(slideReplay)) {
		if (slideReplay.replay != null) {
		    slideReplay.replay.dispose();
		    slideReplay.replay = null;
		}
		slideViews.add(slideReplay);
	    }
	}
    }

    public void loadNearestBitmap() {
	DocPageInfo dpi = activity.presentationController.getDocumentHolder()
		.pageInfo;
	int currentIndex = 0;
	if (activity.getFlowController().flowMode) {
	    FlowSlideView flowSlideView = (FlowSlideView) activity.findViewById(com.tf.thinkdroid.show.common.R.id.show_ui_flow);
	    if (flowSlideView != null) {
		currentIndex = flowSlideView.firstVisible;
	    }
	} else {
	    currentIndex = dpi.indexOfSlide(activity.getCurrentSlide()
		    .getSlideId());
	}
	PreviewSlideView previewSlideView = activity.getPreviewSlideView();
	boolean isSlidesViewVisible = previewSlideView.getVisibility() == View.VISIBLE;

	int slideCount = activity.getPresentationController().getDocumentHolder()
		.pageInfo.getPageCount();
	int nearestLoadTarget = -1;
	int distance = 0;
	// Picks the cached slide farthest from the current one, skipping the current slide and, when
	// the preview is visible, its visible range. The strict comparison makes ties keep the lower
	// index: with the current slide at 5 and slides 1 and 9 cached, slide 1 is chosen.
	for (int i = 0; i < slideCount; i++) {
	    if (i != currentIndex) {
		if (!isSlidesViewVisible
			|| (isSlidesViewVisible && !(previewSlideView.firstVisibleSlide <= i && i <= previewSlideView.lastVisibleSlide))) {
		    int id = dpi.getSlideIdAt(i);
		    if (activity.getSlideViewManager().isCached(id)) {
			int tmp = Math.abs(i	- currentIndex);
			if (tmp > distance) {
			    distance = tmp;
			    nearestLoadTarget = i;
			}
		    }
		}
	    }
	}

	// If no slide qualifies, the cached slide with the highest index is unloaded, even if it is
	// the current or a visible one.
	if (nearestLoadTarget == -1) {
	    for (int i = slideCount - 1; i >= 0; i--) {
		int id = dpi.getSlideIdAt(i);
		if (activity.getSlideViewManager().isCached(id)) {
		    activity.getSlideViewManager().unloadSlide(id, true);

		    return;
		}
	    }
	} else {
	    int id = dpi.getSlideIdAt(nearestLoadTarget);
	    activity.getSlideViewManager().unloadSlide(id, true);

	}
    }
}
