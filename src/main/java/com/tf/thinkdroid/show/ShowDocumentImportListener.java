/*
 * Connects a presentation activity to the document loader's import callbacks. When loading starts,
 * it sets up the slide snapshot and bitmap stores and queues view setup on the UI thread. When the
 * document is loaded, it builds a DocPageInfo and gives it the slide listeners queued on the
 * SlideStateController plus a one-shot listener. Only after that does it store the page info in
 * the document holder.
 */
package com.tf.thinkdroid.show;

import com.tf.common.api.ActionSource;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.ImportListener;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

/**
 * Builds the page info once the document's binary is ready (beforeImport) and moves to the first slide once loading reaches state
 * 3.
 */
public final class ShowDocumentImportListener implements ImportListener {

  ShowActivity activity;

  public ShowDocumentImportListener(ShowActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadStart(final ActionSource doc) {
    ShowLog.checkTime("[ShowDocumentImportListener] loadStart");

    DocumentContext context = DocumentContext.get(doc);

    ShowActivity.supportsDualView();

    SlideSnapshotManager.init(activity);
    SlideBitmapStorage.initBitmapStorage(activity);

    if (ShowActivity.isDocumentLoaded()) {
      activity.refreshPreviewSlide();
    }
    // View setup runs later on the UI handler, not on the calling thread, and the status
    // controller is started only for files that are not new.
    activity.postToUiHandler(new Runnable() {
      @Override
      public void run() {
        activity.initializeViews();
        activity.changeFirstSlideView();
        if (!context.isNewFile()) {
            activity.statusController.start();
        }
      }
    });
  }

  @Override
  public void onDocumentLoaded(ActionSource doc) {
    DocumentContext context = DocumentContext.get(doc);
    String path = context.getBinaryFilePath();

    final SlideStateController stateController = activity.getPresentationController();
    DocPageInfo docInfo = new DocPageInfo(context.getDocumentSession(), path, context.isNewFile(), context.isTemplateFile(), activity, (ShowDoc) doc);
    // Listeners queued before any page info existed are attached first, so they also see this page
    // info's state changes.
    for (StateChangeListener<Integer> listener : stateController.pendingSlideListeners) {
      docInfo.addListener(listener);
    }

    docInfo.addListener(new StateChangeListener<Integer>() {
      private boolean handled = false;

      @Override
      public void onStateChanged(StateChangeEvent<Integer> event) {
        // Handles at most one terminal state: states 5, -2 and -1 only end the wait, and any other
        // state leaves the listener waiting for a later event.
        if (!handled) {
          switch (event.newState) {
          case 3:
            handled = true;
            stateController.setCurrentSlideWithEvents(0, false, false, true, true);
            break;
          case 5:
          case -2:
          case -1:
            handled = true;
            break;
          }
        }
      }
    });
    // Stored last, after every listener is attached; SlideStateController treats a null pageInfo
    // as a document not yet read.
    stateController.getDocumentHolder().pageInfo = docInfo;
  }

}
