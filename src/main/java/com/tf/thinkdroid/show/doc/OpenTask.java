/*
 * A background task that fills the holder's ShowDoc, either with a default master and layouts or
 * by reading a file, and reports each step as FilterEvents through publishProgress. openDocument
 * parses the params, picks a path and dispatches the outcome. A ShowDoc is returned after a final
 * event, a ShowFilterException goes to the activity's onFilterError, and any other error is
 * published. Encrypted files are retried as in DocumentOpener. When the context holds no password,
 * loadBinary blocks the background thread on this task's monitor while PasswordDialogRunnable
 * shows a dialog on the UI thread; PasswordDismissListener then sets password and calls notify to
 * resume it.
 */
package com.tf.thinkdroid.show.doc;

import android.content.Context;

import com.tf.base.DebugLog;
import com.tf.base.measure.TimeChecker;
import com.tf.common.filter.crypto.Decryptor;
import com.tf.common.filter.crypto.EncryptedDocument;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentNameGenerator;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.filter.DefaultSlideFactory;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowReader;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.event.FilterEvent;
import com.tf.show.util.SlideUtils;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.concurrent.BackgroundTask;
import com.tf.thinkdroid.common.util.AutoTestMonitor;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;

import lombok.SneakyThrows;

public class OpenTask extends BackgroundTask {
    /**
     * Taken from params[4] and cast to TFActivity and ShowActivity, so it must be a ShowActivity.
     */
    Context context;
    DocPageInfo holder;
    /**
     * The document being filled; both paths set it from holder.showDoc.
     */
    private ShowDoc doc;
    /**
     * Read by PasswordDismissListener; while true, dismissing the dialog neither sets password nor
     * wakes the waiting thread.
     */
    boolean cancelled;
    /**
     * Written by loadBinary and, on the UI thread, by PasswordDismissListener; loadBinary waits on
     * this task until it is non-null.
     */
    String password;

    OpenTask(DocPageInfo docHolder) {
        this.holder = docHolder;
    }

    /**
     * Returns the ShowDoc, or null when opening failed and the error has already been reported.
     */
    protected Object doInBackground(Object[] params) {
        Object result;
        result = openDocument(params);
        return result;
    }


    /** Hands a reader's event on to the task's listeners on the UI thread. */
    void publish(FilterEvent event) {
        publishProgress(new FilterEvent[]{event});
    }

    /**
     * Expects params in this order: a session (ignored unless it is a DocumentSession), the file
     * path, isFirstUsingDefaultMaster and isNew as Booleans, then the Context.
     */
    private ShowDoc openDocument(Object[] params) {
        Object result = null;
        try {
            DocumentSession session = null;
            String filePath = null;
            boolean isFirstUsingDefaultMaster = false;
            boolean isNew = false;

            if (params.length >= 3) {
                session = null;
                if(params[0] instanceof DocumentSession) {
                    session = (DocumentSession) params[0];
                }
                filePath = (String) params[1];
                isFirstUsingDefaultMaster = (Boolean) params[2];
                isNew = (Boolean) params[3];
                context = (Context) params[4];

            }

            boolean defaultMaster;
            // The default build runs only when requested for a file that is not new. Example: true
            // and false gives the default build, while true and true reads the file instead.
            if (isFirstUsingDefaultMaster && !isNew) {
                defaultMaster = true;
            } else {
                defaultMaster = false;
            }

            if (defaultMaster) {
                doc = holder.showDoc;

                if (DebugLog.getDebugEnabled()) {
                    TimeChecker.record("INIT_OPEN", OpenTask.class.getName() + ".loadDefaultMasterAndLayout-start");
                }

                // Builds the document from scratch: first the master, then the title layout, each
                // renumbered before it is added.
                DefaultSlideFactory.initDocument(doc);
                Master master = DefaultSlideFactory.createMaster(doc);
                master.renumberShapes();
                doc.addSlide(master);
                Layout titleLayout = DefaultSlideFactory.createLayout(SlideLayoutType.TITLE, master);
                titleLayout.renumberShapes();
                doc.addSlide(titleLayout);

                if (DebugLog.getDebugEnabled()) {
                    TimeChecker.record("INIT_OPEN", OpenTask.class.getName() + ".loadDefaultMasterAndLayout-end");
                }
                ((TFActivity)context).statusController.setDocument(doc);
                // Events go out in a fixed order as the document grows: types 1, 2 with count 1,
                // 3, 5 and 6, the last two carrying the current slide count.
                publishProgress(new FilterEvent[]{new FilterEvent(1, doc)});

                FilterEvent event = new FilterEvent(2, doc);
                event.count = 1;
                publishProgress(new FilterEvent[]{event});

                // Adds one slide initialised from the document's master through
                // SlideUtils.initSlide; event 5 then carries that slide.
                Slide orgMaster = doc.getMaster();
                Slide master_slide = null;
                if (orgMaster != null) {
                    if (orgMaster.isLayout()) {
                        master_slide = new Slide();
                    } else {
                        master_slide = new Layout();
                    }
                    SlideUtils.initSlide(master_slide, doc, orgMaster);
                }
                doc.addSlide(master_slide);
                publishProgress(new FilterEvent[]{new FilterEvent(3, doc)});

                event = new FilterEvent(5, master_slide, 0);
                event.count = doc.getSlideCount();
                publishProgress(new FilterEvent[]{event});

                // The ten standard layouts are added before event 6, so its count includes them.
                addDefaultLayouts(doc);
                event = new FilterEvent(6, doc);
                event.count = doc.getSlideCount();
                publishProgress(new FilterEvent[]{event});

                // Starts with empty properties, since nothing was read from a file.
                doc.documentContext = new DocumentProperties();
                result = doc;
            } else {
                result = openSession(session, filePath, isNew);
            }
        } catch (Throwable e) {
            result = e;
        }

        if (result instanceof ShowDoc) {
            // Event 9 is published only on success, and carries no document.
            publishProgress(new FilterEvent[]{new FilterEvent(9, null)});
            return (ShowDoc) result;
        } else if (result instanceof ShowFilterException) {
            ShowFilterException e = (ShowFilterException) result;
            // Error 1012 is reported unchanged. Any other filter error is rewritten to 1006
            // whenever this task holds a password.
            if (e.errorCode == 1012) {
                ((ShowActivity)context).onFilterError(new FilterEvent(e));
            } else {
                if(this.password != null){
                    e.errorCode = 1006;
                    ((ShowActivity)context).onFilterError(new FilterEvent(e));
                }else{
                    ((ShowActivity)context).onFilterError(new FilterEvent(e));
                }
            }
        } else if (result instanceof Throwable)  {
            // Errors that are not filter errors go through publishProgress rather than straight to
            // the activity.
            publishProgress(new FilterEvent[]{new FilterEvent((Throwable) result)});
        }
        return null;
    }

    /**
     * Works like DocumentOpener.loadBinary, except the password comes from the document context
     * or, if that is null, from a dialog on the UI thread. Returns null and closes the original
     * binary when the password does not match.
     */
    private RoBinary loadBinary(ShowFormat format) throws ShowFilterException {
        DocumentSession session = DocumentContext.getSessionOf(doc);
        DocumentContext docContext = DocumentContext.get(doc);
        RoBinary binary = session.getBinary();
        RoBinary realBinary = null;
        Decryptor decryptor = null;
        boolean isSuccess = false;

        if(format == ShowFormat.pptxFormat){
            decryptor = new EncryptedDocument(binary, session);
        }else if(format == ShowFormat.pptFormat){
            decryptor = new EncryptedDocument(binary, session, true);
                if(!decryptor.isValid()){
                    binary.close();
                    throw new ShowFilterException(1006);
                }
                if(decryptor.checkPassword("/01Casey Morgan/01")){
                    password = "/01Casey Morgan/01";
                    isSuccess = true;
                }
        }

        if(!isSuccess){
            // A password already held by the document context is reused without prompting.
            password = docContext.getPassword();
            ShowActivity activity = (ShowActivity)context;
            if(password == null){
                // The dialog must be built on the UI thread; this background thread waits below
                // until the password arrives.
                activity.runOnUiThread(new PasswordDialogRunnable(this, activity));
            }

            // Wait until the password dialog hands over its input
            synchronized (this) {
                try {
                    if (password == null) this.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        docContext.setPassword(password);
        try {
            // A built-in match or an accepted password leads to decryption; otherwise the binary
            // is closed and null is returned.
            if (isSuccess || decryptor != null && decryptor.checkPassword(password)) {
                if(!decryptor.isType(2)){
                    RoBinary decrypted = decryptor.getDecryptedBinary();
                    binary.close();
                    realBinary = decrypted;
                }else{
                    realBinary = binary;
                }
            } else {//Decoding Fail
                binary.close();
            }
        } catch (Throwable t) {
            binary.close();
        }

        return realBinary;
    }

    /**
     * Same as DocumentOpener.readDocument, but a ReadProgressListener bound to this task forwards
     * reader events through publish.
     */
    private void readDocument(RoBinary binary) throws ShowFilterException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
        ShowReader reader = ShowReaderFactory.createReader(binary, DocumentContext.getSessionOf(doc));
        if(DebugLog.getDebugEnabled()){
            DebugLog.printTagged("OpenTask", "#reader :: " + " " + reader);
        }
        ReadProgressListener fel = new ReadProgressListener(this);
        reader.addListener(fel);
        try{
            reader.read(binary, doc);
        }finally{
            reader.removeListener(fel);
        }
        try{
            doc.documentContext = reader.getDocumentProperties();
        }catch(Throwable e){
            e.printStackTrace();
        }

    }

    @SneakyThrows
    private ShowDoc openSession(DocumentSession session, String filePath, boolean isNew) {
        if(session == null){
            throw new NullPointerException("DocumentSession is null");
        }

        // The timer is stopped only on the success path at the end.
        AutoTestMonitor.startLoadingTimer();

        DebugLog.printTagged("OpenTask", "#open :: " + " " + filePath);
        ShowLog.checkTime(" open !!! ");
        long startTime = System.currentTimeMillis();


        doc = holder.showDoc;
        DocumentContext docContext = DocumentContext.get(doc);
        ((TFActivity)context).statusController.setDocument(doc);
        docContext.setNewFile(isNew);
        docContext.setTemplateFile(isNew);

        if (!(new File(filePath)).exists()) {
            holder.showDoc = doc;
            DocumentNameGenerator generator = DocumentNameGenerator.getInstance();
            docContext.setDocumentName(generator.generateName(3, filePath));
            docContext.setFilePath(filePath);
            throw new FileNotFoundException();
        }else{
            RoBinary binary = session.getBinary();

            ShowLog.checkTime(" readDocument start !!! ");
            try{
                readDocument(binary);
            }catch(Exception e){
                boolean isSession = false;
                if(e instanceof ShowFilterException){
                    ShowFilterException sfe= (ShowFilterException)e;
                    int errorCode = sfe.errorCode;
                    if(errorCode == 1104 || errorCode == 1004){
                        // In note mode the error is reported to the activity here, then thrown as
                        // 1004; openDocument passes that exception to onFilterError as well.
                        if(((ShowActivity)context).isNoteMode()){
                            ((ShowActivity)context).onFilterError(new FilterEvent(new ShowFilterException(1004)));
                            throw new ShowFilterException(1004);
                        }
                        if(errorCode == 1104){
                            binary = loadBinary(ShowFormat.pptxFormat);
                        }else  if(errorCode == 1004){
                            binary = loadBinary(ShowFormat.pptFormat);
                        }

                        if(binary != null){
                            try {
                                readDocument(binary);
                                isSession = true;
                                session.setAttribute("session.binary", binary);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }else{
                            // openDocument reports this 1012 without rewriting it to 1006.
                            throw new ShowFilterException(1012);
                        }
                    }
                }

                if(!isSession){
                    throw e;
                }
            }

            DebugLog.printTagged("OpenTask", "#taken time to load completely :: " + " " + (System.currentTimeMillis() - startTime));

            // Uses the binary that was read, which is the decrypted one after a retry.
            docContext.setImportFilter(ShowFormat.getFormatCodeDetected(filePath, session, binary));
            docContext.setClipboardEnabled(true);

            AutoTestMonitor.stopLoadingTimer(this.context);
            return doc;
        }

    }

    /**
     * Adds ten default layouts built on the document's master, in array order, renumbering each
     * one before adding it.
     */
    private static void addDefaultLayouts(ShowDoc doc) {
        Master master = doc.getMaster();
        Layout[] layouts = new Layout[] {
                DefaultSlideFactory.createLayout(SlideLayoutType.TITLE_AND_OBJECT, master),
                DefaultSlideFactory.createLayout(SlideLayoutType.SECTION_HEADER, master),
                DefaultSlideFactory.createLayout(SlideLayoutType.TWO_OBJECTS, master),
                DefaultSlideFactory.createLayout(SlideLayoutType.TWO_TEXT_AND_TWO_OBJECTS, master),
                DefaultSlideFactory.createLayout(SlideLayoutType.TITLE_ONLY, master),
                DefaultSlideFactory.createLayout(SlideLayoutType.BLANK, master),
                DefaultSlideFactory.createLayout(SlideLayoutType.TITLE_OBJECT_AND_CAPTION, master),
                DefaultSlideFactory.createLayout(SlideLayoutType.PICTURE_AND_CAPTION, master),
                DefaultSlideFactory.createLayout(SlideLayoutType.VERTICAL_TEXT, master),
                DefaultSlideFactory.createLayout(SlideLayoutType.VERTICAL_TITLE_AND_TEXT, master),
        };
        for (int i = 0; i < layouts.length; i++) {
            Layout layout = layouts[i];
            layout.renumberShapes();
            doc.addSlide(layout);
        }
    }
}
