/*
 * Renders selected slides of the open presentation onto printer pages in the background. The
 * output depends on the quality value: a PDF, a zip of PNG files, PNG files in a directory, or a
 * print job. doInBackground unpacks positional parameters and passes them to writeImages.
 * writeImages picks the page indexes and may narrow them and the paper size using print-settings
 * XML read by parsePrintSettings. It then computes page and content sizes, builds one Printer and
 * calls writeSlide once per page, which draws one slide centred and clipped on a fresh page.
 * Failures are handed back as the task's result object rather than thrown.
 */
package com.tf.thinkdroid.show.doc;

import android.graphics.Canvas;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.os.Bundle;

import com.tf.common.xml.XmlParserFactory;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.common.export.ExportTask;
import com.tf.thinkdroid.common.util.DeviceBrandChecks;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MediaSizeUtils;
import com.tf.thinkdroid.ni.AndroidFontExtracter;
import com.tf.thinkdroid.pdf.export.TfPdfDocument;
import com.tf.thinkdroid.print.Printer;
import com.tf.thinkdroid.print.pdf.PdfPrinter;
import com.tf.thinkdroid.print.png.PngPrinter;
import com.tf.thinkdroid.print.tfmp.TfmpPrintJob;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.seltatec.io.IoUtil;

import com.tf.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


import org.xmlpull.v1.XmlPullParser;

/**
 * Writes slide image (eg. PNG) files one-by-one in a background thread, just after GUI part executes this task with preset parameters.
 * <p>
 * Parameters: <PRE>
 * {@link ShowActivity} showActivity,
 * String fileNameWithPath,
 * Float factor, // default 1.0f
 * // Partial slide
 * Integer[] includedPageIndexes, // optional, default: every slides
 * Bundle printBundle  // optional for print
 * </PRE>
 * <p>
 * Returns: <PRE>
 * Throwable             if unexpected error occurs,
 * null                  if there is no document or no slide,
 * String                the destination path when a PDF is written,
 * File                  the zip file when PNG images are written,
 * List<Uri>             the written image files when images are copied to a directory,
 * Object                when slides are printed.
 * </PRE>
 *
 */
public final class SlideImageExportTask extends ExportTask {

    /**
     * Parameters are positional; a parameter of the wrong type or past the end of the array is
     * left null, and writeImages copes with null factor, indexes and bundle. Without an activity
     * or a destination, an IllegalArgumentException is returned as the result, not thrown. Any
     * Throwable from writeImages, including a CancellationException or OutOfMemoryError raised
     * inside it, is also returned so the caller can inspect it.
     */
    @Override
    protected final Object doInBackground(Object... params) {
        ShowLog.debug("[SLIDE_IMAGE_WRITING] Task started with parameters: " + Arrays.toString(params));
        
        ShowActivity showActivity = null;
        String fileName = null;
        Float factor = null;
        Integer[] pageIndexes = null;
        Bundle printBundle = null;
        // Each deeper check is nested so that a shorter array simply stops unpacking; for example,
        // two parameters fill only the activity and the file name.
        int paramsLen = params.length;
        if (paramsLen > 0) {
            if (params[0] instanceof ShowActivity) {
                showActivity = (ShowActivity) params[0];
            }
            if (paramsLen > 1) {
                if (params[1] instanceof String) {
                    fileName = (String) params[1];
                }
                if (paramsLen > 2) {
                    if (params[2] instanceof Float) {
                        factor = (Float) params[2];
                    }
                    if (paramsLen > 3) {
                        if (params[3] instanceof Integer[]) {
                            pageIndexes = (Integer[]) params[3];
                        }
                        if (paramsLen > 4) {
                            if (params[4] instanceof Bundle) {
                                printBundle = (Bundle) params[4];
                            }
                        }
                    }
                }
            }
        }

        Object result;
        if ((showActivity == null) || (fileName == null)) {
            result = new IllegalArgumentException("Activity and destination directory should be provided.");
            
        } else {
            try {
                result = writeImages(showActivity, fileName, factor, pageIndexes, printBundle);
                
            } catch (Throwable e) {
                result = e;
            }
        }
        
        ShowLog.debug("[SLIDE_IMAGE_WRITING] Task finished with result: " + result);
        
        return result;
    }



    /**
     * Returns null when there is no page info or no slide, the thrown Throwable on failure, and
     * otherwise the value chosen per quality mode. In PDF mode the result stays destDir; in the
     * other modes it is the mode's output. It sets the fileName field before any drawing and
     * registers the font extractor and PDF context once, because the printers and renderer depend
     * on them.
     */
    private Object writeImages(ShowActivity showActivity, String destDir, Float factorSetting, Integer[] targetIndexes, Bundle printBundle) {
        Object result = destDir;
        fileName = destDir;
        SlideStateController stateController = showActivity.getPresentationController();
        
        ShowLog.info("[SLIDE_IMAGE_WRITING] Started: " + stateController.getDocumentPath());

        
        
        // The font extractor is a process-wide singleton; it is created only if none exists yet,
        // so repeated exports reuse the first instance.
        if (AndroidFontExtracter.getInstance() == null) {
            AndroidFontExtracter.setInstance(new AndroidFontExtracter(showActivity.getApplicationContext()));
        }
        TfPdfDocument.setContext(showActivity.getApplicationContext());
        
        DocPageInfo docPageInfo = stateController.getDocumentHolder().pageInfo;
        
        if (docPageInfo != null) {
            int pageCount = docPageInfo.getSlideCount();
            if (pageCount > 0) {
                // check factor
                float factor;
                // A null, zero or negative factor falls back to 1f, so passing 0.0f renders at
                // normal size rather than producing an empty page.
                if (factorSetting != null && !(factorSetting <= 0)) {
                    factor = factorSetting;
                } else {
                    factor = 1f;
                }
                
                // prepare selected page indexes
                List<Integer> targetPageIndexes = new ArrayList<Integer>();
                // With no explicit indexes every slide from 0 to pageCount - 1 is exported.
                // Explicit indexes are copied as given, unsorted and unchecked against pageCount;
                // writeSlide skips any index for which getSlide returns null.
                if (targetIndexes == null) {
                    for (int j = 0; j <= pageCount - 1; j++) {
                        targetPageIndexes.add(j);
                    }
                } else {
                    for (int j = 0; j < targetIndexes.length; j++) {
                        targetPageIndexes.add(targetIndexes[j]);
                    }
                }
                
                
                
                Integer printWidthInch = null;
                Integer printHeightInch = null;
                
                // values[0] is the media size name and values[1] the page-range text, either of
                // which may be null when the XML lacks that feature.
                if (printBundle != null) {
                    String[] values = parsePrintSettings(printBundle);
                    
                    // Media size name setting
                    if (values[0] != null) {
                        PrintAttributes.MediaSize msz = MediaSizeUtils.findMediaSize(showActivity, values[0]);
                        if (msz != null) {
                            // The paper size is in thousandths of an inch, so dividing by 1000 gives
                            // inches. The width is stored into the height and the height into the
                            // width, so the orientation check below sees the opposite of the paper's
                            // own layout.
                            float[] msArr = new float[] {msz.getWidthMils() / 1000f, msz.getHeightMils() / 1000f};
                            printHeightInch = UnitConverter.roundUnits(msArr[0]);
                            printWidthInch = UnitConverter.roundUnits(msArr[1]);
                        }
                    }
                    
                    // The page range uses 1-based numbers separated by commas, with dashes for
                    // spans. For example, "1-3,5" expands to 1,2,3,5, becomes the 0-based list
                    // 0,1,2,4, and keeps only indexes already in targetPageIndexes. Duplicates
                    // such as "2,2" survive as two entries. If nothing matches, the earlier
                    // selection is kept, and any parse error abandons the range through the catch.
                    if (values[1] != null) 
                    {
                        try {
                            List<Integer> landscapePrintIndex = new ArrayList<Integer>();
                            String[]ranges = values[1].split(",");
                            for (int i = 0;i < ranges.length; i++) {
                                int numIndex = ranges[i].indexOf("-");
                                if (numIndex != -1) {
                                    int min = Integer.parseInt(ranges[i].substring(0,numIndex));
                                    int max = Integer.parseInt(ranges[i].substring(numIndex+1));
                                    for (int j = min; j <= max; j++) {
                                        landscapePrintIndex.add(j);
                                    }
                                } else {
                                    landscapePrintIndex.add(Integer.parseInt(ranges[i]));
                                }
                            }
                            
                            // Sorting happens before the 1-based to 0-based shift, so the final
                            // selection is in ascending page order even if the range text was not.
                            if (landscapePrintIndex.size() > 0) {
                                List<Integer> tmp = new ArrayList<Integer>();
                                Collections.sort(landscapePrintIndex);
                                int number = 0;
                                for(int i = 0; i < landscapePrintIndex.size(); i++) {
                                    number = landscapePrintIndex.get(i) - 1;
                                    if (targetPageIndexes.contains(number)) {
                                        tmp.add(number);
                                    }
                                }
                                if (tmp.size() > 0) {
                                    targetPageIndexes = tmp;
                                }
                            } 
                        } catch(Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                
                // print setting 
                
                Dimension slidePaperSize = docPageInfo.showDoc.getPageSetup()._paperSize;
                float width = (float) slidePaperSize.getWidth();
                float height = (float) slidePaperSize.getHeight();
                
                // The width and height are swapped when the slide's orientation and the print
                // size's orientation disagree. For example, a slide of 9144 by 6858 (wider than
                // tall) with printWidthInch 8 and printHeightInch 11 matches the second test, so
                // the values become 11 and 8. Without a usable media size, each print dimension is
                // the slide dimension plus 600.
                if (printWidthInch != null && printHeightInch != null) {
                    // if selected mediaSize is landscape and slide is portrait or.
                    // if selected mediaSize is portrait and slide is landscape
                    // swap printWidth and printHeight.

                    if ((width < height && printWidthInch > printHeightInch) || 
                            (width > height && printWidthInch < printHeightInch)) {
                        int tmp = printWidthInch;
                        printWidthInch = printHeightInch;
                        printHeightInch = tmp;
                    }
                    
                } else {
                    printWidthInch = (int)(width + 600.0F);
                    printHeightInch = (int)(height + 600.0F);
                }

                // Each print dimension is made at least the slide dimension plus 600, and both are
                // scaled by the same ratio to keep their proportions. For example, width + 600 =
                // 12000 against printWidthInch 8000 gives a ratio of 1.5, so 8000 by 6000 becomes
                // 12000 by 9000. The height check then runs on those already-scaled values.
                if ((width + 600.0F) > printWidthInch) {
                    float tmp = (width + 600.0F) / printWidthInch;
                    printWidthInch = (int) (printWidthInch * tmp);
                    printHeightInch = (int) (printHeightInch * tmp);
                }
                
                if ((height + 600.0F) > printHeightInch) {
                    float tmp = (height + 600.0F) / printHeightInch;
                    printWidthInch = (int) (printWidthInch * tmp);
                    printHeightInch = (int) (printHeightInch * tmp);
                }
                
                int xInTwips;
                int yInTwips;
                int cx;
                int cy;
                // 32: PDF
                if(quality == 32) {
                    // For PDF the page is measured at 72 per inch, and the factor is scaled by 72
                    // over the device's average dpi. A 160 dpi device turns a factor of 1 into
                    // 0.45, so content sized in screen pixels fits the 72-per-inch page.
                    float pdfPpi = 72f;

                    // Set factor for screen resolution
                    float factorRatio = pdfPpi / DisplayConfig.averageDpi;
                    factor *= factorRatio;
                    
                    // The print dimensions go through UnitConverter.convertUnits with unit codes 2
                    // and 0, are multiplied by 72, and are rounded by adding 0.5 before
                    // truncation.
                    xInTwips = (int)(0.5d + UnitConverter.convertUnits((double) printWidthInch, 2, 0) * 72.0); // pdf width
                    yInTwips = (int)(0.5d + UnitConverter.convertUnits((double) printHeightInch, 2, 0) * 72.0); // pdf height

                    
                    // In the PDF branch the factor is applied to the twip value before conversion.
                    // In the other branch it multiplies the converted pixels; both give the same
                    // scaled size apart from rounding.
                    cx = (int)(0.5f + ShowUtils.twipsToPixels(width * factor)); // contents width
                    cy = (int)(0.5f + ShowUtils.twipsToPixels(height * factor)); // contents height
                    
                } else {
                    // In image and print modes the page and content sizes are both converted from
                    // twips to pixels and multiplied by the same factor. Their difference
                    // therefore becomes the margin that writeSlide splits evenly on both sides.
                    xInTwips = (int)(0.5f + ShowUtils.twipsToPixels(printWidthInch) * factor); // xInTwips: paperSize x
                    yInTwips = (int)(0.5f + ShowUtils.twipsToPixels(printHeightInch) * factor); // yInTwips: paperSize y
                    cx = (int)(0.5f + ShowUtils.twipsToPixels(width) * factor); // cx: contents width
                    cy = (int)(0.5f + ShowUtils.twipsToPixels(height) * factor); // cy: contents height
                }

                // The name after the last slash labels the printer. When destDir has no slash,
                // lastIndexOf returns -1 and the whole string is used.
                final String pageName = destDir.substring(destDir.lastIndexOf("/") + 1, destDir.length());
                Printer printer;
                if (quality == 32) {
                        printer = new PdfPrinter(pageName);
                    
                } else if (quality == 3) {
                    // 3: print
                    printer = new TfmpPrintJob(
                            pageName,
                            showActivity,
                            showActivity.getPresentationController().getDocumentHolder().pageInfo.documentSession,
                            printBundle);
                    
                } else {
                    // PNG modes need a slash in destDir. Without one, substring(0, -1) throws, and
                    // doInBackground returns that exception as the result.
                    String printDirPath = destDir.substring(0, destDir.lastIndexOf("/"));
                    printer = new PngPrinter(pageName, printDirPath);
                }
                
                // Every loop calls writeSlide for each selected index and then publishes progress
                // as the loop position, the first selected index and the last selected index. A
                // cancellation thrown by writeSlide lands in the catch below and is returned.
                try {
                    Object output = null;
                    if (quality == 32) {
                        for (int i = 0; i < targetPageIndexes.size(); i++) {
                            final int pageIndex = targetPageIndexes.get(i);
                            
                            // On the device brand and model prefixes checked here, the process
                            // memory total from getPssKB is compared with 460 * 1024 = 471040 KB
                            // before each PDF page. Above that, resources are released and an
                            // OutOfMemoryError is thrown, which the catch below returns as the
                            // result.
                            if (DeviceBrandChecks.isSamsung()) {
                                if (Build.MODEL != null && (Build.MODEL.contains("SM-N91") || Build.MODEL.contains("SM-G9"))) {
                                    int totalPss = showActivity.memoryManager.getPssKB(null)[0];
                                    if (totalPss > (450 * 1024 + 10 * 1024)) {
                                        ShowLog.info("[SLIDE_IMAGE_WRITING] Out of memory Error. total pss more than 500MB.");
                                        showActivity.memoryManager.printCurrentProcessMemoryInfo();
                                        
                                        // Release resources before failing.
                                        release();
                                        throw new OutOfMemoryError("OutofMemory Error on Pdf Export");
                                    }
                                }
                            }
                            
                            writeSlide(showActivity, printer, factor, xInTwips, yInTwips, cx, cy, pageIndex);
                            this.publishProgress(i, targetPageIndexes.get(0), targetPageIndexes.get(targetPageIndexes.size() - 1));
                        }
                    } else if (quality == 8) {
                            // 8: PNG images packed into a zip file
                            File outFile = new File(destDir);
                            FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                            ZipOutputStream zippedOut = new ZipOutputStream(fileOutputStream);
                            for (int i = 0; i < targetPageIndexes.size(); i++) {
                                final int pageIndex = targetPageIndexes.get(i);
                                writeSlide(showActivity, printer, factor, xInTwips, yInTwips, cx, cy, pageIndex);

                                // The i-th entry of the printer's imageFiles list is taken as the
                                // image just written for this page, so the zip pairs list position
                                // with loop position.
                                List<File> fileList = ((PngPrinter) printer).imageFiles;

                                // The entry name uses the 1-based page number padded to five
                                // digits, so pageIndex 0 becomes presentation00001.png, and names
                                // sort in page order.
                                final String pageNum = String.format("%05d", pageIndex + 1);
                                FileInputStream srcImageInput = new FileInputStream(fileList.get(i));

                                ZipEntry entry = new ZipEntry("presentation" + pageNum + ".png");
                                zippedOut.putNextEntry(entry);
                                // The source stream is closed after each copy, but the zip stream
                                // is closed only after the loop, so all entries land in one
                                // archive. The File is recorded as output before the close.
                                IoUtil.copy(srcImageInput, zippedOut);
                                
                                srcImageInput.close();
                                
                                this.publishProgress(i, targetPageIndexes.get(0), targetPageIndexes.get(targetPageIndexes.size() - 1));
                            }
                            output = outFile;
                            zippedOut.close();
                            
                    } else if (quality == 16) {
                        // 16: PNG images copied into the destination directory
                        List<Uri> outputResults = new ArrayList<Uri>();
                        
                            for (int i = 0; i < targetPageIndexes.size(); i++) {
                                final int pageIndex = targetPageIndexes.get(i);
                                writeSlide(showActivity, printer, factor, xInTwips, yInTwips, cx, cy, pageIndex);

                                List<File> fileList = ((PngPrinter) printer).imageFiles;

                                final String pageNum = String.format("%05d", pageIndex + 1);
                                // Each image is copied to destDir/presentationNNNNN.png, using the
                                // same five-digit 1-based numbering as the zip mode, and its file
                                // Uri is collected in loop order.
                                File outFile = new File(destDir + "/presentation" + pageNum + ".png");
                                FileUtils.copyRecursively(fileList.get(i), outFile);
                                
                                outputResults.add(Uri.fromFile(outFile));
                                
                                this.publishProgress(i, targetPageIndexes.get(0), targetPageIndexes.get(targetPageIndexes.size() - 1));
                            }
                            
                            output = outputResults;
                    } else if (quality == 3) {
                        for (int i = 0; i < targetPageIndexes.size(); i++) {
                            final int pageIndex = targetPageIndexes.get(i);
                            writeSlide(showActivity, printer, factor, xInTwips, yInTwips, cx, cy, pageIndex);
                            this.publishProgress(i, targetPageIndexes.get(0), targetPageIndexes.get(targetPageIndexes.size() - 1));
                        }
                        // The print job has no file to hand back, so a plain Object is the
                        // non-null marker of success.
                        output = new Object();
                    }
                    // finish is called for every mode after all pages are drawn. Only then is the
                    // PDF saved to destDir, and in that case result keeps its initial value, the
                    // destination path.
                    printer.finish();
                    
                    if (quality == 32) {
                        ((PdfPrinter)printer).savePdf(destDir);    
                    } else {
                        // For a quality value matching none of the branches, output stays null, so
                        // the method returns null even though the printer was built.
                        result = output;
                    }
                    
                } catch (Throwable e) {
                    ShowLog.error("[SLIDE_IMAGE_WRITING] Failed : create File", e);
                    return e;
                }

                ShowLog.info("[SLIDE_IMAGE_WRITING] Finished successfully.");
                return result;
                
            } else {
                ShowLog.info("[SLIDE_IMAGE_WRITING] Failed: No slide.");
            }
        } else {
            ShowLog.info("[SLIDE_IMAGE_WRITING] Failed: No document.");
        }
        
        return null;
    }

    
    /**
     * Draws a single slide onto one new printer page. Cancellation is checked first, so a
     * cancelled task stops before the next page begins. Drawing errors are logged and the page is
     * skipped rather than aborting the export; the finally block restores the slide's visibility
     * and frees a slide this call loaded.
     */
    private void writeSlide(final ShowActivity showActivity, final Printer printer,  final Float factor, final int xInTwips, final int yInTwips, final int cx, final int cy, final int pageIndex) {
        ShowLog.debug("[SLIDE_IMAGE_WRITING] Processing slide["+pageIndex+"]...");
        
        // release is called before throwing so resources are dropped even though writeImages only
        // catches and returns the exception.
        if (isCancelled()) {
            ShowLog.info("[SLIDE_IMAGE_WRITING] Failed: Cancelled.");
            release();
            throw new CancellationException();
        }
        
        Slide slide = showActivity.getPresentationController().getDocumentHolder().pageInfo.getSlide(pageIndex);
        if (slide != null) {
            // A hidden slide is remembered so the finally block can hide it again; it is drawn
            // shown.
            Boolean original = null;
            // original becomes true only for a hidden slide and stays null for a visible one. The
            // finally block uses it to set a hidden slide back to hidden and a visible one to
            // visible.
            if (!slide.isVisible()) {
                original = !slide.isVisible();
            }
            
            // A slide whose empty flag is set is loaded here and unloaded in the finally block, so
            // only slides loaded by this call are freed afterwards.
            boolean mustUncached = slide.empty;
            if (mustUncached) {
                slide.load();
            }
            try {
                Canvas canvas = null;
                if (quality == 32) {
                    // PDF page size in points, the unit the slide is drawn in
                    int pageWidth = xInTwips;
                    int pageHeight = yInTwips;
                    
                    canvas = printer.beginPage(pageWidth, pageHeight);
                } else {
                    canvas = printer.beginPage(xInTwips, yInTwips);
                }
                
                // save and restore bracket the translate, clip and scale, so the state returned to
                // endPage is the one beginPage produced.
                canvas.save();
                
                // The content is centred by half the margin on each side. For example, a page 800
                // wide with content 600 wide is shifted right by 100.
                float diffX = (xInTwips - cx) / 2.0f;
                float diffY = (yInTwips - cy) / 2.0f;
                canvas.translate(diffX, diffY);
                // From API 26 on, the clip uses the intersect-only clipRect overload; older
                // versions pass Region.Op.REPLACE so the clip is set to the content box as given.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipRect(0, 0, cx, cy);
                } else {
                    canvas.clipRect(0, 0, cx, cy, Region.Op.REPLACE);
                }
                // Scaling comes after the clip, so the clip is in unscaled page units while the
                // slide is drawn in its own units multiplied by the factor.
                canvas.scale(factor, factor);

                // Draw hidden shapes too.
                slide.setVisible(true);
                SlideRenderer slideRenderer = new SlideRenderer(showActivity);

                slideRenderer.drawSlide(canvas, slide,false);
                canvas.restore();
                printer.endPage(canvas);
            } catch (Exception e) {
                ShowLog.error("[SLIDE_IMAGE_WRITING] Failed on slide["+pageIndex+"]: Caused by...", e);
                // Ignore this slide, move on.
            } finally {
                ShowLog.info("[SLIDE_IMAGE_WRITING] Write Slide Image End.");
                
                if (original != null) {
                    slide.setVisible(!original);
                } else {
                    slide.setVisible(true);
                }

                // Free memory if slide is loaded in this method
                if (mustUncached) {
                    // An unload failure is swallowed so that it cannot hide the outcome of drawing
                    // or stop the export loop.
                    try {
                        slide.unload();
                    } catch (Exception e) {
                        // failure to unload is ignored
                    }
                }
            }

        } else {
            ShowLog.debug("[SLIDE_IMAGE_WRITING] Failed on slide["+pageIndex+"]: Null slide.");
        }

        
    }
    
    
    
    /**
     * Scans the bundle for the print-settings XML extra and pull-parses it into a two-element
     * array. The first element is the name attribute of the first si:Option after a si:Feature
     * named PaperSize. The second is the text of the first si:Value after a si:Feature named
     * PageRange. Any error is printed, and whatever was found so far is returned, so the array is
     * never null.
     */
    private static String[] parsePrintSettings(Bundle printBundle) {
        String values[] = new String[2];
        try {
            Set<String> keys = printBundle.keySet();
            for (String key : keys) {
                if (key.equals("com.directoffice.android.intent.extra.PRINT_SETTINGS_XML")) {
                    String printSettingsStr = (String)printBundle.get(key);
                    XmlPullParser parser = XmlParserFactory.newParser(false, false);
                    parser.setInput(new StringReader(printSettingsStr));
                    boolean bParsing = true;

                    boolean bPaperSize = false;
                    boolean bPageRange = false;
                    boolean bValue = false;
                    while (bParsing) {
                        // End tags and other events are ignored; the flags alone carry state
                        // between events, so a matching Option or Value is taken whenever it
                        // follows its Feature.
                        int type = parser.next();
                        switch (type) {
                            case XmlPullParser.END_DOCUMENT:
                                bParsing = false;
                                break;
                                
                            case XmlPullParser.END_TAG:
                                break;
                                
                            case XmlPullParser.START_TAG:
                                String name = parser.getName();
                                if (name.equals("si:Feature")) {
                                    int attCount = parser.getAttributeCount();
                                    for (int i = 0; i < attCount; i++) {
                                        if (parser.getAttributeName(i).equals("name")) {
                                            String attValue = parser.getAttributeValue(i);
                                            if (attValue.equals("PaperSize")) {
                                                bPaperSize = true;
                                            } else if (attValue.equals("PageRange")) {
                                                bPageRange = true;
                                            }
                                        }
                                    }
                                } else if (bPaperSize && values[0] == null && name.equals("si:Option")) {
                                    int attCount = parser.getAttributeCount();
                                    for (int i = 0; i < attCount; i++) {
                                        if (parser.getAttributeName(i).equals("name")) {
                                            String attValue = parser.getAttributeValue(i);
                                            values[0] = attValue;
                                            bPaperSize = false;
                                        }
                                    }
                                } else if (bPageRange && values[1] == null && name.equals("si:Value")) {
                                    bValue = true;
                                }
                                break;

                            // The page range is taken from the first text event after a matching
                            // si:Value start tag. Both flags are then cleared so later text is not
                            // read as a range.
                            case XmlPullParser.TEXT:
                                if (bPageRange && bValue) {
                                    values[1] = parser.getText();
                                    bPageRange = false;
                                    bValue = false;
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        return values;
    }

}
