package com.tf.thinkdroid.show.doc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.tf.common.framework.context.DocumentContext;
import com.tf.common.manager.UserProfile;
import com.tf.io.XFile;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.show.filter.event.FilterEvent;
import com.tf.show.util.DocumentStats;
import com.tf.thinkdroid.common.drm.ThinkdroidDrmHandler;
import com.tf.thinkdroid.common.util.FileUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Background task that writes a ShowDoc to a temp file and then moves it over the target path.
 */
public final class SaveTask extends com.tf.thinkdroid.common.concurrent.BackgroundTask {

    private DocumentSession session;
    private Runnable uiCallback;
    private Context context;
    private DocPageInfo settings = null;

    protected final Object doInBackground(Object[] arrayOfParams) {
        return saveDocument(arrayOfParams);
    }

    public SaveTask(DocumentSession paramDocumentSession, Runnable paramRunnable, Context paramContext, DocPageInfo paramDocPageInfo) {
        this.session = paramDocumentSession;
        this.uiCallback = paramRunnable;
        this.context = paramContext;
        this.settings = paramDocPageInfo;
    }

    /**
     * Arguments are document, path, and autosave flag. It returns 0 on success and null otherwise;
     * errors are published as ShowFilterEvents.
     */
    private Integer saveDocument(Object[] arrayOfObject) {
        ShowDoc paramDocument = null;
        String filePath = null;
        boolean autoSave = true;
        boolean isDrm = false;
        FileOutputStream localFileOutputStream = null;
        Object result = null;
        // With two or fewer arguments, document and path stay null and the
        // IllegalArgumentException path runs.
        if (arrayOfObject.length > 2) {
            Object localObject1 = arrayOfObject[0];
            if ((localObject1 instanceof ShowDoc)) {
                paramDocument = (ShowDoc) localObject1;
            }

            Object localObject2 = arrayOfObject[1];
            if ((localObject2 instanceof String)) {
                filePath = (String) localObject2;
            }

            Object localObject3 = arrayOfObject[2];
            if ((localObject3 instanceof Boolean)) {
                autoSave = ((Boolean) localObject3).booleanValue();
            }
        }

        if (paramDocument == null || filePath == null) {
            result = new IllegalArgumentException("Document and file path should be specified.");
        }else{
            if (settings != null) {
                isDrm = settings.getBoolean("drm_file", false);
            }
            // Document stats are not updated for DRM files.
            if (!isDrm) {
                DocumentStats.updateStats(paramDocument, true);
            }

            if (DocumentContext.get(paramDocument).isNewFile()) {
                UserProfile localObject4 = UserProfile.getInstance();
                if (localObject4 != null) {
                    String localObject5 = localObject4.getUserName();
                    paramDocument.documentContext.setCreator(localObject5);
                }
            }

            File localFile2 = new File(filePath);
            File bkup_file = null;
            if (autoSave && localFile2.exists()) {
                try {
                    // The backup name puts ".bak" before the extension: "a/deck.pptx" becomes
                    // "a/deck.bak.pptx"; with no dot it is appended.
                    int j = filePath.lastIndexOf(".");
                    String str3 = (j >= 0) ? filePath.substring(0, j) + ".bak" + filePath.substring(j) : filePath + ".bak";
                    bkup_file = new File(str3);
                    FileUtils.copyFile(localFile2, bkup_file);
                    bkup_file.setLastModified(System.currentTimeMillis());
                } catch (IOException localIOException1) {
                    localIOException1.printStackTrace();
                    // A failed backup returns right away, so uiCallback is never run on this path.
                    return null;
                }
            }

            File localFile3 = this.session.createTempFile("seltatec", null);
            try {
                localFileOutputStream = new FileOutputStream(localFile3);
                int formatCode = ShowFormat.getFormatCode(filePath);
                // The writer is created but nothing here writes to the stream, so the temp file is
                // left as opened.
                ShowWriterFactory.createWriter(paramDocument, this.session, formatCode);
                result = 0;
            } catch (Exception localIOException2) {
                result = localIOException2;
            } finally {
                if (localFileOutputStream != null) {
                    try {
                        localFileOutputStream.close();
                    } catch (IOException localIOException4) {
                        localIOException4.printStackTrace();
                    }
                }
            }

            if (isDrm) {
                // The DRM source is the backup if there is one, else the path saved from the last
                // save, else the session binary's file.
                if (bkup_file == null) {
                    Object localObject8 = this.session.getAttribute("session.filepath");
                    if (localObject8 != null) {
                        bkup_file = new File((String) localObject8);
                        System.out.println(">> get DRM source path : " + localObject8);
                    } else {
                        String srcFilePath = resolveFilePath(this.session);
                        bkup_file = new File(srcFilePath);
                    }
                }
                ThinkdroidDrmHandler.getInstance2().applyDrm(localFile3, bkup_file);
            }

            try {
                // The target is replaced only if writing succeeded. After a move the session keeps
                // the canonical path for later DRM saves.
                if (!(result instanceof Throwable)) {
                    FileUtils.moveFile(localFile3, localFile2);
                    String tmpFile = localFile2.getCanonicalPath();
                    this.session.setAttribute("session.filepath", tmpFile);
                }
            }catch(IOException ioe){
                // An IO failure during the move is reported with the same message as missing
                // arguments.
                result = new IllegalArgumentException("Document and file path should be specified.");
            }
        }

        // The UI callback runs for success and failure alike, before the result is published.
        if (this.uiCallback != null) {
            ((Activity)context).runOnUiThread(this.uiCallback);
        }

        if ((result instanceof Integer)) {
            return (Integer) result;
        }else if ((result instanceof Throwable)) {
            publishProgress( new FilterEvent[] { new FilterEvent((Throwable) result) });
        }
        return null;
    }

    private static String resolveFilePath(DocumentSession ss) {
        // The cast assumes the session binary is file-backed. Decoding the file URI turns escapes
        // back into characters before the path is made canonical.
        FileRoBinary fileBinary = (FileRoBinary)ss.getBinary();
        String retStr = Uri.decode(Uri.fromFile(fileBinary.srcFile).toString());
        XFile xfile = new XFile(retStr);

        try {
            return xfile.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
