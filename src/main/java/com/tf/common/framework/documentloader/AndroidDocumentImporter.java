/*
 * Adapts the shared import flow to Android using the activity's original content URI and intent
 * extras. The constructor reads originalUri from the TFActivity. Later, non-local files are copied
 * from that URI, and names for existing files come from its display name. Sessions are
 * AndroidDocumentSession objects with a start time. DRM decryption goes through
 * ThinkdroidDrmHandler instead of DRMManager.
 */
package com.tf.common.framework.documentloader;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.api.ActionSource;
import com.tf.common.drm.DRMException;
import com.tf.common.drm.DrmFile;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.util.ContentSniffer;
import com.tf.io.XFile;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.drm.ThinkdroidDrmHandler;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

/**
 * Android Platform용 DocumentImporter class
 * 
 */
public class AndroidDocumentImporter extends DocumentImporter {

    private Context context;
    private Uri originalUri;


    /**
     * ctx must be a TFActivity, because it is cast to both Context and TFActivity. originalUri is
     * read only once, here.
     */
    public AndroidDocumentImporter(Object ctx) {
        this.context = (Context) ctx;
        originalUri = ((TFActivity) context).originalUri;
    }

    /**
     * The base call must run first, because it creates the DocumentContext that
     * DocumentContext.get finds. The two flags default to false when the extras are absent.
     * Without an intent, they are not set.
     */
    @Override
    protected void setDocumentContext(ActionSource doc, DocumentSession dsReadWriter, String path,
            String name, boolean isFromTemplate, String defaultTitle) {
        super.setDocumentContext(doc, dsReadWriter, path, name, isFromTemplate, defaultTitle);

        Intent intent = ((TFActivity) context).getIntent();
        if (intent != null) {
            DocumentContext documentContext = DocumentContext.get(doc);
            documentContext.setBoardFile(intent.getBooleanExtra("isBoardFile",
                    false));
            documentContext.setOnlineFile(intent.getBooleanExtra("isOnlineFile",
                    false));
        }
    }

    /**
     * Local paths become file URIs through XFile.toString. Other paths only have spaces replaced,
     * so "my file.doc" becomes "my%20file.doc". If the conversion throws, uri stays null and the
     * session is still built. A null path gets a new-document URI, and the same timestamp is used
     * as the session start.
     */
    @Override
    protected DocumentSession createDocumentSession(String path) {
        AndroidDocumentSession documentSession = null;
        if (path != null) {
            String uri = null;
            try {
                if (ContentSniffer.isLocalPath(path)) {
                    uri = new XFile(path).toURL().toURI().toString();
                } else {
                    path = path.replaceAll(" ", "%20");
                    uri = path;
                }
            } catch (MalformedURLException e) {
                TFLog.verboseWithThrowable(Category.COMMON, "cound not create a fileURI.", e);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            documentSession = new AndroidDocumentSession(context, uri);
            documentSession.setStart(System.currentTimeMillis());
        } else {
            long start = System.currentTimeMillis();
            String uri = DocumentSession.newDocumentUri(start);
            documentSession = new AndroidDocumentSession(context, uri);
            documentSession.setStart(start);
        }
        return documentSession;
    }

    /**
     * Returns null unless the handler exists, is enabled and recognises the file, so
     * importDocument keeps the original binary. For a DRM file, the edit permission comes from the
     * file, while write, send and clipboard are always turned off. Both session attributes are
     * pointed at the decrypted copy. DRMException is rethrown, and importDocument reports it as
     * code 50000.
     */
    @Override
    protected RoBinary decryptDRMFile(ActionSource doc, DocumentSession dsReadWriter,
            RoBinary binary) {
        if (binary instanceof FileRoBinary == false) {
            throw new IllegalArgumentException("binary must be FileRoBinary instance.");
        }
        FileRoBinary decryptedBinary = null;
        String filepath = ((FileRoBinary) binary).srcFile.getAbsolutePath();

        ThinkdroidDrmHandler dm = ThinkdroidDrmHandler.getInstance2();

        if (dm != null && dm.isEnabled(context) && dm.isDRMFile(filepath)) {
            try {
                DrmFile drmFile = dm.openFile(filepath);
                DocumentContext documentContext = DocumentContext.get(doc);
                decryptedBinary = drmFile.decrypt(dsReadWriter);

                // drm파일임을 기록해둔다.
                documentContext.setDrmFile(true);
                // EDIT PERMISSION을 기록해둔다.
                documentContext.setDrmEditPermission(drmFile.hasEditPermission());
                // DRM특성이 있는 파일은 무조건 WritePermission, SendPermission은 없다.
                documentContext.setDrmWritePermission(false);
                documentContext.setDrmSendPermission(false);
                documentContext.setClipboardEnabled(false);

                dsReadWriter.setAttribute((Object) "session.filepath",
                        (Object) decryptedBinary.srcFile.getAbsolutePath());
                dsReadWriter.setAttribute("session.binary", decryptedBinary);
            } catch (DRMException e) {
                System.out.println("BookReader.handleDRMFile() throw DRMException");
                throw (e);
            }
        }
        return decryptedBinary;
    }

    /**
     * The path argument is unused: data is read from originalUri. An AssetFileDescriptor stream is
     * tried first. If that throws FileNotFoundException, openInputStream is tried. The stream is
     * copied into the transient folder and then closed quietly.
     */
    @Override
    protected RoBinary createLocalRoBinaryForNonLocalFile(String path, DocumentSession dsReadWriter) {
        RoBinary roBinary = null;
        ContentResolver cr = context.getContentResolver();
        InputStream is = null;
        try {
            AssetFileDescriptor afd = cr.openAssetFileDescriptor(originalUri, "r");
            is = afd.createInputStream();
        } catch (FileNotFoundException e) {
            android.util.Log.d("IntentUtils",
                    "could not create a asset file descriptor from " + cr.toString() + " at "
                            + originalUri);
            android.util.Log.d("IntentUtils", "try to ContentResolver.openInputStream.");
            try {
                is = cr.openInputStream(originalUri);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String transientPath = dsReadWriter.getTransientPath();
        String displayName = IntentUtils.queryDisplayNameFromUri(cr, originalUri);
        // getName keeps only the last segment, so a display name of "docs/report.doc" is written
        // as "report.doc".
        File targetFile = new File(transientPath, new File(displayName).getName());
        roBinary = RoBinary.copyToFile(is, targetFile, -1);
        IoUtil.closeQuietly((Closeable) is);

        return roBinary;
    }

    /**
     * A non-template file with a path uses originalUri's display name. Otherwise the activity type
     * decides: 2 gives "Document", 1 gives "Book" and 3 gives "Presentation". Any other type
     * returns null.
     */
    @Override
    protected String getDocumentName(ActionSource doc, String path, boolean isFromTemplate,
            String defaultTitle) {
        String name = null;
        if (path != null && isFromTemplate == false) {
            name = IntentUtils.queryDisplayNameFromUri(context.getContentResolver(), originalUri);
        } else {
            // 문서 타입에 따라 임의의 파일명을 넣어준다.
            switch (((TFActivity) context).getType()) {
                case 2:
                    name = "Document";
                    break;

                case 1:
                    name = "Book";
                    break;

                case 3:
                    name = "Presentation";
                    break;
            }
        }
        return name;
    }
}
