/*
 * Receives the document lifecycle callbacks for one TFActivity and turns save events into UI work;
 * the Context must be a TFActivity because most methods cast it. A save begins in reportEvent,
 * which takes a wake lock and posts SaveProgressTask. It ends either in openDocument, which
 * releases the lock, updates the media store and posts SaveCompletedTask, or in notifyBackground,
 * which posts SaveFailedTask. Those tasks share progressDialog through this object.
 */
package com.tf.thinkdroid.common.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.tf.base.DebugLog;
import com.tf.base.measure.TimeChecker;
import com.tf.common.api.ActionSource;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.util.DeviceBrandChecks;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.sdk.receiver.OfficeSDKBroadCastUtil;

import java.io.File;

public class DocumentExportListener implements AppCallbacks {

    /**
     * Wake lock held while a save is in progress.
     */
    private PowerManager.WakeLock wakeLock ;
    Context context;
    /**
     * Set by SaveProgressTask, then dismissed and cleared by SaveCompletedTask or SaveFailedTask;
     * all three run through the activity's handler.
     */
    ProgressDialog progressDialog;

    public DocumentExportListener(Context context) {
        this.context = context;
        wakeLock = DeviceUtils.createWakeLock(context);
    }

    @Override
    public final void openDocument(DocumentContext result, String path, String displayName, int type, boolean saveURI, boolean saveAs, boolean isRestart) {

        Log.d("DIEListener", "start onExported");
        Log.d("DIEListener", "path is.. " + path);
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", DocumentExportListener.class.getName() + ".onExported-start");
        }
        // release wake lock when saving is completed.
        DeviceUtils.releaseWakeLock(wakeLock);
        result.getFilePath();
        // When saveURI is set, or for a plain save whose type is 11, the existing media store
        // entry is renamed in place (path to path); any other save is scanned as a new file.
        if(saveURI==true){
            MediaScanHelper.renameInMediaStore(context, path, path);
        }else{
            if(!saveAs && type == 11){
                MediaScanHelper.renameInMediaStore(context, path, path);
            }else{
                MediaScanHelper.scanPath(context, path);
            }
        }

        TFActivity act = (TFActivity) context;
        // The activity's intent is copied and given the saved file's Uri, so later reads of
        // getIntent see the new location, for example after a save as.
        Intent intent = new Intent(act.getIntent());
        Uri updatedUri = Uri.fromFile(new File(path));
        intent.setData(updatedUri);
        act.setIntent(intent);

        act.getHandler().post(new SaveCompletedTask(this, act, path, result, displayName, isRestart));
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", DocumentExportListener.class.getName() + ".onExported-end");
        }
        if (DeviceBrandChecks.isBeamSupported()) {
            ((TFActivity) context).setSBeamUris();
        }
        Log.d("DIEListener", "end onExported");
    }

    @Override
    public void onEvent(ActionSource result) {
        Log.d("DIEListener", "onBeforeImport-start");
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", DocumentExportListener.class.getName() + ".onBeforeImport-start");
        }
        TFActivity act = (TFActivity) context;
        // The motion provider lookup is sent to the UI thread, while idle timers are rescheduled
        // at once on the calling thread.
        act.runOnUiThread(new MotionProviderTask(this, act));
        ((TFActivity) context).rescheduleIdleTimers();

        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", DocumentExportListener.class.getName() + ".onBeforeImport-end");
        }
        Log.d("DIEListener", "onBeforeImport-end");
    }

    @Override
    public final void notifyForeground() {
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", DocumentExportListener.class.getName() + ".onPreviewShown");
        }
    }

    @Override
    public void onEventBegin(ActionSource result) {
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", DocumentExportListener.class.getName() + ".onFirstShown");
        }
    }

    @Override
    public void onEventEnd(ActionSource result) {
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", DocumentExportListener.class.getName() + ".onModelLoadCompleted");
        }

        View view = ((TFActivity) context).findViewById(android.R.id.content);
        if(view != null) {
            // The tag marks the content view once the whole model has loaded; if the view is not
            // found, nothing is tagged.
            view.setTag("onModelLoadCompleted");
        }
    }

    @Override
    public final void reportEvent(ActionSource result, String path, String displayName, boolean showResultMsg) {
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", DocumentExportListener.class.getName() + ".onBeforeExport");
        }
        TFActivity activity = (TFActivity) context;

        // acquire wake lock when saving is started.
        DeviceUtils.acquireWakeLock(wakeLock);

        // In SDK mode the document's path before saving is kept in the static savingPath;
        // SaveCompletedTask reports it together with the new path and then resets it to null.
        if (TFActivity.mSdkConfig.isSDKInterface) {
            DocumentContext dc = DocumentContext.get(result);
            savingPath = dc.getFilePath();
            OfficeSDKBroadCastUtil.onSaveing(context);
        }
        // showResultMsg becomes SaveProgressTask's useFileName, which chooses whether the dialog
        // shows a file name or the full path.
        activity.getHandler().post(new SaveProgressTask(this, result, activity, path, showResultMsg, displayName));
    }

    @Override
    public void reportError(final ActionSource result, String message, int expType, Throwable throwable) {
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", DocumentExportListener.class.getName() + ".onImportError");
        }
        // Only the wake lock is released; no dialog or message is posted.
        DeviceUtils.releaseWakeLock(wakeLock);
    }

    static String savingPath = null;

    @Override
    public final void notifyBackground() {
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", DocumentExportListener.class.getName() + ".onExportError");
        }
        TFActivity activity = ((TFActivity) context);

        if (TFActivity.mSdkConfig.isSDKInterface) {
            OfficeSDKBroadCastUtil.onSaveError(context);
        }

        // The failure task is posted before the wake lock is released; it dismisses any progress
        // dialog and shows the failure message.
        activity.getHandler().post(new SaveFailedTask(this));

        DeviceUtils.releaseWakeLock(wakeLock);
    }

    // The show viewer's names for the same steps of opening a document:

    /** The document was read and is about to be shown (onEvent, "before import"). */
    public void setDocument(Object document) {
        // Anything that is not an ActionSource reaches onEvent as null.
        onEvent(document instanceof ActionSource ? (ActionSource) document : null);
    }

    /** The first page of the document is on the screen (onEventBegin, "first shown"). */
    public void notifyDocumentShown(Object document) {
        onEventBegin(document instanceof ActionSource ? (ActionSource) document : null);
    }

    /** The whole document model is loaded (onEventEnd, "model load completed"). */
    public void start() {
        // No document is passed; onEventEnd does not use its argument.
        onEventEnd(null);
    }
}
