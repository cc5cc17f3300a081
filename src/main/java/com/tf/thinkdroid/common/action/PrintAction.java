/*
 * Drives Android printing for a document: doIt resolves the document name and session, presets
 * print attributes, and hands an anonymous PrintDocumentAdapter to the PrintManager. The print
 * framework then calls onLayout, which asks the subclass for a page count under the chosen media
 * size and stores the attributes in currentPrintAttribute. Later it calls onWrite, which reads
 * those stored attributes back. onWrite turns the requested page ranges into a sorted page set and
 * produces PDF output in one of two ways: it copies a PDF temp file exported by the subclass, or
 * it draws each page onto a PdfDocument. Subclasses supply page counts, drawing, per-page
 * orientation and the choice between the two paths.
 */
package com.tf.thinkdroid.common.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintAttributes.Margins;
import android.print.PrintAttributes.MediaSize;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.measure.TimeChecker;
import com.tf.common.api.DocumentProvider;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.print.ColorComponents;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.TreeSet;

public abstract class PrintAction extends ActionItem {
    
    /**
     * Key under which doIt reads the document name from ActionData when the activity is not a
     * DocumentProvider.
     */
    public static String KEY_DOCUMENT_NAME = "document_name";
    /**
     * Key for the DocumentSession in ActionData, used in the same fallback case; the session
     * creates the temp file on the export path.
     */
    public static String KEY_DOCUMENT_SESSION = "document_session";
    
    /**
     * Attributes from the latest successful onLayout; onWrite takes its media size from here, so
     * it depends on layout having run first, and every relayout overwrites it.
     */
    protected PrintAttributes currentPrintAttribute;
    
    /**
     * Renders one zero-based page; onWrite passes a ColorComponents that wraps the PDF page
     * canvas, not the raw canvas.
     */
    protected abstract void draw(int page, Canvas canvas, PrintAttributes printAttribute);

    /**
     * Page count for a media size; used in onLayout for the document info and in onWrite to expand
     * ALL_PAGES.
     */
    protected abstract int getTotalPage(MediaSize mediaSize);

    /**
     * Media size to preset in the print dialog; null falls back to the locale rule in doIt.
     */
    protected abstract MediaSize getPreparedMediaSize();
    
    /**
     * -1 means no color mode is preset; a subclass returns a PrintAttributes color mode to force
     * one.
     */
    protected int getPreparedColorModel() {
        return -1;
    }
    
    /**
     * null leaves the minimum margins unset in the preset attributes.
     */
    protected Margins getPreparedMinMargins() {
        return null;
    }
    
    /**
     * Returning false makes createPageInfo swap width and height for that page.
     */
    protected abstract boolean isSameDirectionWithMedia(int page, boolean portrait);

    /**
     * true selects the export-and-copy path in onWrite instead of drawing pages one by one.
     */
    protected abstract boolean canExportPdf();
    
    /**
     * Writes the given pages to filePath; onWrite checks the cancellation signal only after this
     * returns.
     */
    protected abstract void exportPdfFile(TreeSet<Integer> pageList, String filePath, CancellationSignal cancellationSignal);

    public PrintAction(ActionFrameWorkActivity actionFrameWorkActivity, int actionId) {
        super(actionFrameWorkActivity, actionId);
    }

    @Override
    public void doIt(final ActionData actionData) {

        getActivity();
        
        final String documentName;
        final DocumentSession documentSession;
        
        // A DocumentProvider activity supplies the name and session through its DocumentContext;
        // otherwise both are read from the action data.
        if (getActivity() instanceof DocumentProvider) {
            DocumentProvider documentProvider = (DocumentProvider) getActivity();
            DocumentContext documentContext = DocumentContext.get(documentProvider
                    .getOptions());
            documentName = documentContext.getDocumentName();
            documentSession = documentContext.getDocumentSession();
        } else {
            documentName = (String) actionData.get(KEY_DOCUMENT_NAME);
            documentSession = (DocumentSession) actionData.get(KEY_DOCUMENT_SESSION);
        }
        
        
        
        // The adapter's callbacks capture the two final locals above and run later, when the print
        // framework calls them.
        PrintDocumentAdapter adapter = new PrintDocumentAdapter() {

            @Override
            public final void onStart() {
                if(DebugLog.getDebugEnabled())
                    Log.d(PrintAction.class.getName(), "start print adapter");

                super.onStart();
            }

            @Override
            public final void onFinish() {
                if(DebugLog.getDebugEnabled())
                    Log.d(PrintAction.class.getName(), "finish print adapter");

                super.onFinish();
            }

            @Override
            public final void onLayout(PrintAttributes oldPrintAttributes, PrintAttributes newPrintAttributes, 
                    CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle bundle) {
                
                if(DebugLog.getDebugEnabled())
                    Log.d(PrintAction.class.getName(), "start print layout");

                try {
                    // The page count is computed before the cancel check, so the count finishes
                    // even when layout has been cancelled.
                    int totalPage = getTotalPage(newPrintAttributes.getMediaSize());

                    if (cancellationSignal.isCanceled()) {

                        if(DebugLog.getDebugEnabled())
                            Log.d(PrintAction.class.getName(), "cancel print layout");

                        callback.onLayoutCancelled();
                        return;
                    }

                    PrintDocumentInfo.Builder printDocumentInfoBuilder = new PrintDocumentInfo.Builder(documentName);
                    printDocumentInfoBuilder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
                    printDocumentInfoBuilder.setPageCount(totalPage);
                    
                    PrintDocumentInfo printDocumentInfo = printDocumentInfoBuilder.build();

                    // Stored only after an uncancelled layout that did not throw, so a cancelled
                    // or failed layout leaves the previous attributes in place.
                    currentPrintAttribute = newPrintAttributes;

                    // true reports that the layout changed, so the framework asks for a fresh
                    // write.
                    callback.onLayoutFinished(printDocumentInfo, true);
                    
                    if(DebugLog.getDebugEnabled())
                        Log.d(PrintAction.class.getName(), "end print layout");

                } catch (Throwable e) {
                    if (DebugLog.getDebugEnabled()) {
                        Log.d(PrintAction.class.getName(), e.getMessage(), e);
                    }
                    // Any Throwable, including errors thrown by subclass code, becomes a layout
                    // failure carrying its message.
                    callback.onLayoutFailed(e.getMessage());
                }

            }

            @Override
            public final void onWrite(PageRange[] pageRanges,
                    ParcelFileDescriptor parcelFileDescriptor,
                    CancellationSignal cancellationSignal, WriteResultCallback callback) {
                if(DebugLog.getDebugEnabled()) {
                    Log.d(PrintAction.class.getName(), "start print write");
                    TimeChecker.log("PDF Write Time", "PDF Write Time start");
                }

                PdfDocument pdfDocument = new PdfDocument();

                // isSucc, error and the cancellation state together decide which callback the
                // finally block fires.
                boolean isSucc = false;
                // a page still being drawn keeps the document from being closed
                Page pdfPage = null;
                Throwable error = null;
                OutputStream bufferedOutputStream = null;
                FileOutputStream fileOutputStream = null;
                try {

                    // TreeSet sorts pages ascending and drops duplicates from overlapping ranges;
                    // for example, ranges 0-2 and 1-4 give {0,1,2,3,4}.
                    TreeSet<Integer> pageList = new TreeSet<Integer>();

                    for (int i = 0; i < pageRanges.length; i++) {

                        PageRange pageRange = pageRanges[i];

                        // ALL_PAGES expands to 0..count-1 under the laid-out media size, and the
                        // break ignores any later ranges.
                        if (PageRange.ALL_PAGES.equals(pageRange)) {
                            int page = getTotalPage(currentPrintAttribute.getMediaSize());

                            for (int j = 0; j < page; j++) {
                                pageList.add(j);
                            }

                            break;
                        }

                        // PageRange bounds are inclusive and zero-based, so the range 4-4 adds
                        // just page 4.
                        for (int j = pageRange.getStart(); j <= pageRange.getEnd(); j++) {
                            pageList.add(j);
                        }

                    }

                    MediaSize mediaSize = currentPrintAttribute.getMediaSize();

                    if (canExportPdf()) {
                        // The exported PDF goes to a session temp file first and is then copied
                        // byte for byte into the descriptor the framework supplied.
                        File pdfFile = documentSession.createTempFile("TFM_PDF_", ".pdf");
                        exportPdfFile(pageList, pdfFile.getAbsolutePath(), cancellationSignal);

                        if(cancellationSignal.isCanceled()) {
                            // Returning inside try still runs finally; there isSucc is false,
                            // error is null and the signal is cancelled, so no second callback
                            // fires.
                            callback.onWriteCancelled();
                            return;
                        }

                        
                        fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                        FileInputStream fis = new FileInputStream(pdfFile.getAbsolutePath());
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);

                        // Copy buffer of 1024*100 = 102400 bytes; each pass writes only readLength
                        // bytes, so a short last chunk is copied exactly.
                        byte[] readBuffer = new byte[1024 * 100];
                        int readLength = 0;

                        while (true) {
                            readLength = bufferedInputStream.read(readBuffer);

                            if (readLength == -1) {
                                break;
                            }

                            bufferedOutputStream.write(readBuffer, 0, readLength);
                        }

                        IoUtil.closeQuietly(bufferedInputStream);
                        IoUtil.closeQuietly(fis);
                        IoUtil.closeQuietly(bufferedOutputStream);
                        IoUtil.closeQuietly(fileOutputStream);
                        
                    } else {
                        for (int page : pageList) {

                            // Cancellation is checked once per page, before drawing, so a page
                            // already being drawn runs to completion.
                            if (cancellationSignal.isCanceled()) {

                                if (DebugLog.getDebugEnabled()) {
                                    Log.d(PrintAction.class.getName(), "cancel at page : " + page);
                                }

                                callback.onWriteCancelled();
                                return;
                            }

                            // Orientation is chosen per page through createPageInfo, so pages in
                            // one document can differ in width and height.
                            PageInfo pageInfo = createPageInfo(page, mediaSize);

                            pdfPage = pdfDocument.startPage(pageInfo);
                            Canvas canvas = pdfPage.getCanvas();

                            // ColorComponents wraps the page canvas and is passed to draw as the
                            // Canvas, so all drawing goes through it.
                            ColorComponents colorComponents = new ColorComponents(
                                    canvas);

                            if (DebugLog.getDebugEnabled()) {
                                Log.d(PrintAction.class.getName(), "start draw at : " + page);
                            }

                            draw(page, colorComponents, currentPrintAttribute);

                            if (DebugLog.getDebugEnabled()) {
                                Log.d(PrintAction.class.getName(), "end draw at : " + page);
                            }

                            pdfDocument.finishPage(pdfPage);
                            pdfPage = null;
                        }

                    }

                    // The drawn document is written only when no exported PDF was copied.
                    if (bufferedOutputStream == null) {
                        fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                        pdfDocument.writeTo(bufferedOutputStream);
                    }

                    isSucc = true;

                    // for debug
                    if (DebugLog.getDebugEnabled()) {
                        // The debug copy's failures are only printed and leave isSucc, already
                        // true, unchanged.
                        try {

                            Log.d(PrintAction.class.getName(),
                                    "create pdf file for debug at /mnt/sdcard/out.pdf");
                            FileOutputStream debugFileOutputStream = new FileOutputStream(
                                    "/mnt/sdcard/out.pdf");
                            BufferedOutputStream bufferedOutputStreamForDebug = new BufferedOutputStream(
                                    debugFileOutputStream);

                            pdfDocument.writeTo(bufferedOutputStreamForDebug);

                            bufferedOutputStreamForDebug.close();
                            debugFileOutputStream.close();

                            Log.d(PrintAction.class.getName(), "pdf file : OK");

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Throwable e) {

                    error = e;

                } finally {

                    if (pdfPage == null) {
                        pdfDocument.close();
                    }

                    // These closes cover the drawing path and any failure; on the export path the
                    // same streams were already closed above.
                    IoUtil.closeQuietly(bufferedOutputStream);
                    IoUtil.closeQuietly(fileOutputStream);

                    // Exactly one callback fires: finished, failed with the exception message, or
                    // a generic failure if neither happened and the write was not cancelled.
                    if (isSucc) {
                        callback.onWriteFinished(pageRanges);
                    } else if (error == null) {
                        if (!cancellationSignal.isCanceled()) {
                            callback.onWriteFailed("print failed");
                        }
                    } else {
                        if (DebugLog.getDebugEnabled()) {
                            Log.d(PrintAction.class.getName(), error.getMessage(), error);
                        }

                        callback.onWriteFailed(error.getMessage());
                    }
                }
                
                if(DebugLog.getDebugEnabled()) {
                    Log.d(PrintAction.class.getName(), "end print write");
                    TimeChecker.log("PDF Write Time", "PDF Write Time end");
                    TimeChecker.report("PDF Write Time");
                }

            }

        };

        // The job name is the document name with a fixed prefix; the attributes built below only
        // preset the print dialog.
        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);

        String printJobName = "TFM - " + documentName;
        PrintAttributes.Builder builder = new PrintAttributes.Builder();

        // Media size priority: the subclass choice, then US Letter when the default locale equals
        // Locale.ENGLISH, then A4 for Locale.KOREA; for any other locale it is left unset.
        // Locale.equals compares language and country, so en_US does not match Locale.ENGLISH.
        MediaSize preparedMediaSize = getPreparedMediaSize();
        if (preparedMediaSize != null) {
            builder.setMediaSize(preparedMediaSize);
        } else if (Locale.getDefault().equals(Locale.ENGLISH)) {
            builder.setMediaSize(MediaSize.NA_LETTER);
        } else if (Locale.getDefault().equals(Locale.KOREA)) {
            builder.setMediaSize(MediaSize.ISO_A4);
        }

        int preparedColorModel = getPreparedColorModel();
        if (preparedColorModel != -1) {
            builder.setColorMode(preparedColorModel);
        }

        if (getPreparedMinMargins() != null) {
            builder.setMinMargins(getPreparedMinMargins());
        }

        // print hands the job to the framework; the adapter's layout and write callbacks are
        // driven from there.
        printManager.print(printJobName, adapter, builder.build());

    }

    /**
     * Converts mils to PDF points at 72 per inch, truncating: Letter 8500 x 11000 mils gives 612 x
     * 792, and A4 8270 x 11690 gives 595 x 841. When isSameDirectionWithMedia returns false the
     * two are swapped, so Letter becomes 792 x 612.
     */
    final PageInfo createPageInfo(int page, MediaSize mediaSize) {
        int pageInfoMediaWidth = (int) (mediaSize.getWidthMils() * 72f / 1000f);
        int pageInfoMediaHeight = (int) (mediaSize.getHeightMils() * 72f / 1000f);

        if (isSameDirectionWithMedia(page, mediaSize.isPortrait()) == false) {
            int tmp = pageInfoMediaWidth;
            pageInfoMediaWidth = pageInfoMediaHeight;
            pageInfoMediaHeight = tmp;
        }

        // The page number stored in PageInfo is the same zero-based index that draw receives.
        return new PageInfo.Builder(pageInfoMediaWidth, pageInfoMediaHeight, page).create();
    }
}
