/*
 * Holds the state of one document opened in a write activity: its session, the filter type the
 * native interface detected, the text encoding and a set of origin flags that the activity sets
 * and reads. loadAndCacheDocumentInfo drives opening. It takes the raw path from the session and
 * copies files on external SD into a session temp file. It then asks the native interface for the
 * filter type and either reports an error or opens the document. A document opens directly, after
 * a password prompt, or after the encoding is chosen on the handler's thread. getFilePath,
 * shouldShowSaveAsDialog and shouldUseDefaultSavePath combine these flags with the activity's
 * intent extras to pick the local path and decide how saving goes.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tf.common.i18n.CharsetDetector;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IDocPassword;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * One instance is bound to the activity, native interface, document, session and handler given at
 * construction; only the session can be replaced later.
 */
public class DocumentSessionManager {
    private static final boolean DEBUG = false;

    private static final String TAG = "DocumentSessionManager";

    protected static final String CACHE_ID_TOUCHED = "touched";

    /**
     * Codes returned by the native getFileType; loadAndCacheDocumentInfo groups the CRACKED and
     * INVALID_VERSION codes of RTF, DOC, DOCX and WORD, and the encrypted DOC, DOCX and WORD
     * codes, handling each group alike.
     */
    public static final int FILTER_TYPE_TXT= 0;
    public static final int FILTER_TYPE_RTF= 1;
    public static final int FILTER_TYPE_DOC= 2;
    public static final int FILTER_TYPE_DOCX= 3;
    public static final int FILTER_TYPE_GLOSSARY= 4;
    public static final int FILTER_TYPE_RTF_ENCRYPTED= 5;
    public static final int FILTER_TYPE_DOC_ENCRYPTED= 6;
    public static final int FILTER_TYPE_DOCX_ENCRYPTED= 7;
    public static final int FILTER_TYPE_RTF_CRACKED= 8;
    public static final int FILTER_TYPE_DOC_CRACKED= 9;
    public static final int FILTER_TYPE_DOCX_CRACKED= 10;
    public static final int FILTER_TYPE_RTF_INVALID_VERSION= 11;
    public static final int FILTER_TYPE_DOC_INVALID_VERSION= 12;
    public static final int FILTER_TYPE_DOCX_INVALID_VERSION= 13;
    public static final int FILTER_TYPE_HTML= 14;
    public static final int FILTER_TYPE_DRM= 15;
    /**
     * Also sent to the error listener when copying a file from external SD fails.
     */
    public static final int FILE_NOT_EXIST= 17;
    public static final int FILTER_TYPE_UNKNOWN= 16;

    /**
     * The WORD codes join the same groups as the DOC, DOCX and RTF codes in both switches of
     * loadAndCacheDocumentInfo.
     */
    public static final int FILTER_TYPE_WORD= 26;
    public static final int FILTER_TYPE_WORD_ENCRYPTED= 27;
    public static final int FILTER_TYPE_WORD_CRACKED= 28;
    public static final int FILTER_TYPE_WORD_INVALIED_VERSION= 29;

    /**
     * File at the session's rawFilePath; if it does not exist, the session's cached files are
     * deleted before loading goes on.
     */
    private File orgFile;

    /**
     * Origin flags set by the activity; shouldShowSaveAsDialog and shouldUseDefaultSavePath OR
     * them together to decide where a save goes.
     */
    private boolean isNewFile;
    private boolean isTemplateFile;
    private boolean isModified;
    private boolean isSaving;
    private boolean isSaveOnline;
    private boolean isCachedFile;
    private boolean isBackupFile;
    private boolean isBranoniaFile;
    private boolean isOnlineFile;
    private boolean isBoardFile;
    private boolean is1DriveFile;
    /**
     * When true, load errors go to mErrorListener as codes instead of a dialog that finishes the
     * activity.
     */
    protected boolean isSdkErrorHandling = false;
    private boolean isChartLoading;

    private WriteInterface nativeInterface;
    AbstractWriteActivity activity;
    WriteDocument document;
    DocumentSession session;
    /**
     * Text encoding for TXT files; when non-null, loading opens the text directly with it and
     * skips detection.
     */
    String encoding;
    /**
     * Read-only view of a text file whose encoding is still unknown; handed to the encoding dialog
     * and released by resetRoBinary.
     */
    FileRoBinary roBinary;

    private String fileName;
    private String mRealPath;	// 파일이 로컬에 없고 content:// 으로 인텐트를 받았을 때, 다운받은 로컬의 실제 위치

    /**
     * Last filter type from the native interface; an HTML result for a .txt or .TXT path is
     * rewritten to FILTER_TYPE_TXT.
     */
    int fileType;

    private AbstractWriteActivity.IWriteErrorListener mErrorListener;

    /**
     * Stores references only; the handler is where later load steps are posted.
     */
    public DocumentSessionManager(AbstractWriteActivity activity, WriteInterface writeInterface, WriteDocument document, DocumentSession session, Handler handler) {
        this.activity = activity;
        this.document = document;
        this.session = session;
        this.handler = handler;
        this.nativeInterface = writeInterface;
    }

    /**
     * Fetched lazily by getPasswordDialog and reused on later calls.
     */
    IDocPassword mPasswordDialog;

    private Handler handler;

    public String getFilename() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return this.fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isNewFile() {
        return isNewFile;
    }

    public void setNewFile(boolean newFile) {
        this.isNewFile = newFile;
    }

    public boolean isTemplateFile() {
        return isTemplateFile;
    }

    public void setTemplateFile(boolean isTemplateFile) {
        this.isTemplateFile = isTemplateFile;
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    /**
     * Returns true whether charts are loading, otherwise false.
     */
    public boolean isChartLoading() {
        return isChartLoading;
    }
    public void setChartLoading(boolean chartLoading) {
        isChartLoading = chartLoading;
    }

    public boolean isSaving() {
        return isSaving;
    }

    public void setSaving(boolean saving) {
        isSaving = saving;
    }

    public boolean isSaveOnline() {
        return isSaveOnline;
    }

    public void setSaveOnline(boolean saveOnline) {
        isSaveOnline = saveOnline;
    }

    public boolean isCachedFile() {
        return isCachedFile;
    }

    public void setCachedFile(boolean isTempFile) {
        this.isCachedFile = isTempFile;
    }

    public boolean isBackupFile() {
        return this.isBackupFile;
    }

    public void setBackupFile(boolean backupFile) {
        isBackupFile = backupFile;
    }

    public void setBranoniaFile(boolean branoniaFile) {
        isBranoniaFile = branoniaFile;
    }

    public boolean isBranoniaFile(){
    	return isBranoniaFile;
    }

    public boolean isOnlineFile() {
        return isOnlineFile;
    }

    public void setOnlineFile(boolean isOnlinefile) {
        isOnlineFile = isOnlinefile;
    }

    public boolean isBoardFile() {
        return isBoardFile;
    }
    public void setBoardFile(boolean boardFile) {
        isBoardFile = boardFile;
    }

    public boolean is1DriveFile() {
        return is1DriveFile;
    }
    public void set1DriveFile(boolean oneDriveFile) {
        is1DriveFile = oneDriveFile;
    }

    public String getFilePath() {
        String filePath = Uri.parse(session.getUri()).getPath();

        String realPath =
                activity.getIntent().getStringExtra("local_contenturi_realpath");

        if (realPath != null) {
            filePath = realPath;
        } else if (this.mRealPath != null) {
            filePath = this.mRealPath;
        }

        return filePath;
    }

    public Uri getUri() {
        return Uri.parse(session.getUri());
    }

    public DocumentSession getDocumentSession() {
        return session;
    }

    /**
     * Also rewrites the activity intent's data, so later reads of the intent see the new session's
     * URI.
     */
    public void setNewDocumentSession(DocumentSession documentSession) {
        this.session = documentSession;
        activity.getIntent().setData(Uri.parse(this.session.getUri()));
    }

    void onDocumentOpened() {

    }

    void onDocumentSessionEnded() {

    }

    void onDocumentStopped() {

    }

    void updateDocument() {

    }

    public IDocPassword getPasswordDialog() {

        // On the main thread the dialog is fetched directly; on any other thread the fetch is
        // posted to the UI thread and this thread blocks until it has run, so the caller still
        // gets the dialog synchronously. The result can be null when the activity is finishing.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (this.mPasswordDialog == null) {
                this.mPasswordDialog = activity.getPasswordDialog();
            }
        } else {
            if (this.mPasswordDialog == null) {

                final CountDownLatch latch = new CountDownLatch(1);

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Counts down before returning, so the waiting thread goes on with no dialog.
                        if (activity == null || activity.isFinishing()) {
                            latch.countDown();
                            return;
                        }
                        mPasswordDialog = activity.getPasswordDialog();
                        latch.countDown();
                    }
                });

                try {
                    // This wait is reached only off the main thread, so the posted fetch can run
                    // while this thread blocks.
                    latch.await();
                } catch (InterruptedException e) {
                    // After an interrupt the method returns whatever mPasswordDialog holds,
                    // possibly null.
                    Log.i(TAG, e.getMessage(), e);
                }
            }
        }

        return this.mPasswordDialog;
    }

    /**
     * Exits by opening the document, posting the rest of the work to the handler, finishing the
     * activity, or reporting an error; no result is returned, so callers learn the outcome only
     * through these side effects.
     */
    public void loadAndCacheDocumentInfo() {
        loadPreferences();

        String docStaticDir = session.getStaticDir();

        // Create base directory if not exist.
        File staticDir = new File(docStaticDir);
        if (!staticDir.exists()) {
            if (!staticDir.mkdirs()) {
                Log.w(TAG, "Failed to make static base directory.");
            }
        }

        // Use the original file path stored in the session.
        String orgFilePath = (String) session.getAttribute("rawFilePath");
        this.orgFile = new File(orgFilePath);
        if (!this.orgFile.exists()) {
            deleteDocumentCache();
        }

        // filePath may be replaced below by a temp copy; detection and opening use filePath, not
        // orgFile.
        String filePath = orgFilePath;

        // Files on external SD are copied into a session temp file and opened from that copy.
        if (activity.isExternalSdPath(filePath)) {

            InputStream inStream = null;
            OutputStream outStream = null;

            try {
                String fileExtension = FileUtils.getFileExtensionFromPath(filePath);

                inStream = new FileInputStream(orgFile);

                // check file extension with that is supported file type
                if (fileExtension != null
                        && (fileExtension.equalsIgnoreCase("word") || fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("rtf"))) {
                    fileExtension = null;
                }

                File targetFile = session.createTempFile("seltatec", fileExtension);

                outStream = new FileOutputStream(targetFile);

                FileUtils.copyStream(inStream, outStream);
                filePath = targetFile.getAbsolutePath();
            } catch (IOException e) {
                // A failed copy aborts the whole load and is reported like a missing file.
                if (isSdkErrorHandling) {
                    if (mErrorListener != null) {
                        mErrorListener.onErrorCode(FILE_NOT_EXIST);
                    }
                } else {
                    activity.showFinishMsgDialog(activity.getApplicationName(),
                            activity.getString(R.string.msg_failed_to_open));
                }
                return;
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Detection runs on the copied path when a copy was made.
        this.fileType = nativeInterface.getFileType(this.document, filePath);

        // In SDK mode each error group is reported with one code, e.g. DOCX_CRACKED (10) is sent
        // as DOC_CRACKED (9), and the method returns even without a listener. HTML is reported as
        // unknown here, so the .txt rewrite below only happens when SDK handling is off.
        if (isSdkErrorHandling) {
            switch (this.fileType) {
            case FILTER_TYPE_TXT:
                break;
            case FILTER_TYPE_RTF_INVALID_VERSION:
            case FILTER_TYPE_DOC_INVALID_VERSION:
            case FILTER_TYPE_DOCX_INVALID_VERSION:
            case FILTER_TYPE_WORD_INVALIED_VERSION:
                if (mErrorListener != null) {
                    mErrorListener.onErrorCode(FILTER_TYPE_DOC_INVALID_VERSION);
                }
                return;
            case FILTER_TYPE_RTF_CRACKED:
            case FILTER_TYPE_DOC_CRACKED:
            case FILTER_TYPE_DOCX_CRACKED:
            case FILTER_TYPE_WORD_CRACKED:
                if (mErrorListener != null) {
                    mErrorListener.onErrorCode(FILTER_TYPE_DOC_CRACKED);
                }
                return;
            case FILTER_TYPE_DOC_ENCRYPTED:
            case FILTER_TYPE_DOCX_ENCRYPTED:
            case FILTER_TYPE_WORD_ENCRYPTED:
                if (mErrorListener != null) {
                    mErrorListener.onErrorCode(FILTER_TYPE_DOC_ENCRYPTED);
                }
                return;
            case FILTER_TYPE_UNKNOWN:
            case FILTER_TYPE_HTML:
                if (mErrorListener != null) {
                    mErrorListener.onErrorCode(FILTER_TYPE_UNKNOWN);
                }
                return;
            case FILTER_TYPE_DRM:
                if (mErrorListener != null) {
                    mErrorListener.onErrorCode(FILTER_TYPE_DRM);
                }
                return;
            case FILE_NOT_EXIST:
                if (mErrorListener != null) {
                    mErrorListener.onErrorCode(FILE_NOT_EXIST);
                }
                return;
            }

        }

        // Error types show a dialog that finishes the activity; TXT, and HTML rewritten to TXT,
        // break out to the open steps below.
        switch (this.fileType) {
        case FILTER_TYPE_TXT:
            break;
        case FILTER_TYPE_RTF_INVALID_VERSION:
        case FILTER_TYPE_DOC_INVALID_VERSION:
        case FILTER_TYPE_DOCX_INVALID_VERSION:
        case FILTER_TYPE_WORD_INVALIED_VERSION:
            activity.showFinishMsgDialog(activity.getApplicationName(),
                    activity.getString(R.string.msg_invalid_version));
            return;
        case FILTER_TYPE_RTF_CRACKED:
        case FILTER_TYPE_DOC_CRACKED:
        case FILTER_TYPE_DOCX_CRACKED:
        case FILTER_TYPE_WORD_CRACKED:
            activity.showFinishMsgDialog(activity.getApplicationName(),
                    activity.getString(R.string.write_unsupported_file_type));
            return;
        case FILTER_TYPE_DOC_ENCRYPTED:
        case FILTER_TYPE_DOCX_ENCRYPTED:
        case FILTER_TYPE_WORD_ENCRYPTED:
            // Old way: prompt for the password in place, where getPasswordDialog may block for the
            // UI thread, and open with it; a missing dialog or a null password finishes the
            // activity.
            if (activity.isOldPasswordDialogWay()) {
                IDocPassword passwordDialog = getPasswordDialog();
                String password = passwordDialog == null ? null
                        : passwordDialog.getPassword(filePath, false);
                if (password == null) {
                    activity.finish();
                    return;
                } else {
                    writeDocumentInfo();
                    nativeInterface.open(this.document, filePath, password, this.fileType,
                            null, session.getBaseDir() + "/", true);
                    return;
                }
            } else {
                // Otherwise the activity prompts and opens on the handler's thread; the path is
                // copied into a final local for the runnable.
                final String orgFilePathForRunnable = filePath;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Does nothing if the activity finished before the runnable ran.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        activity.handleOpenPasswordDocument(document, orgFilePathForRunnable,
                                fileType, session.getBaseDir() + "/");
                    }
                });
                return;
            }
        case FILTER_TYPE_UNKNOWN:
        case FILTER_TYPE_HTML:
            // An HTML result for a .txt path is treated as text, e.g. notes.txt detected as HTML
            // opens as TXT; an unknown type, or HTML with any other path, is rejected.
            if (this.fileType == FILTER_TYPE_HTML
                    && (filePath.endsWith(".txt") || filePath.endsWith(".TXT"))) {
                this.fileType = FILTER_TYPE_TXT;
                break;
            } else {
                activity.showFinishMsgDialog(activity.getApplicationName(),
                        activity.getString(R.string.msg_invalid_format));
                return;
            }
        case FILTER_TYPE_DRM:
            String drmMessage = activity.getString(R.string.msg_secured_document_not_supported);
            if (drmMessage != null) {
                activity.showFinishMsgDialog(activity.getApplicationName(), drmMessage);
            }
            return;
        case FILE_NOT_EXIST:
            activity.showFinishMsgDialog(activity.getApplicationName(),
                    activity.getString(R.string.msg_failed_to_open));
            return;
        }

        // Non-text documents and text with a known encoding open directly.
        if (this.fileType != FILTER_TYPE_TXT) {
            writeDocumentInfo();
            // Non-text formats open with an empty password string, whereas the encrypted path
            // passes the user's password and text passes null.
            nativeInterface.open(document, filePath, "", this.fileType, null, session.getBaseDir() + "/", true);
            return;
        }
        if (this.encoding != null) {
            writeDocumentInfo();
            nativeInterface.open(document, filePath, null, this.fileType, this.encoding, session.getBaseDir() + "/", true);
            return;
        }
        // With no known encoding the file is opened as read-only binary, which stays in roBinary
        // for the encoding dialog.
        roBinary = FileRoBinary.fromFile(new File(filePath));

        // Detect the text encoding from at most the first 500 bytes.
        final int length = roBinary.length();
        CharsetDetector detector = new CharsetDetector();
        // Longer files feed a 500-byte copy; files of 500 bytes or fewer are streamed whole, e.g.
        // a 300-byte file gives all 300 bytes.
        if (500 < length) {
            detector.setInput(roBinary.copyToBytes(0, 500));
        } else {
            InputStream is = roBinary.openStream();
            try {
                detector.setInput(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The encoding choice runs on the handler's thread, where it either opens with an encoding
        // saved in the session or shows the encoding dialog.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                boolean hasEncodingFileInSession = WriteMaintainEncodingUtils
                        .existsEncodingFile(session);
                String[] encodings = WriteMaintainEncodingUtils.readEncodingFile(session);
                String encoding = encodings[0];

                // A saved encoding is reused only when its second field is null or "false"; any
                // other value asks the user again.
                if (hasEncodingFileInSession
                        && (encodings[1] == null || encodings[1].equals("false"))) {
                    setEncoding(encoding);
                    // Works through the activity's current manager and stops if there is none.
                    DocumentSessionManager sessionManager = activity.getDocumentSessionManager();
                    if (sessionManager == null) {
                        return;
                    }
                    // The binary is not needed on this path, so the manager's copy is closed
                    // before opening.
                    if (roBinary != null) {
                        sessionManager.resetRoBinary();
                    }

                    activity.setEncoding(encoding);

                    WriteInterface nativeWrapper = activity.getWriteInterface();

                    // Opens the session's rawFilePath, not the temp copy made for external SD
                    // files, then records the document info.
                    nativeWrapper.open(document, (String) session
                            .getAttribute("rawFilePath"), null, sessionManager
                            .getFileType(), encoding, session.getBaseDir() + "/", true);

                    sessionManager.writeDocumentInfo();
                } else {
                    activity.showTextEncodingDialog(roBinary, document);
                }
            }
        });
    }

    /**
     * Deletes each file directly in the session's static dir except encoding.txt, so a saved text
     * encoding outlives the cache. Non-empty subdirectories fail to delete and are only logged; a
     * missing directory makes listFiles return null, and the resulting exception is caught and
     * logged.
     */
    public void deleteDocumentCache() {
        String docStaticDir = session.getStaticDir();

        try {
            File files[] = new File(docStaticDir).listFiles();

            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().equals("encoding.txt")) {
                    continue;
                }

                boolean isDeleted = files[i].delete();
                if (!isDeleted) {
                    Log.w(TAG, "Failed to delete cache files.");
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * Delegates to the session, so temp files live wherever the session puts them.
     */
    public File createTempFile(String prefix, String extension) {
        return this.session.createTempFile(prefix, extension);
    }

    private void loadPreferences() {
    }

    private boolean readDocumentInfo() {

        return true;
    }

    public void writeDocumentInfo() {
    }

    /**
     * True when the document came from email, by extra or path, when any origin flag or the
     * is_cachefile extra is set, or when the type is one of the four RTF codes; e.g. a local RTF
     * file still asks for a new location.
     */
    public boolean shouldShowSaveAsDialog() {
        Bundle extras = this.activity.getIntent().getExtras();
        if (extras != null) {
            String intentFrom = extras.getString("intentFrom");
            if (intentFrom != null && intentFrom.equals("EMAIL")) {
                return true;
            }
        }
        String filePath = this.getFilePath();
        if (filePath.contains("com.android.email")) {
            return true;
        }

        // Set for the four RTF filter codes: plain, cracked, encrypted and invalid version.
        boolean isChinese = false;

        if (fileType == FILTER_TYPE_RTF
                || fileType == FILTER_TYPE_RTF_CRACKED
                || fileType == FILTER_TYPE_RTF_ENCRYPTED
                || fileType == FILTER_TYPE_RTF_INVALID_VERSION) {
            isChinese = true;
        }

        boolean isCacheFile = isCachedFile;

        // A real-path extra clears only the local isCacheFile.
        String realPath =
        		this.activity.getIntent().getStringExtra("local_contenturi_realpath");

        if (realPath != null) {
            isCacheFile = false;
        }


        return isNewFile || isTemplateFile||
                isOnlineFile || isBackupFile ||
                isCachedFile ||
                isCacheFile || this.activity.getIntent().getBooleanExtra("is_cachefile", false) ||
                (isChinese);
    }

    /**
     * Like shouldShowSaveAsDialog but without the backup and RTF cases, and also true for paths
     * containing data/data or com.google.android.apps.docs.
     */
    public boolean shouldUseDefaultSavePath() {
        Bundle extras = this.activity.getIntent().getExtras();
        if (extras != null) {
            String intentFrom = extras.getString("intentFrom");
            if (intentFrom != null && intentFrom.equals("EMAIL")) {
                return true;
            }
        }
        String filePath = this.getFilePath();
        if (filePath.contains("com.android.email") || filePath.contains("data/data") || filePath.contains("com.google.android.apps.docs")) {
            return true;
        }

        return isNewFile || isTemplateFile ||
                isOnlineFile || isCachedFile ||
                this.activity.getIntent().getBooleanExtra("is_cachefile", false)
                ;
    }


    private void checkDocumentCaches() {

    }

    private void savePreferences() {

    }

    /**
     * Closes and drops the binary; a second call does nothing because the field is nulled.
     */
    public void resetRoBinary() {
        if (roBinary != null) {
            roBinary.close();
            roBinary = null;
        }
    }

    /**
     * Once set, a later loadAndCacheDocumentInfo opens a TXT file directly with this encoding.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Used by getFilePath when the intent has no local_contenturi_realpath extra.
     */
    public void setCachedFileRealpath(String realPath) {
        this.mRealPath = realPath;
    }

    public String getCachedFileRealpath() {
        return this.mRealPath;
    }

    public void setErrorListener(AbstractWriteActivity.IWriteErrorListener errorListener) {
        this.mErrorListener = errorListener;
    }

    /**
     * Chooses between error codes sent to the listener and finishing dialogs during
     * loadAndCacheDocumentInfo.
     */
    public void setErrorHandling(boolean isHandling) {
        this.isSdkErrorHandling = isHandling;
    }
}
