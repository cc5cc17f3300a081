/*
 * Supplies a document to the Android print framework. onLayout records the chosen print attributes
 * and reports the page count. onWrite reads those attributes and produces the output. On KitKat
 * and later, when the render state has no path, it copies the PDF file's bytes straight to the
 * destination. Otherwise it redraws each requested page through PDFLib into a PdfDocument sized to
 * the media and writes that. Success and failure are reported through the framework callbacks.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.TestDebugLog;
import com.tf.thinkdroid.pdf.pdf.BadPageNumException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.TreeSet;

public class PdfPrintAdapter extends PrintDocumentAdapter {
    public static String documentName = "document_name";
    public static String documentSession = "document_session";

    /**
     * Gives the current document path, which picks the output route in onWrite.
     */
    final RenderView renderView;
    /**
     * Set by onLayout and read by onWrite for the media size, so onWrite relies on a layout having
     * run first.
     */
    protected PrintAttributes printAttributes;
    String documentTitle;
    private PDFLib pdfLib;
    private File pdfFile;

    public PdfPrintAdapter(RenderView renderView, PDFLib pdf, File pdfFile) {
        this.renderView = renderView;
        this.pdfLib = pdf;
        this.pdfFile = pdfFile;
    }

    @Override
    public void onStart() {
        if (DebugLog.getDebugEnabled()) {
            Log.d("AbstractPrintAction", "Start print adapter");
        }
        super.onStart();
    }

    @Override
    public void onFinish() {
        if (DebugLog.getDebugEnabled()) {
            Log.d("AbstractPrintAction", "Finish print adapter");
        }
        super.onFinish();
    }

    @Override
    public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination,
            final CancellationSignal cancellationSignal, final WriteResultCallback callback) {
        if (DebugLog.getDebugEnabled()) {
            Log.d(PdfPrintAdapter.class.getName(), "start print write");
        }
        PdfDocument pageDocument = new PdfDocument();
        String docPath = renderView.getRenderState().path;

        // A non-null path selects the redraw route; only a null path on KitKat or later copies raw
        // bytes.
        boolean printLocalFile = docPath != null;
        FileOutputStream fileOutputStream = null;
        OutputStream outputStream = null;
        // closing the document while a page is unfinished would throw
        boolean pageInProgress = false;
        boolean done = false;
        Throwable throwable = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !printLocalFile) {
                fileOutputStream = new FileOutputStream(destination.getFileDescriptor());
                outputStream = new BufferedOutputStream(fileOutputStream);

                // copy the source file to the destination
                FileInputStream inStream;

                // Uses pdfFile when it exists on disk, otherwise the render state's path.
                if (pdfFile != null && pdfFile.getAbsoluteFile().exists()) {
                    inStream = new FileInputStream(pdfFile.getAbsoluteFile());
                } else {
                    inStream = new FileInputStream(renderView.getRenderState().path);
                }

                BufferedInputStream bufferedInputStream = new BufferedInputStream(
                        inStream);

                // Copies in 100 KB chunks; read returns -1 only at end of stream, and each pass
                // writes only the len bytes actually read.
                byte[] buffer = new byte[1024 * 100];
                int len = 0;
                while ((len = bufferedInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                bufferedInputStream.close();
                inStream.close();
                outputStream.close();
                fileOutputStream.close();
            } else {
                // collect the requested page indexes
                Set<Integer> pageIndex = new TreeSet<Integer>();
                // The TreeSet sorts indexes in ascending order and drops duplicates from
                // overlapping ranges; e.g. ranges 0-2 and 1-3 yield 0, 1, 2, 3.
                for (int i = 0; i < pages.length; i++) {
                    PageRange pageRangeItem = pages[i];
                    if (!PageRange.ALL_PAGES.equals(pageRangeItem)) {
                        int startPage = pageRangeItem.getStart();
                        int lastPage = pageRangeItem.getEnd();
                        // Both range ends are inclusive, so a range of 4-4 adds just page 4.
                        for (int eachPage = startPage; eachPage <= lastPage; eachPage++) {
                            pageIndex.add(eachPage);
                        }
                    } else {
                        printAttributes.getMediaSize();
                        // With ALL_PAGES every page from 0 to getPageCount() - 1 is added and
                        // later ranges are skipped. The count comes from pdfLib, since the
                        // layout count is PAGE_COUNT_UNKNOWN on API 19 and below.
                        int total = pdfLib.getTotalPages();

                        for (int eachPage = 0; eachPage < total; eachPage++) {
                            pageIndex.add(eachPage);
                        }
                        break;
                    }
                }

                // If printAttributes is still null because no layout ran, this throws and the
                // catch turns it into onWriteFailed.
                final PrintAttributes.MediaSize mediaSize = printAttributes.getMediaSize();

                for (int i : pageIndex) {
                    // Cancellation is checked before each page; since the document is written only
                    // after the loop, a cancel discards every page already drawn.
                    if (cancellationSignal.isCanceled()) {
                        if (DebugLog.getDebugEnabled()) {
                            Log.d(PdfPrintAdapter.class.getName(), "cancel at page : " + i);
                        }
                        callback.onWriteCancelled();
                        callback.onWriteFailed("print failed");
                        return;
                    } else {
                        // page size in points
                        int width = (int) (mediaSize.getWidthMils() * 72f / 1000);
                        // Mils are thousandths of an inch and a point is 1/72 inch, so 8500 mils
                        // gives 612 points and 11000 mils gives 792; the casts truncate.
                        int height = (int) (mediaSize.getHeightMils() * 72f / 1000);

                        // swap the sides when the page orientation differs from the media
                        if (!matchesOrientation(i, mediaSize.isPortrait())) {
                            // Keeps the media's sides but turns the sheet for a page of the other
                            // orientation, e.g. 612x792 becomes 792x612.
                            int temp = width;
                            width = height;
                            height = temp;
                        }

                        // The PageInfo keeps the zero-based index i as its page number.
                        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, i).create();
                        PdfDocument.Page page = pageDocument.startPage(pageInfo);
                        pageInProgress = true;

                        // draw page
                        Canvas canvas = page.getCanvas();
                        if (DebugLog.getDebugEnabled()) {
                            Log.d(PdfPrintAdapter.class.getName(), "start draw at : " + i);
                        }
                        // drawOnCanvas receives i + 1, so index 0 is drawn as page 1, along with
                        // the page width and height in points.
                        pdfLib.drawOnCanvas(i + 1, canvas, pageInfo.getPageWidth(),
                                pageInfo.getPageHeight());
                        if (DebugLog.getDebugEnabled()) {
                            Log.d(PdfPrintAdapter.class.getName(), "end draw at : " + i);
                        }
                        // finish page
                        pageDocument.finishPage(page);
                        pageInProgress = false;
                    }
                }
            }

            // Runs only after the redraw branch; the raw copy path has already written the
            // destination.
            if (!TestDebugLog.getTestDebugEnabled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || printLocalFile)) {
                fileOutputStream = new FileOutputStream(destination.getFileDescriptor());
                outputStream = new BufferedOutputStream(fileOutputStream);
                // Serializes every finished page into the buffered stream; both streams are closed
                // in the finally block.
                pageDocument.writeTo(outputStream);
            }

            // Reached only when nothing threw, so the callback below reports success.
            done = true;

            // debug copy of the generated document
            if (DebugLog.getDebugEnabled()) {
                // Failures of this extra debug copy are only printed and do not change the result.
                try {
                    Log.d(PdfPrintAdapter.class.getName(),
                            "create pdf file for debug at /mnt/sdcard/out.pdf");
                    final FileOutputStream out = new FileOutputStream("/mnt/sdcard/out.pdf");
                    BufferedOutputStream bout = new BufferedOutputStream(out);
                    pageDocument.writeTo(bout);
                    bout.close();
                    out.close();
                    Log.d(PdfPrintAdapter.class.getName(), "pdf file : OK");
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (FileNotFoundException fe) {
            // Every exception is only recorded here; the callback is chosen after cleanup.
            throwable = fe;
        } catch (IOException e) {
            throwable = e;
        } catch (Throwable th) {
            throwable = th;
        } finally {
            // If drawing threw between startPage and finishPage, the document is left open rather
            // than closed with an unfinished page.
            if (!pageInProgress) {
                pageDocument.close();
            }

            // Close failures are printed and ignored, so they never turn a finished write into a
            // failure.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }

        // On success the requested ranges are echoed back as written; on failure the recorded
        // throwable's message is sent.
        if (done) {
            callback.onWriteFinished(pages);
        } else {
            if (DebugLog.getDebugEnabled()) {
                Log.d(PdfPrintAdapter.class.getName(), throwable.getMessage(), throwable);
                callback.onWriteFailed(throwable.getMessage());
            } else {
                callback.onWriteFailed(throwable.getMessage());
            }
        }

        if (DebugLog.getDebugEnabled()) {
            Log.d(PdfPrintAdapter.class.getName(), "end print write");
        }
    }

    /**
     * Returns whether the page's own orientation matches the requested one.
     */
    private boolean matchesOrientation(int index, boolean isPortrait) {
        // If PDFLib rejects the page number, both sizes stay 0 and width < height is false, so the
        // method then returns true only for a landscape request.
        int width = 0;
        int height = 0;
        try {
            width = pdfLib.getPageWidth(index);
            height = pdfLib.getPageHeight(index);
        } catch (BadPageNumException e) {
            e.printStackTrace();
        }
        // A square page counts as landscape; e.g. a 600x600 page with portrait media returns
        // false, and onWrite swaps the sides.
        return (width < height) == isPortrait;
    }

    @Override
    public void onLayout(final PrintAttributes oldAttributes,
            final PrintAttributes newAttributes, final CancellationSignal cancellationSignal,
            final LayoutResultCallback callback, final Bundle metadata) {
        if (DebugLog.getDebugEnabled()) {
            Log.d(PdfPrintAdapter.class.getName(), "start print layout");
        }
        try {
            newAttributes.getMediaSize();
            // The count is gathered before cancellation is checked, so even a cancelled layout
            // queries PDFLib on releases after KitKat.
            final int pages = getPageCount();

            if (cancellationSignal.isCanceled()) {
                if (DebugLog.getDebugEnabled()) {
                    Log.d(PdfPrintAdapter.class.getName(), "cancel print layout");
                }
                callback.onLayoutCancelled();
                return;
            } else {
                PrintDocumentInfo.Builder builder;
                PrintDocumentInfo info;
                builder = new PrintDocumentInfo.Builder(documentTitle);
                builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
                builder.setPageCount(pages == -1 ? PrintDocumentInfo.PAGE_COUNT_UNKNOWN : pages);
                info = builder.build();

                // Stored only after a layout that was not cancelled; the true flag reports the
                // layout as changed on every call.
                this.printAttributes = newAttributes;
                callback.onLayoutFinished(info, true);
            }

            if (DebugLog.getDebugEnabled()) {
                Log.d(PdfPrintAdapter.class.getName(), "end print layout");
            }
        } catch (Throwable th) {
            if (DebugLog.getDebugEnabled()) {
                Log.d(PdfPrintAdapter.class.getName(), th.getMessage(), th);
            }
            callback.onLayoutFailed(th.getMessage());
        }
    }

    /**
     * Returns the page count, which is unknown up to KitKat.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private int getPageCount() {
        // Only releases after KitKat query PDFLib; KitKat itself and anything older report
        // PAGE_COUNT_UNKNOWN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                return PrintDocumentInfo.PAGE_COUNT_UNKNOWN;
            }
        } else {
            return PrintDocumentInfo.PAGE_COUNT_UNKNOWN;
        }
        return pdfLib.getTotalPages();
    }
}
