/*
 * Maps integer document-load states of the show module to UI work. Two switches run in order on
 * the same new state. The first starts the loading work: the bitmap cache, slide preloading, and a
 * deferred-load thread. The second dismisses the loading display, reports errors and sets
 * showProgress. showProgress starts true, and only state 10, and state 1 without a true "newfile"
 * intent extra, leave it true. The final action-bar call then shows or hides the progress
 * indicator to match.
 */
package com.tf.thinkdroid.show;

import com.tf.common.drm.DRMException;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.ItemStateAccessor;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

import java.io.FileNotFoundException;

/**
 * Handle all state changes of the show module.
 */
final class ShowStateHandler implements StateChangeListener<Integer> {
    /**
     * Guards state 4 so that its UI runnable is posted at most once per handler instance, since
     * the flag is never cleared here.
     */
    private boolean loadRequested = false;
    final ShowActivity activity;

    ShowStateHandler(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(StateChangeEvent<Integer> event) {
        final int newState = event.newState.intValue();
        final int oldState = event.oldState.intValue();
        boolean showProgress = true;
        // First pass: starts the work that belongs to each state. States 2, 3 and 4 then fall to
        // the default of the second switch and hide the progress indicator.
        switch (newState) {
        case 2:
            bitmapCacheGo(activity);
            activity.refreshPreviewSlide();
            break;
        case 3:
            slidesReady(activity);
            break;
        case 4:
            if (!loadRequested) {
                activity.postToUiHandler(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            activity.onSlideShowControlsHidden();
                            activity.getActionbarManager().showActionbarItems();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                loadRequested = true;
            }
            break;
        case 5: {
            // Preloads slides, starting from index 0, before the action bar and menu are
            // refreshed.
            activity.getSlideViewManager().preloadSlides(0, true, 4);
            IActionbarManager actionbarManager = activity.getActionbarManager();
            if (actionbarManager != null && !actionbarManager.isShowActionbarItems()) {
                actionbarManager.showActionbarItems();
            }
            activity.onSlideShowControlsHidden();
            activity.invalidateOptionsMenu();
            // The rest of the loading runs on a separate minimum-priority thread, so it does not
            // hold up this callback.
            Thread thread = new Thread(new DeferredLoadTask(activity));
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            break;
        }
        default:
            break;
        }

        // Second pass: decides progress visibility and handles errors. State 5 appears in both
        // switches, so its loading work always runs before its dismissal and action enabling.
        switch (newState) {
        case -2:
            dismissLoading();
            showProgress = false;
            break;
        case -1: {
            dismissLoading();
            // Assumes the page info exists and carries the error that ended loading.
            Throwable error = activity.presentationController.getDocumentHolder().pageInfo.error;
            if (error instanceof OutOfMemoryError) {
                activity.showMessage(activity.getString(R.string.msg_not_enough_memory), false);
                showProgress = false;
                // This break exits the switch, so out-of-memory errors skip the DRM and generic
                // handling below.
                break;
            }
            if (error instanceof DRMException) {
                activity.showErrorDialog(activity.getString(R.string.show_title_app), error.getMessage(), error, activity);
                showProgress = false;
                break;
            }
            // FileNotFoundException maps to result code 1007, and any other error maps to 1006.
            int resCode = error instanceof FileNotFoundException ? 1007 : 1006;
            ShowDoc doc = activity.presentationController.getDocumentHolder().pageInfo.showDoc;
            int title = ShowActivity.getDocumentFormat(activity.presentationController.getDocumentPath());
            LoadResult loadResult = new LoadResult(false, doc, title, resCode, error);
            activity.handleLoadError(loadResult);
            showProgress = false;
            break;
        }
        case 1:
            // Progress stays visible unless the intent carries "newfile" set to true.
            if (!activity.getIntent().getBooleanExtra("newfile", false)) {
                break;
            }
            showProgress = false;
            break;
        case 5: {
            dismissLoading();
            // The end-of-load status event is skipped when the document comes back from state 6.
            if (oldState != 6) {
                try {
                    activity.statusController.onEventEnd(activity.presentationController.getDocumentHolder().pageInfo.showDoc);
                } catch (Throwable ignored) {
                    // failures here do not affect the loaded document
                }
            }
            // reused as the enabled state of the slideshow and send actions
            if (activity.presentationController.getDocumentHolder().pageInfo.showDoc.getSlideCount() <= 0) {
                showProgress = false;
            }
            ItemStateAccessor items = activity.getItemStateAccessor();
            // showProgress is still true here unless the slide count is 0 or less, so an empty
            // document disables both actions.
            items.setEnabled(R.id.show_action_slideshow, showProgress);
            items.setEnabled(R.id.show_action_send, showProgress);
            // Reset so that a loaded document never leaves the progress indicator showing.
            showProgress = false;
            break;
        }
        case 10:
            // Here showProgress stays true, so the indicator is shown alongside the posted
            // runnable.
            activity.postToUiHandler(new ProgressStateRunnable(this));
            break;
        default:
            showProgress = false;
            break;
        }

        // Runs after both switches for every state, so each state ends with an explicit visibility
        // choice.
        activity.getActionbarManager().setProgressIndicatorVisibility(showProgress, activity.orientation);
    }

    private void bitmapCacheGo(final ShowActivity activity) {
        SlideBitmapStorage cache = SlideBitmapStorage.getInstance();
        // Fits the slide's longer side to the cache's bitmap width and keeps the aspect ratio. For
        // example, a 960x540 slide with a 320 bitmap width gives scale 1/3 and a 320x180 bitmap. A
        // 540x960 slide gives 180x320.
        if (!cache.sizeKnown) {
            // The slide size is read through the cache's own activity reference, not through the
            // method's parameter.
            cache.slideSize = cache.activity.getPresentationController().getDocumentHolder().pageInfo.getPageSize(1.0f);

            int slideWidth = cache.slideSize.width;
            int slideHeight = cache.slideSize.height;

            if (slideHeight  < slideWidth) {
                cache.scale = cache.bitmapSize.width / (float) slideWidth;
            } else {
                cache.scale = cache.bitmapSize.width / (float) slideHeight;
            }

            slideWidth = Math.round(slideWidth * cache.scale);
            slideHeight = Math.round(slideHeight * cache.scale);
            // Overwrites bitmapSize with the fitted size, so a later fit would start from this
            // width.
            cache.bitmapSize.setSize(slideWidth, slideHeight);
            // the first fit was made with the stand-in size: fit again with the slide's own
            activity.getSlideViewController().fitToScreen();
        }

        // A new preloader thread is started each time state 2 arrives, whether or not the size was
        // already known.
        new SlideBitmapPreloader(cache, (byte) 0).start();
    }

    private void slidesReady(final ShowActivity activity) {
        // When the activity is restoring, a snapshot is saved on a separate thread.
        if (activity.isRestoring()) {
            new SnapshotSaveThread(activity, activity).start();
        }

        boolean showNote = false;
        int slideCount = activity.getPresentationController().getDocumentHolder().pageInfo.getSlideCount();
        // The slide notes are shown only when the document has no slides.
        if (slideCount == 0) {
            showNote = true;
        }
        activity.isSlideNoteVisible = showNote;

        try {
            // Preloads the first slide, or clears the flow view when there is nothing to show.
            if(slideCount > 0) {
                activity.getSlideViewManager().preloadSlide(activity.getSlideViewManager().getSlideId(0), false);
            } else {
                activity.getFlowSlideView().clearSlides();
            }

            activity.setPageIndicatorEnabled(true);
            activity.showSlidesHandlerButton(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout request is posted, so it runs on the UI thread after the preload or clear
        // above.
        activity.postToUiHandler(new Runnable() {
            public void run() {
                ShowLog.debugTrace(" STATE_DOCUMENT_READY : call FlowSlideView requestLayout ");
                activity.getFlowSlideView().requestLayout();
            }
        });
    }

    private void dismissLoading() {
        // Dismissal is posted to the UI handler and is not done inline, because state changes may
        // arrive on other threads.
        activity.postToUiHandler(new LoadingDismissRunnable(this));
    }
}
