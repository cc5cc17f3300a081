/*
 * Runs one document-engine operation off the main thread and reports its outcome to a status
 * listener. The task id picks the work: 0 opens a document, 1 extracts a page image, 2 creates a
 * new document, 3 inserts an image, 4 saves and 5 closes, and each id has its own listener
 * callback. When the task is cancelled or has no engine, that same callback gets -2 instead.
 * doInBackground sets currentTask and replied, and the cancel hooks read both, so a cancel after a
 * reply sends nothing more. On normal completion the task removes itself from its TaskManager's
 * list.
 */
package com.samsung.android.sdk.office.support;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.sdk.office.aidl.SofficeHyperlinkInterface;
import com.samsung.android.sdk.office.aidl.StatusListenerInterface;
import com.tf.thinkdroid.common.service.FilePathUtil;
import com.tf.thinkdroid.common.service.OfficeBaseService;
import com.tf.thinkdroid.common.service.OfficeEngine;
import com.tf.thinkdroid.common.service.PageExtract;
import com.tf.thinkdroid.common.service.ServiceImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class OfficeTask extends AsyncTask<TaskParameter, Integer, TaskParameter> {

    private static final String TAG = "TaskAsyncTask";

    /**
     * Parameters of the running task, set at the start of doInBackground; null until then, which
     * is why the no-argument onCancelled checks it before replying.
     */
    private TaskParameter currentTask = null;

    /**
     * Set by doInBackground once the listener has been given its reply for this task.
     */
    private volatile boolean replied = false;

    @Override
    protected final TaskParameter doInBackground(final TaskParameter... params) {

        currentTask = params[0];
        final OfficeEngine engine = params[0].engine;
        final StatusListenerInterface statusListener = params[0].listener;
        final int id = params[0].taskId;

        Log.e(TAG, "doInBackground: task = " + this + "");
        // A missing engine is treated like a cancel: the listener gets -2 through the callback
        // matching the id, and nothing runs on the engine.
        if (this.isCancelled() || engine == null) {
            Log.e(TAG, "doInBackground: task = " + this + " cancelled");

            if (statusListener != null) {

                try {
                    switch (id) {
                        case 0:
                            statusListener.onStatusChanged(-2);
                            break;
                        case 1:
                            statusListener.onPageInfo(-2, currentTask.page, null, null, null, -1, -1);
                            break;
                        case 2:
                            statusListener.onCursorMoved(-2);
                            break;
                        case 3:
                            statusListener.onPageChanged(-2, currentTask.page);
                            break;
                        case 4:
                            statusListener.onEditModeChanged(-2);
                            break;
                        case 5:
                            statusListener.onZoomChanged(-2);
                            break;
                        default:

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Marks the reply as sent so a later onCancelled(result) does not send a second -2 for
            // this task.
            replied = true;
            Log.e(TAG, "doInBackground: task = " + this + " end");
            return params[0];
        }
        try {

            Log.e(TAG, "doInBackground: task = " + this + " running");

            switch (id) {
                case 0: {
                    // Open: the engine's code is mapped to the listener's code. For example, 5
                    // becomes 0; -12 with a null or empty password becomes -11, and with "abc"
                    // stays -12; any other negative becomes -10 if the file is gone, else -18.
                    int result = engine.openDocument(
                            currentTask.path, currentTask.openMode, currentTask.width, currentTask.height,
                            currentTask.password, currentTask.options);

                    Log.e(TAG, "TaskParameter.TASK_ID_OPEN result = " + result);

                    // -12 from the engine means a password problem: missing or wrong
                    if (result >= 0) {
                        result = 0;
                    } else if (result == -12) {
                        if (currentTask.password == null || currentTask.password.isEmpty()) {
                            result = -11;
                        } else {
                            result = -12;
                        }
                    } else if (!new File(currentTask.path).exists()) {
                        result = -10;
                    } else {
                        result = -18;
                    }

                    if (statusListener != null)
                        statusListener.onStatusChanged(result);
                }
                break;

                case 1: {
					PageExtract resultObj = null;
                    final int page = currentTask.page;
                    String tempImgFolderPath = null;
                    // A temp image folder is prepared only for a writable document path; a null
                    // folder later means the page goes back as a bitmap instead of a file.
                    if (FilePathUtil.isWritablePath(currentTask.path)) {
                        tempImgFolderPath = ServiceImageUtil.prepare(currentTask.path);
                    }

					resultObj = engine.getPageExtract(page, currentTask.width, currentTask.height, tempImgFolderPath, currentTask.color, currentTask.extractOption);

					Log.e(TAG, "TASK_ID_EXTRACT: resultObj = " + resultObj + " tempParams.path = " + currentTask.path);

                    if (resultObj != null) {
                        Bitmap bm = null;
                        String path = null;

                        // The colored bitmap is built first, so it is still available if no image
                        // file is written.
                        bm = OfficeBaseService.getBitmapWithColor(resultObj.bitmap, currentTask.width, currentTask.height, currentTask.color);

                        if (tempImgFolderPath != null) {
                            try {
                                // Once the page is written to a file, the bitmap is dropped, so
                                // the listener gets a path and a null bitmap.
                                path = ServiceImageUtil.generateBitmapToImgFileWithException(resultObj.bitmap, currentTask.path,
                                        currentTask.page, currentTask.imageFormat, currentTask.options != 0, currentTask.exportOption);
                                bm = null;
                                Log.e(TAG, "TASK_ID_EXTRACT: path = " + path);
                            } catch (IllegalStateException e) {
                                Log.e(TAG, "TASK_ID_EXTRACT: error ");
                                e.printStackTrace();
                                //error occurred.
                                if (path == null) {
                                    // A failed file write reports -41 for IllegalStateException or
                                    // -42 for any other exception; the break leaves the switch, so
                                    // no success reply follows.
                                    statusListener.onPageInfo(-41,
                                            currentTask.page, null, null, null, -1, -1);
                                    break;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                //error occurred.
                                if (path == null) {
                                    statusListener.onPageInfo(-42,
                                            currentTask.page, null, null, null, -1, -1);
                                    break;
                                }
                            }
                        }
                        if (statusListener != null) {
                            // The engine's hyperlink array is copied into a list; a null or empty
                            // array is sent as null, along with the page's sheet number and sheet
                            // page from the engine.
                            SofficeHyperlinkInterface[] hl = (SofficeHyperlinkInterface[]) resultObj.hyperlinks;
                            if (hl != null && hl.length > 0) {
                                List<SofficeHyperlinkInterface> hyperlinks = new ArrayList<SofficeHyperlinkInterface>();
                                for ( SofficeHyperlinkInterface info : hl)
                                    hyperlinks.add(info);
                                	statusListener.onPageInfo(0, currentTask.page, bm, path, hyperlinks, engine.getSheetNumOfPage(page), engine.getSheetPageOfPage(page));
                        
                            } else {
                                statusListener.onPageInfo(0, currentTask.page, bm, path, null, engine.getSheetNumOfPage(page), engine.getSheetPageOfPage(page));
                            }
                        }
                    } else {
                        // A null extract result is reported as -1 with no bitmap, path or links.
                        if (statusListener != null)
                            statusListener.onPageInfo(-1,
                                    currentTask.page, null, null, null, -1, -1);
                    }
                }
                break;
                case 2: {
                    // New document: a true result from the engine is reported as 0, false as -1.
                    boolean ret = engine.newDocument(currentTask.width, currentTask.height);
                    if (statusListener != null)
                        statusListener.onCursorMoved(ret ? 0 : -1);
                }
                break;
                case 3: {
                    int page = currentTask.page;
                    int totalPage = currentTask.pageCount;
                    // Insert image: a page is added after the target only when the insert succeeds
                    // and the page is not the last. For example, page 2 of 5 gives 3 < 5, so a
                    // page is inserted; page 4 of 5 gives 5 < 5, so none is.
                    int result = engine.insertImage(page, currentTask.path, currentTask.insertOption);
                    //if success, insert new page
					if (result >= 0) {
					    if ((page + 1) < totalPage) {
					        totalPage = engine.insertPageAfter(page);
                        }
					}
					// Any non-negative insert result is reduced to 0 before it is reported; the
					// updated totalPage is only logged.
					if (result >= 0) {
						result = 0;
					}

					Log.e(TAG, " TASK_ID_INSERT: page = " + page + " nextPage = " + totalPage);

					if (statusListener != null)
						statusListener.onPageChanged(result, page);
				}
				break;
				case 4: {
					int errorCode = 0;

					File file = new File(currentTask.path);
					File parent = file.getParentFile();

                    // Missing parent directories are created first so the engine can write to the
                    // target path.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }

                    int result = engine.saveDocument(currentTask.path);

                    // A non-negative save that leaves no file on disk is reported as -51; a
                    // negative save result goes to the listener unchanged.
                    if (result >= 0) {
                        if (!file.exists()) {
                            errorCode = -51;
                        }
                    } else {
                        errorCode = result;
                    }

                    if (statusListener != null)
                        statusListener.onEditModeChanged(errorCode);
                }
                    break;
                case 5:
                    // Close always reports 0 to the listener.
                    engine.closeDocument();
                    if (statusListener != null)
                        statusListener.onZoomChanged(0);
                    break;
                default:

            }
            // Not reached when a listener call or engine call throws, so replied stays false and a
            // later cancel can still send -2.
            replied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "doInBackground: task = " + this + " end");

        return params[0];
    }

    /**
     * Called with the value doInBackground returned; it replies -2 only if no reply was sent yet.
     * The page comes from currentTask, which doInBackground set.
     */
    @SuppressLint("NewApi")
    @Override
    protected final void onCancelled(final TaskParameter result) {
        Log.e(TAG, "onCancelled with result : task = " + this + "");
        if (result != null && !replied) {
            final StatusListenerInterface statusListener = result.listener;
            final int id = result.taskId;
            if (statusListener != null) {
                try {
                    switch (id) {
                        case 0:
                            statusListener.onStatusChanged(-2);
                            break;
                        case 1:
                            statusListener.onPageInfo(-2, currentTask.page, null, null, null, -1, -1);
                            break;
                        case 2:
                            statusListener.onCursorMoved(-2);
                            break;
                        case 3:
                            statusListener.onPageChanged(-2, currentTask.page);
                            break;
                        case 4:
                            statusListener.onEditModeChanged(-2);
                            break;
                        case 5:
                            statusListener.onZoomChanged(-2);
                            break;
                        default:
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected final void onCancelled() {
        Log.e(TAG, "onCancelled: task = " + this + "");

        if (currentTask != null) {
            final StatusListenerInterface statusListener = currentTask.listener;
            final int id = currentTask.taskId;
            if (statusListener != null) {
                try {
                    switch (id) {
                        case 0:
                            statusListener.onStatusChanged(-2);
                            break;
                        case 1:
                            statusListener.onPageInfo(-2, currentTask.page, null, null, null, -1, -1);
                            break;
                        case 2:
                            statusListener.onCursorMoved(-2);
                            break;
                        case 3:
                            statusListener.onPageChanged(-2, currentTask.page);
                            break;
                        case 4:
                            statusListener.onEditModeChanged(-2);
                            break;
                        case 5:
                            statusListener.onZoomChanged(-2);
                            break;
                        default:
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected final void onPostExecute(final TaskParameter result) {
        Log.e(TAG, "onPostExecute: task = " + this + "");
        TaskManager taskManager = result.taskManager;
        Log.w("TaskManager", " removeTask()  task = " + this);
        taskManager.tasks.remove(this);
    }
}
