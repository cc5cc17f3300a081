/*
 * Exports the open Write document so it can be shared, either as a PDF or as PNG page images that
 * are sent one by one or packed into a single zip. Each export runs as a background task with a
 * Handler callback that shows one shared progress dialog before the work, feeds it page progress,
 * and dismisses it afterwards; the show and dismiss steps are posted to the activity's handler.
 * PageImageMaker renders pages to PNG files for both image exporters, while PdfExporter calls the
 * document interface's PDF save and gets per-page progress through the filter listener. Pressing
 * back on the dialog cancels any exporter still referenced. When FeatureFlags is enabled, results
 * go out as file-provider content URIs with a read grant; otherwise they go out as plain file
 * URIs.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.tf.base.FeatureFlags;
import com.tf.ni.Bounds;
import com.tf.thinkdroid.common.concurrent.BackgroundTask;
import com.tf.thinkdroid.common.concurrent.TaskCallbackAdapter;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteFilterListener;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.WriteMemoryMonitor;
import com.seltatec.io.IoUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Keeps the most recently started exporters in fields so the dialog's back key can reach them;
 * each export call replaces the matching field and leaves the other one in place.
 */
public class WriteViewerShareHandler {

    /**
     * One dialog is reused by every export, so each export method resets its style and message
     * before starting a task.
     */
    ProgressDialog mProgressDialog;

    AbstractWriteActivity activity;

    PdfExporter pdfExporter;

    BackgroundTask<Object, Integer, Object> imageExporter;

    public WriteViewerShareHandler(AbstractWriteActivity activity) {
        this.activity = activity;
        // The back key stops both kinds of export, because either field may hold a running task;
        // the key event is still passed to the superclass afterwards.
        this.mProgressDialog = new ProgressDialog(activity) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (pdfExporter != null) {
                        pdfExporter.cancel();
                    }
                    if (imageExporter != null) {
                        imageExporter.cancel(true);
                    }
                    dismiss();
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        // Cancelable is required for the back-key path to take effect; touches outside the dialog
        // are turned off separately for each export.
        this.mProgressDialog.setCancelable(true);
    }

    public void exportPDF() {

        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        String fileName = activity.getFileName();
        String msg = activity.getString(R.string.msg_saving_general);

        // Replaces the extension after the last dot, so "report.docx" becomes "report.pdf". A name
        // with no dot makes lastIndexOf return -1, and substring then throws.
        String pdfName = fileName.substring(0, fileName.lastIndexOf(".")) + ".pdf";
        mProgressDialog.setMessage("'" + pdfName + "' " + msg);

        // The directory string and the file name are joined as they are, with no separator added
        // here.
        String outputPath = FileUtils.getProviderFilesDir(activity) + pdfName;

        pdfExporter = new PdfExporter(this, activity);
        // Passing false for exit means the activity stays open when the export finishes.
        pdfExporter.addListener(new Handler(this, false));
        // The argument order must match PdfExporter.doInBackground: first the activity, then the
        // output path. Any other count makes the task return without doing anything.
        pdfExporter.execute(activity, outputPath);
    }

    /**
     * Exports the document's pages as PNG images, either shared one by one or packed into a single zip file.
     * @param separate true if each document's page is a separate png image file.
     * @param isHighresolution true to render the pages at the higher resolution.
     */
    public void exportImage(boolean separate, final boolean isHighresolution) {

        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        String msg = activity.getString(R.string.msg_saving_general);
        mProgressDialog.setMessage(msg);

        String outputDir = FileUtils.getProviderFilesDir(activity);

        String fileName = activity.getFileName();

        // In both branches the page PNGs are written to the provider files directory; only the zip
        // branch also builds an archive path.
        if (separate) {
            imageExporter = new IndividualImageExporter(this);
            imageExporter.addListener(new Handler(this, false));
            // IndividualImageExporter expects exactly three arguments: the activity, the
            // resolution flag and the output directory.
            imageExporter.execute(activity, isHighresolution, outputDir);
        } else {
            // As with the PDF name, "report.docx" becomes "report.zip", and a name with no dot
            // throws.
            String exportFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".zip";
            String outPutFileName = outputDir + exportFileName;

            imageExporter = new ImagesZipExporter(this);
            imageExporter.addListener(new Handler(this, false));
            // ImagesZipExporter expects exactly four arguments; the fourth is the full path of the
            // zip to create.
            imageExporter.execute(activity, isHighresolution, outputDir, outPutFileName);
        }
    }

    /**
     * Shares one finished file through a send intent. It is called from PdfExporter's background
     * work, and any exception thrown while starting the chooser is printed, not rethrown.
     */
    protected void sendResultFile(String fileName, String outputPath) {

        File file = new File(outputPath);
        Uri uri = Uri.fromFile(file);

        // With the flag off, a file URI is sent directly; with it on, the file-provider path below
        // is used.
        if (!FeatureFlags.getEnabled()) {
            try {
                Intent intent = IntentUtils.createSendIntent(activity, uri, fileName);
                IntentUtils.startActivityIfResolvable(activity, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        String extension = FileUtils.getFileExtensionFromPath(file.getPath());
        String mimeType = MimeTypes.getMimeType(extension);
        if (mimeType == null || mimeType.length() <= 0) {
        }
        String authority = FilePathUtils.getFileProviderAuthority(activity);
        // The authority comes from FilePathUtils, so the file must lie under a path that
        // TFFileProvider serves.
        Uri contentUri = TFFileProvider.getUriForFile(activity, authority, file);

        Intent intent = IntentUtils.createSendIntent(activity, contentUri, fileName);

        // Without this grant, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            IntentUtils.startActivityIfResolvable(activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback shared by all three exporters: it shows the dialog before the task runs, moves
     * its progress, and dismisses it when the task ends.
     */
    static class Handler extends TaskCallbackAdapter<Integer, Object> {

        final WriteViewerShareHandler shareHandler;

        /**
         * When true, the activity is finished once the export ends; every export in this class
         * passes false.
         */
        boolean exit;

        Handler(WriteViewerShareHandler shareHandler, boolean exit) {
            this.shareHandler = shareHandler;
            this.exit = exit;
        }

        @Override
        public void onPreExecute() {
            // Showing is posted to the activity's handler so the dialog is touched on the thread
            // that handler runs on.
            shareHandler.activity.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    shareHandler.mProgressDialog.show();
                }
            });
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // The value is whatever the task published: the 0-based page index from
            // PageImageMaker, or the page number that the PDF filter reports.
            shareHandler.mProgressDialog.setProgress(values[0]);

        }

        @Override
        public void onPostExecute(Object result) {
            // Dismissal is also posted, and it is skipped if the back key already closed the
            // dialog.
            shareHandler.activity.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    // The dialog may already have been dismissed.
                    if (shareHandler.mProgressDialog != null && shareHandler.mProgressDialog.isShowing()) {
                        shareHandler.mProgressDialog.dismiss();
                    }
                    if (exit) {
                        shareHandler.activity.finish();
                    }
                }
            });
        }
    }

    /**
     * The common base for the two image tasks, so PageImageMaker can report progress and check
     * cancellation without knowing which one it serves.
     */
    abstract static class ImageExporter extends BackgroundTask<Object, Integer, Object> {

        final WriteViewerShareHandler shareHandler;

        ImageExporter(WriteViewerShareHandler shareHandler) {
            this.shareHandler = shareHandler;
        }

        /**
         * Lets PageImageMaker, which is not a task itself, push a page index through the task's
         * progress channel to Handler.onProgressUpdate.
         */
        public void updateProgress(int page) {
            publishProgress(page);
        }

    }

    static class ImagesZipExporter extends ImageExporter {

        final WriteViewerShareHandler shareHandler;

        ImagesZipExporter(WriteViewerShareHandler shareHandler) {
            super(shareHandler);
            this.shareHandler = shareHandler;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // A call with the wrong number of arguments does no work and returns null.
            if(params.length != 4) {
                return null;
            }

            final AbstractWriteActivity activity = (AbstractWriteActivity)params[0];
            int docId = activity.getDocId();
            WriteInterface writeInterface = activity.getWriteInterface();
            boolean isHighResolution = (Boolean) params[1];
            String outputDir = (String) params[2];
            // The zip's target path arrives under the name pdfPath, but here it is the path of the
            // archive.
            String pdfPath = (String) params[3];
            // make separate images
            ArrayList<File> files = new ArrayList<File>();

            PageImageMaker imageMaker = new PageImageMaker(this, activity, writeInterface, docId, isHighResolution, outputDir);
            // Zipping starts only when every page was rendered and written; a low-memory stop, a
            // failed write or a cancel skips the archive and the share.
            if (imageMaker.make(0, activity.getTotalPageCount(), files)) {

                // zip
                boolean done = false;
                FileOutputStream fos = null;
                ZipOutputStream zos = null;
                File outputFile = new File(pdfPath);
                try {
                    fos = new FileOutputStream(outputFile);
                    zos = new ZipOutputStream(fos);

                    int i = 1;
                    boolean completed = true;
                    for (File file : files) {
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(file);
                            // the entry number only advances for files that could be opened
                            int page = i++;
                            zos.putNextEntry(new ZipEntry("write_page_" + String.valueOf(page) + ".png"));
                            IoUtil.copy(fis, zos);
                        } catch (IOException ex) {
                            // A file that fails to open or copy is logged and skipped, so the
                            // archive can hold fewer entries than there are pages.
                            Log.w("WriteViewerShareHandler", ex.getMessage(), ex);
                        } finally {
                            IoUtil.closeQuietly(fis);
                        }
                        // for exit
                        if (isCancelled()) {
                            // Checked after each file, so a cancel stops the archive after the
                            // current entry, and no share follows.
                            completed = false;
                            break;
                        }
                    }
                    // Closing here writes the zip's central directory; done is set only after this
                    // succeeds and no cancel was seen.
                    zos.close();
                    done = completed;
                } catch (FileNotFoundException ex) {
                    Log.w("WriteViewerShareHandler", ex.getMessage(), ex);
                } catch (IOException ex) {
                    Log.w("WriteViewerShareHandler", ex.getMessage(), ex);
                } finally {
                    // Covers the exception paths; after a successful close above, this second
                    // close is a quiet no-op.
                    IoUtil.closeQuietly(zos);
                }
                // send
                if (done) {
                    String docName = outputFile.getName();
                    Uri uri = Uri.fromFile(outputFile);
                    String mimeType = null;

                    // Same two sharing paths as sendResultFile, repeated here because this runs
                    // inside the task with the task's own output file.
                    if (!FeatureFlags.getEnabled()) {
                        IntentUtils.startActivityIfResolvable(activity, IntentUtils.createSendIntent(activity, uri, docName));
                    } else {
                        String extension = FileUtils.getFileExtensionFromPath(outputFile.getPath());
                        mimeType = MimeTypes.getMimeType(extension);
                        if (null == mimeType || mimeType.length() <= 0) {
                            // Maybe unknown mime type
                        }
                        String authority = FilePathUtils.getFileProviderAuthority(activity);
                        // The zip is in the provider files directory, which the content URI relies
                        // on.
                        Uri contentUri = TFFileProvider.getUriForFile(activity, authority, outputFile);

                        Intent intent = IntentUtils.createSendIntent(activity, contentUri, docName);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            IntentUtils.startActivityIfResolvable(activity, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return null;
        }

    }

    /**
     * Renders every page to its own PNG and shares them all in one multi-file send intent.
     */
    static class IndividualImageExporter extends ImageExporter {

        final WriteViewerShareHandler shareHandler;

        IndividualImageExporter(WriteViewerShareHandler shareHandler) {
            super(shareHandler);
            this.shareHandler = shareHandler;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Takes exactly three arguments; any other count returns null with no work done.
            if(params.length != 3) {
                return null;
            }

            try {
                final AbstractWriteActivity activity = (AbstractWriteActivity)params[0];
                int docId = activity.getDocId();
                WriteInterface writeInterface = activity.getWriteInterface();
                boolean isHighResolution = (Boolean) params[1];
                String outputDir = (String) params[2];
                // make separate images
                ArrayList<File> files = new ArrayList<File>();
                PageImageMaker imageMaker = new PageImageMaker(this, activity, writeInterface, docId, isHighResolution, outputDir);
                // Sharing needs three things: a full render, at least one written file, and no
                // cancel between rendering and sending.
                if (imageMaker.make(0, activity.getTotalPageCount(), files)) {

                    if(files.size() > 0) {
                        ArrayList<Uri> uriList = new ArrayList<Uri>();
                        for(File file : files) {
                            Uri uri = Uri.fromFile(file);
                            uriList.add(uri);
                        }
                        // send
                        if (!isCancelled()) {

                            // With the flag off, file URIs are sent with the document's name and
                            // the "image/png" type.
                            if (!FeatureFlags.getEnabled()) {
                                IntentUtils.startActivityIfResolvable(activity, IntentUtils.createSendMultipleIntent(activity,
                                        uriList, activity.getFileName(), "image/png"));
                            } else {
                                // Each file URI is turned back into a File and mapped to a content
                                // URI, with the authority looked up once per file.
                                ArrayList<Uri> contentUris = new ArrayList<Uri>();
                                for (int i = 0; i < uriList.size(); i++) {
                                    Uri uri = uriList.get(i);

                                    String authority = FilePathUtils.getFileProviderAuthority(activity);
                                    Uri contentUri = TFFileProvider.getUriForFile(activity, authority,
                                            new File(uri.getPath()));
                                    contentUris.add(contentUri);
                                }
                                Intent intent = IntentUtils.createSendMultipleIntent(activity, contentUris, null,
                                        "image/*");

                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    IntentUtils.startActivityIfResolvable(activity, intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a bad cast of the arguments, is printed here, and the
                // task still returns null.
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Renders pages into a single reusable bitmap and writes each one as a PNG, collecting the
     * files that were written; it checks memory, cancellation and progress through the owning
     * task.
     */
    static class PageImageMaker {
        ImageExporter asyncTask;
        private AbstractWriteActivity activity;
        private WriteInterface writeInterface;
        private int docId;
        /**
         * Output resolution in dots per inch; it scales the page bounds into pixel sizes.
         */
        private int dpi;
        private String directory;
        private Bounds pageBounds;
        private Bitmap pageBitmap;
        /**
         * The size of the current bitmap, compared with each new page to decide whether the bitmap
         * can be reused.
         */
        private int prevWidth;
        private int prevHeight;

        public PageImageMaker(ImageExporter asyncTask, AbstractWriteActivity activity, WriteInterface writeInterface, int docId, boolean isHighResolution, String directory) {
            this.activity  = activity;
            this.asyncTask = asyncTask;
            this.writeInterface = writeInterface;
            this.docId = docId;
            // High resolution renders at 150 dpi, and otherwise at 72 dpi.
            this.dpi = isHighResolution ? 150 : 72;
            this.directory = directory;
            pageBounds = new Bounds();
        }

        /**
         * The loop index runs from 0 to pageCount - 1 and is used as the page index. Only files
         * written successfully are added to fileList, and the result is false if any page failed,
         * memory ran low or the task was cancelled.
         */
        public boolean make(int startPageNumber, int pageCount, List<File> fileList) {

            boolean status = true;

            // For the duration of the export the monitor's limit is set to 500 and the monitor is
            // resumed; afterwards it is paused and the limit is set to 400.
            WriteMemoryMonitor memoryMonitor = activity.getMemoryMonitor();
            if (memoryMonitor != null) {
                memoryMonitor.setLimitedMemory(500);
                memoryMonitor.onResume();
            }

            for (int i = 0; i < pageCount; i++) {

                // Checked before each page is rendered, so a low-memory stop leaves the pages
                // written so far in fileList and shows the dialog.
                if (activity.isLowMemory()) {
                    status = false;
                    activity.showLowMemoryDlg();
                    break;
                }

                // get effective image size and scale
                writeInterface.getPageBounds(docId, i, pageBounds);
                // The bounds are scaled by dpi / 1440 and truncated; a bound of 12240 gives 612
                // pixels at 72 dpi and 1275 at 150 dpi.
                int width = (int)(pageBounds.getWidth() * dpi / 1440.0);
                int height = (int)(pageBounds.getHeight() * dpi / 1440.0);

                // Consecutive pages of the same size share one bitmap. A size change, or the first
                // page, recycles the old bitmap and allocates a new ARGB_8888 one.
                if (width != prevWidth || height != prevHeight || pageBitmap == null) {
                    // recreate the bitmap only when the page size changes
                    if (pageBitmap != null) {
                        pageBitmap.recycle();
                    }
                    pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    prevWidth  = width;
                    prevHeight = height;
                }

                // draw
                writeInterface.drawPage(docId, pageBitmap, i, width, height);

                // The file name is the current time in milliseconds and the page number, so pages
                // written within the same millisecond don't overwrite each other.
                long id = System.currentTimeMillis();
                String fileName = id + "_" + (i + 1) + ".png";
                File outputFile = new File(directory, fileName);
                try {
                    FileOutputStream fos = null;
                    BufferedOutputStream bos = null;
                    fos = new FileOutputStream(outputFile);
                    bos = new BufferedOutputStream(fos);
                    // PNG is lossless, so the quality argument is ignored by Bitmap.compress.
                    pageBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                    bos.close();
                    // A file is added only after its stream closed without error, so a failed page
                    // does not appear in the list.
                    fileList.add(outputFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed write marks the whole run as failed but continues with the next
                    // page, unlike a low-memory stop.
                    status = false;
                }
                // exit
                if (this.asyncTask.isCancelled()) {
                    status = false;
                    break;
                }
                // progress
                asyncTask.updateProgress(i);
            }

            if (memoryMonitor != null) {
                memoryMonitor.onPause();
                memoryMonitor.setLimitedMemory(400);
            }
            // True only when no page failed, memory never ran low and the task was not cancelled.
            return status;
        }
    }

    /**
     * Saves the whole document as a PDF through the native write interface and shares it. It
     * registers itself as the filter listener so page progress reaches the dialog.
     */
    static class PdfExporter extends BackgroundTask<Object, Integer, Object> implements WriteFilterListener {

        final WriteViewerShareHandler shareHandler;
        /**
         * Set only by cancel() after the task-level cancel succeeds; it stops a finished save from
         * being shared.
         */
        private boolean canceled = false;
        AbstractWriteActivity activity;

        public PdfExporter(WriteViewerShareHandler shareHandler, AbstractWriteActivity activity) {
            this.shareHandler = shareHandler;
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Takes exactly two arguments, the activity and the PDF path; any other count returns
            // null.
            if (params.length != 2) {
                return null;
            }
            // Registered on the activity held by the constructor before the arguments are read,
            // then cleared in the finally block.
            activity.setFilterListener(this);
            try {
                activity = (AbstractWriteActivity)params[0];
                int docType = activity.getDocType();
                int docId = activity.getDocId();
                WriteInterface writeInterface = activity.getWriteInterface();
                // save as pdf
                String pdfPath = (String) params[1];
                // Sync export mode brackets the save call, which covers all pages from 0 to the
                // total page count.
                activity.setSyncExportMode(true);
                int errorCode = writeInterface.saveAsPDF(docType, docId, pdfPath, 0, activity.getTotalPageCount(), false);
                activity.setSyncExportMode(false);
                // A result of 12 shows the low-memory dialog on the UI thread and skips sharing;
                // every other result goes to sharing unless the task was cancelled.
                if (errorCode == 12) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            activity.showLowMemoryDlg();
                        }
                    });
                } else {
                    if (!canceled) {
                        shareHandler.sendResultFile(activity.getFileName(), pdfPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clears the listener whether the save returned or threw, so later filter events
                // are not sent to a finished task.
                activity.setFilterListener(null);
            }
            return null;
        }

        public void cancel() {
            // Only when the base cancel reports success does this ask the native filter to stop
            // for this document and set canceled.
            if (super.cancel(true)) {
                int docType = activity.getDocType();
                int docId = activity.getDocId();
                activity.getWriteInterface().requestStopFiltering(docType, docId);
                canceled = true;
            }
        }

        @Override
        public void onFilterStarted(int applicationType, int pageCount) {
            // not used
        }

        @Override
        public void onFilterEnded(int applicationType) {
            // not used
        }

        /**
         * Each filtered page is published as progress, which Handler.onProgressUpdate passes on to
         * the dialog.
         */
        @Override
        public void onFiltering(int applicationType, int page) {
            publishProgress(page);
        }
    }
}
