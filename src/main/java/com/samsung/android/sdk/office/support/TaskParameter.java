/*
 * The five final fields fix which task runs and where it reports; every other field is public and
 * mutable, filled after construction with only the values its task id needs, so the rest keep
 * Java's defaults of null, 0 and false. The object only carries data and checks none of it.
 */
package com.samsung.android.sdk.office.support;

import android.graphics.Bitmap;

import com.samsung.android.sdk.office.aidl.ResultListenerInterface;
import com.samsung.android.sdk.office.aidl.StatusListenerInterface;
import com.samsung.android.sdk.office.aidl.a;
import com.tf.thinkdroid.common.service.OfficeEngine;

/**
 * One engine call for an OfficeTask (DocumentSessionManager2 fills it): the task id (0 open,
 * 1 page extract, 2 new document, 3 image insert, 4 save, 5 close), the engine, the manager that
 * tracks the task, the listeners, and the call's values.
 */
public final class TaskParameter {
    /**
     * Compared against the numbers listed above; any other value names none of those tasks.
     */
    public final int taskId;
    public final OfficeEngine engine;
    public final TaskManager taskManager;
    public final StatusListenerInterface listener;
    public final ResultListenerInterface resultListener;

    /** The document (open, save) or the image file (extract, insert). */
    public String path;
    public String password;
    /** open: the stroke correction (scale) handed to the engine. */
    public float openMode;
    /** open: the size limit in bytes (0: none); extract: non-zero writes the image in low quality. */
    public long options;
    public int width;
    public int height;
    /** extract, insert: the page. */
    public int page;
    public int pageCount;
    /** extract: background colour, inverted colours, the image's encryptor and its image type. */
    public int color;
    public boolean extractOption;
    public a imageFormat;
    public int exportOption;
    /** insert: the image. */
    public Bitmap insertOption;
    /** extract: the offsets and the copy flag of the SDK call (extractPage); OfficeTask does not read them. */
    public int offsetX;
    public int offsetY;
    public boolean saveAsCopy;

    /**
     * Nothing is checked here, so a null engine, manager or listener reaches the task as given.
     */
    public TaskParameter(int taskId, OfficeEngine engine, TaskManager taskManager,
            StatusListenerInterface listener, ResultListenerInterface resultListener) {
        this.taskId = taskId;
        this.engine = engine;
        this.taskManager = taskManager;
        this.listener = listener;
        this.resultListener = resultListener;
    }
}
