/*
 * Saves a ShowDoc in the background by writing it to a session temp file, then moving that file
 * over the target. Before writing, it updates statistics (skipped for DRM files) and sets the
 * creator for new files. On auto-save it copies an existing target to a .bak backup. For DRM
 * files, applyDrm is called with the temp file and the backup or source file. After the write, DRM
 * and move steps, uiCallback runs on the UI thread. The method then returns 0 on success, or
 * publishes the error as a FilterEvent.
 */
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

public final class SaveTask extends com.tf.thinkdroid.common.concurrent.BackgroundTask {

    /**
     * Supplies the temp file, and stores the saved path under session.filepath.
     */
    private DocumentSession session;
    private Runnable uiCallback;
    private Context context;
    /**
     * When null, DRM handling is off; otherwise its drm_file flag decides.
     */
    private DocPageInfo settings = null;

    protected final Object doInBackground(Object[] params) {
        return saveDocument(params);
    }

    public SaveTask(DocumentSession session, Runnable uiCallback, Context context, DocPageInfo settings) {
        this.session = session;
        this.uiCallback = uiCallback;
        this.context = context;
        this.settings = settings;
    }

    /**
     * Params are the document, the path and an optional autoSave Boolean that defaults to true.
     * With fewer than three params the document stays null, which yields an
     * IllegalArgumentException. Returns 0 on success and null otherwise.
     */
    private Integer saveDocument(Object[] params) {
        ShowDoc document = null;
        String filePath = null;
        boolean autoSave = true;
        boolean isDrm = false;
        FileOutputStream out = null;
        Object result = null;
        if (params.length > 2) {
            Object documentArg = params[0];
            if ((documentArg instanceof ShowDoc)) {
                document = (ShowDoc) documentArg;
            }

            Object pathArg = params[1];
            if ((pathArg instanceof String)) {
                filePath = (String) pathArg;
            }

            Object autoSaveArg = params[2];
            if ((autoSaveArg instanceof Boolean)) {
                autoSave = ((Boolean) autoSaveArg).booleanValue();
            }
        }

        if (document == null || filePath == null) {
            result = new IllegalArgumentException("Document and file path should be specified.");
        }else{
            if (settings != null) {
                isDrm = settings.getBoolean("drm_file", false);
            }
            if (!isDrm) {
                DocumentStats.updateStats(document, true);
            }

            if (DocumentContext.get(document).isNewFile()) {
                UserProfile profile = UserProfile.getInstance();
                if (profile != null) {
                    String userName = profile.getUserName();
                    document.documentContext.setCreator(userName);
                }
            }

            File targetFile = new File(filePath);
            File bkup_file = null;
            // The backup name puts .bak before the last dot, so /x/deck.pptx becomes
            // /x/deck.bak.pptx; a path with no dot gets .bak appended. A failed copy returns null
            // at once, with no write, no uiCallback and no published error.
            if (autoSave && targetFile.exists()) {
                try {
                    int j = filePath.lastIndexOf(".");
                    String backupPath = (j >= 0) ? filePath.substring(0, j) + ".bak" + filePath.substring(j) : filePath + ".bak";
                    bkup_file = new File(backupPath);
                    FileUtils.copyFile(targetFile, bkup_file);
                    bkup_file.setLastModified(System.currentTimeMillis());
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // Writing to a temp file first means the target is replaced only after the writer has
            // finished.
            File tempFile = this.session.createTempFile("seltatec", null);
            try {
                out = new FileOutputStream(tempFile);
                // The output format is derived from the target path's extension through
                // getFormatCode.
                int formatCode = ShowFormat.getFormatCode(filePath);
                ShowWriterFactory.createWriter(document, this.session, formatCode).write(out);
                result = 0;
            } catch (Exception e) {
                result = e;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isDrm) {
                // Without a backup (not auto-save, or no existing target), the reference is the
                // last saved path on the session, or else the source file of the session binary.
                if (bkup_file == null) {
                    Object savedPath = this.session.getAttribute("session.filepath");
                    if (savedPath != null) {
                        bkup_file = new File((String) savedPath);
                        System.out.println(">> get DRM source path : " + savedPath);
                    } else {
                        String srcFilePath = resolveFilePath(this.session);
                        bkup_file = new File(srcFilePath);
                    }
                }
                ThinkdroidDrmHandler.getInstance2().applyDrm(tempFile, bkup_file);
            }

            try {
                // The move happens only when the write succeeded. The canonical target path is
                // then stored, so a later DRM save without a backup finds it under
                // session.filepath.
                if (!(result instanceof Throwable)) {
                    FileUtils.moveFile(tempFile, targetFile);
                    String tmpFile = targetFile.getCanonicalPath();
                    this.session.setAttribute("session.filepath", tmpFile);
                }
            }catch(IOException ioe){
                result = new IllegalArgumentException("Document and file path should be specified.");
            }
        }

        // Runs whether or not the write or move succeeded.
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

    /**
     * Requires the session binary to be a FileRoBinary. Round-trips its source file through a
     * decoded file URI and returns the canonical path, or null if canonicalisation fails.
     */
    private static String resolveFilePath(DocumentSession ss) {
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
