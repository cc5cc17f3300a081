/*
 * Sends pages to an external print service bound through PrintServiceFinder. The first
 * createCanvas connects to the service and starts a remote job. Each page is then recorded into a
 * Picture behind a TfmpPrintCanvas, and finishPage serializes that Picture into a temp file,
 * deletes the canvas's bitmap temp files and hands the file path to the job. finishJob ends the
 * remote job with cancel and disconnects from the service.
 */
package com.tf.thinkdroid.print.tfmp;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.syveza.print.service.PrintService;
import com.tf.base.DebugLog;
import com.tf.thinkdroid.print.PrintServiceFinder;
import com.tf.thinkdroid.print.Printer;
import com.seltatec.io.DocumentSession;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class TfmpPrintJob extends Printer {
    static {
        // Runs once, when this class is first loaded, and overwrites the static intentAction field
        // of PrintServiceFinder.
        PrintServiceFinder.intentAction = "com.syveza.print.service.domp.lg.PAGEPRINT";
    }

    private PrintServiceFinder serviceFinder;
    private com.syveza.print.service.PrintJob printService;
    private DocumentSession fileManager;
    private Bundle printerSettings;

    private Picture picture;

    public TfmpPrintJob(String jobName, Activity activity, DocumentSession fileManager, Bundle printerSettings) {
        super(jobName);
        this.fileManager = fileManager;
        this.serviceFinder = new PrintServiceFinder(activity);
        // Only printerSettings is null-checked; startPrinterJob needs it later.
        if (printerSettings != null) {
            this.printerSettings = printerSettings;
        } else {
            throw new IllegalArgumentException("printerAndSettings can not be null");
        }
    }

    @Override
    public final void finishPage(Canvas canvas) {
        picture.endRecording();
        File pageFile = fileManager.createTempFile("seltatec", "skp");
        try {
            @SuppressWarnings("resource")
            OutputStream out = new BufferedOutputStream(new FileOutputStream(pageFile));
            picture.writeToStream(out);
            out.close();
            // The cast requires the canvas returned by createCanvas; any other canvas throws
            // ClassCastException, which the catch below wraps.
            TfmpPrintCanvas tfCav = (TfmpPrintCanvas) canvas;
            tfCav.cleanUpTmpFiles2();

            Log.d("TFMobilePrintJob", "onEndPage() : wrote " + pageFile + " in " + pageFile.length() + " bytes");

            printService.setOption(pageFile.getCanonicalPath(), 1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected final void finishJob() {
        try {
            printService.cancel();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }

        serviceFinder.disconnect();
    }

    @Override
    public final Canvas createCanvas(int width, int height) {
        if (DebugLog.getDebugEnabled()) {
            Log.d("TFMobilePrintJob", "createPage(" + width + "," + height + ")");
        }

        // the print job is created lazily on the first page
        if (printService == null) {
            PrintService service = serviceFinder.connect(3000L);
            // A null service aborts the page with a RuntimeException, and printService stays null,
            // so the next createCanvas tries to connect again.
            if (service == null) {
                throw new RuntimeException("print service not found");
            }

            try {
                printService = service.startPrinterJob(printerSettings, jobName);
                printService.start();
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }

        // Each page gets a fresh Picture, and finishPage ends this recording, so each createCanvas
        // must be paired with finishPage before the next call.
        picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);

        Canvas mobileCanvas = new TfmpPrintCanvas(canvas, this.fileManager.getTransientPath());
        return mobileCanvas;
    }

    @Override
    protected final byte getType() {
        return 2;
    }
}
