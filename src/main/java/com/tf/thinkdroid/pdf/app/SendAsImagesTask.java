/*
 * Renders the pages of a PDF to PNG files in a temporary send folder on a background thread, then
 * hands them to a share intent. onPreExecute shows a progress spinner whose cancel calls
 * cancel(true). doInBackground runs renderPages, which opens the shared pdfDocument, writes either
 * one PNG per page or a single zip, and reports {pageCount, done} through publishProgress.
 * onPostExecute dismisses the spinner and builds a send intent, converting file URIs through
 * TFFileProvider and granting read access when the platform uses content URIs.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.tf.base.DebugFlag;
import com.tf.base.Platform;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.DialogHelper;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MimeTypeUtils;
import com.tf.thinkdroid.common.util.ProviderUtils;
import com.tf.thinkdroid.common.util.ZipEntrySource;
import com.tf.thinkdroid.pdf.pdf.BadPageNumException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * A task to send a PDF file as images.
 */
public final class SendAsImagesTask extends AsyncTask {
    /**
     * Created anew in renderPages. onCancelled also closes it, so it is touched from both the
     * worker thread and the UI thread.
     */
    private PdfPageRenderer pdfDocument;
    /**
     * Set in onPreExecute, which runs before any progress is published; onProgressUpdate uses it
     * without a null check.
     */
    private ProgressDialog progressDialog;

    private String filePath;
    private String password;
    /**
     * Chooses between one zip holding all pages and one PNG per page, and also picks the branch
     * onPostExecute takes.
     */
    private boolean asZip;
    /**
     * Dots per inch passed to toPixels for each page.
     */
    private int resolution;
    Activity activity;
    File outputDir;

    /**
     * @param activity
     *            this activity.
     * @param filePath
     *            path of the PDF file.
     * @param password
     *            password for the PDF file.
     * @param asZip
     *            to use zip.
     * @param resolution resolution of the images in DPI.
     */
    public SendAsImagesTask(final Activity activity, final String filePath, final String password, final boolean asZip, final int resolution) {
        this.activity = activity;
        this.filePath = filePath;
        this.password = password;
        this.asZip = asZip;
        this.resolution = resolution;
        
        // The folder is made here and checked again in renderPages before any writing.
        String path = FileUtils.getTempDirPath(activity) + "pdf/send/";
        FileUtils.makeDirs(path);
        
        outputDir = new File(path);
    }

    /**
     * Converts a page length to pixels at the given DPI.
     */
    private static float toPixels(final float point,final float dpi ) {
        // Scales by dpi / 7200; for example, dpi 144 and a length of 10000 give 144 / 7200 * 10000
        // = 200 pixels.
        return dpi / 7200.0F * point;
    }

    /**
     * Render pages of the PDF file and save them to image files.
     * 
     * @return the {@link Uri}s of the saved images or {@code null} when the task was cancelled.
     */
    private ArrayList renderPages() {
        // mkdir creates only the last path segment, so both checks depend on makeDirs in the
        // constructor having made the parents.
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }
        if (!outputDir.isDirectory()) {
            outputDir.mkdir();
        }

        // Assigned to the field before opening, so the catch, the finally block and onCancelled
        // can all close it.
        this.pdfDocument = new PdfPageRenderer();

        final ArrayList arrayList = new ArrayList();

        // Tracks the page file being written in the per-page branch, so the catch can delete a
        // partly written image.
        File outputFile = null;
        try {
            final RandomAccessFile pdf = new RandomAccessFile(this.filePath, "r");
            this.pdfDocument.open(pdf, this.password == null ? null : this.password);

            final int count = this.pdfDocument.getPageCount();
            // Progress values are always an Integer[] of {max, current}; onProgressUpdate casts
            // the whole array back.
            publishProgress(new Integer[] {count, 0});

            if (this.asZip == true) {
                File zipFile = null;
                try {
                    final String fileName = new File(this.filePath).getName();
                    // The zip is named after the PDF without its extension, so report.pdf becomes
                    // report.zip. A name with no dot makes substring throw; the inner catch
                    // absorbs it, zipFile stays null and no URI is added.
                    final String name = fileName.substring(0, fileName.lastIndexOf("."));
                    zipFile = new File(outputDir, name + ".zip");

                    // FileUtils.zip asks this source for each entry's name and stream by
                    // zero-based index.
                    FileUtils.zip(zipFile.getPath(), new ZipEntrySource() {
                        public int getCount() {
                            return count;
                        }

                        public InputStream getInputStream(int index) throws IOException {
                            // Throwing aborts the zip. The exception is caught below, and the
                            // isCancelled check after it then returns null.
                            if(isCancelled() == true) {
                                throw new IOException();
                            }
                            
                            String name = getName(index);
                            File pngFile = new File(outputDir, name);
                            Uri uri = null;
                            InputStream result = null;
                            // Each entry is first rendered to a PNG file in outputDir and then
                            // reopened through the content resolver as the entry's stream.
                            // savePageAsImage closes imageOut.
                            BufferedOutputStream imageOut = new BufferedOutputStream(new FileOutputStream(pngFile));
                            // Page numbers are one-based, so entry index 0 renders page 1.
                            if (savePageAsImage(index + 1, imageOut)) {
                                uri = Uri.fromFile(pngFile);
                                result = activity.getContentResolver().openInputStream(uri);
                            } else {
                                // A failed page has its file deleted, and a null stream is
                                // returned for that entry.
                                if(pngFile.exists()) {
                                    pngFile.delete();
                                }
                            }
                            publishProgress(new Integer[] {count, index});
                            
                            return result;
                        }

                        public String getName(int index) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("pdf");
                            // Zero-padded to five digits, so index 0 becomes pdf00001.png and
                            // names sort in page order.
                            sb.append(String.format("%05d", index + 1));
                            sb.append(".png");
                            return sb.toString();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sets the bar to full whether or not the zip succeeded.
                publishProgress(new Integer[] {count, count});

                if (isCancelled()) {
                    return null;
                }

                // Only a zip file that actually exists is offered. onPostExecute sends only when
                // the list holds exactly one URI.
                if (zipFile != null && zipFile.exists()) {
                    arrayList.add(Uri.fromFile(zipFile));
                }
            } else {
                // Pages run from 1 to count inclusive, and cancellation is checked before each
                // page.
                for (int i = 1; i <= count; i++) {
                    if (isCancelled()) {
                        return null;
                    }

                    StringBuffer sb = new StringBuffer();
                    sb.append("pdf");
                    sb.append(String.format("%05d", i));
                    sb.append(".png");
                    final String fileName = sb.toString();
                    File file = new File(outputDir, fileName);
                    outputFile = file;

                    // A page that fails to render or compress leaves no file behind and is left
                    // out of the result.
                    if (savePageAsImage(i, new BufferedOutputStream(new FileOutputStream(file)))) {
                        arrayList.add(Uri.fromFile(file));
                    }
                    else {
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    publishProgress(new Integer[] {count, i});
                }
            }

            this.pdfDocument.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (this.pdfDocument != null) {
                this.pdfDocument.close();
            }

            // Removes only the image being written when the failure happened; images already
            // finished stay in outputDir.
            if (outputFile != null && outputFile.exists()) {
                outputFile.delete();
            }
        } finally {
            if (this.pdfDocument != null) {
                this.pdfDocument.close();
            }
        }

        // A cancel that arrives while the document is closing still discards the result.
        if (isCancelled()) {
            return null;
        }

        return arrayList;
    }

    /**
     * save pdf page as image.
     * 
     * @param pageNumber
     *            page number of the PDF file.
     * @param output
     *            image output stream.
     * @return return true if successful.
     */
    private boolean savePageAsImage(final int pageNumber, final OutputStream output) {
        if (DebugFlag.isEnabled()) {
            Log.d("SendAsImagesTask", "saveToImage page : " + pageNumber);
        }

        // The page size from the renderer is scaled to pixels by resolution through toPixels. An
        // invalid page number returns false before any bitmap is made.
        int width;
        int height;
        try {
            width = this.pdfDocument.getPageWidth(pageNumber);
            height = this.pdfDocument.getPageHeight(pageNumber);
        } catch (BadPageNumException e) {
            e.printStackTrace();
            return false;
        }

        width = (int) toPixels(width, resolution);
        height = (int) toPixels(height, resolution);
        Bitmap bitmap = null;
        try {
            // renderScaled draws the page directly at the target size. PNG is lossless, so the
            // quality value of 100 has no effect.
            bitmap = this.pdfDocument.renderScaled(pageNumber, width, height);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return false;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.gc();
        }
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // Returns the URI list, or null when cancelled, which onPostExecute treats as nothing to
        // send.
        return renderPages();
    }

    @Override
    protected void onCancelled() {
        if (DebugFlag.isEnabled()) {
            Log.d("SendAsImagesTask", "oncCancelled");
        }
        // Releases the document when the task is cancelled; renderPages may also close it as it
        // unwinds.
        if (this.pdfDocument != null) {
            this.pdfDocument.close();
        }
    }

    @Override
    protected void onPostExecute(final Object result) {
        ArrayList list = (ArrayList) result;
        
        // With a null list or a finishing activity, nothing is sent and the progress dialog is
        // left as it is.
        if (list == null || this.activity.isFinishing()) {
            return;
        }

        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        if (DebugFlag.isEnabled()) {
            Log.d("SendAsImagesTask", "result");
            for (final Object r : list) {
                Log.d("SendAsImagesTask", "uri : " + r);
            }
        }
        
        if (asZip) {
            // In zip mode the list holds the single zip URI when zipping succeeded; an empty list
            // sends nothing.
            if(list.size() == 1){
                // On content-URI platforms the file URI is wrapped as a provider URI with read
                // access granted; otherwise the file URI is sent as it is.
                if (Platform.usesContentUris()) {
                    Uri result2 = (Uri) list.get(0);
                    
                    String mimeType;
                    String extension = FileUtils.getExtension(result2.getPath());
                    mimeType = MimeTypeUtils.getMimeType(extension);
                    
                    if (mimeType != null && mimeType.length() == 0) {
                        mimeType = null;
                    }

                    File output = new File(result2.getPath());
                    
                    String authority = ProviderUtils.getAuthority(activity);
                    Uri contentUri = TFFileProvider.getUriForFile(activity, authority, output);

                    Intent intent = DialogHelper.createSendIntent(activity, contentUri, output.getName());
                    
                    // Without this flag the receiving app could not open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A failure to start the send activity is only logged.
                    try{
                        DialogHelper.startSendActivity(activity, intent);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
                else{
                    final Intent intent = DialogHelper.createSendIntent(this.activity, (Uri) list.get(0), null);
                
                    DialogHelper.startSendActivity(this.activity, intent);
                }
            }
        }
        else{
            if(Platform.usesContentUris()){
                final ArrayList uris = new ArrayList();
                // Each page's file URI is rewrapped as a content URI, keeping page order.
                for(int i = 0; i < list.size() ;i++){
                    Uri result2 = (Uri) list.get(i);
                    
                    File output = new File(result2.getPath());
                    
                    String authority = ProviderUtils.getAuthority(activity);
                    result2 = TFFileProvider.getUriForFile(activity, authority, output);
                    
                    uris.add(result2);
                }
                
               
                // Every entry is a PNG, shared under a generic image type.
                String type = "image/*";

                Intent intent = DialogHelper.createSendMultipleIntent(activity, uris, null, type);
                
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try{
                    DialogHelper.startSendActivity(activity, intent);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            else{
                final String type = "image/*";
    
                // Sends the plain file URIs from renderPages unchanged.
                Intent intent = DialogHelper.createSendMultipleIntent(this.activity, list, null, type);
    
                DialogHelper.startSendActivity(this.activity, intent);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialog) {
                // Cancelling the spinner cancels the task with interruption, and renderPages
                // returns null at its next check.
                SendAsImagesTask.this.cancel(true);
            }
        });
        this.progressDialog.setMessage(this.activity.getText(R.string.msg_sending_as_images));
        this.progressDialog.setIndeterminate(false);
        // A touch outside the dialog does not cancel it, so the task can be stopped only through
        // an explicit cancel.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(final Object[] values) {
        // Each publishProgress call passes an Integer[] of {pageCount, pagesDone}. In zip mode the
        // done value is the zero-based entry index, so it runs one behind the per-page mode.
        final Integer[] ints = (Integer[]) values;
        final int max = ints[0];
        final int progress = ints[1];
        this.progressDialog.setMax(max);
        this.progressDialog.setProgress(progress);
    }
}
