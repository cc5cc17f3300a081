/*
 * Runs one document import from a path to a reported result and hands the format-specific work to
 * an ImportSource. importDocument first creates a session and a DocumentContext. For a real path
 * it then builds a binary, rejects files with a NASCA header and swaps in a decrypted copy for DRM
 * files. After that it resolves the import filter and calls the source's import. Failures in these
 * steps become a LoadResult with a code, which is given to every DocumentEntry. The protected
 * methods are platform hooks, and the final importDocument fixes their order.
 */
package com.tf.common.framework.documentloader;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.base.measure.TimeChecker;
import com.tf.common.api.ActionSource;
import com.tf.common.drm.DRMException;
import com.tf.common.drm.DRMManager;
import com.tf.common.drm.DrmFile;
import com.tf.common.drm.NASCADRMException;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.ItemSet;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.common.util.ContentSniffer;
import com.tf.io.XFile;
import com.tf.io.XFileUtil;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

/**
 * 이 Object는 문서 Context를 생성하고 Documment Import를 위한 데이터를 셋팅한다.
 * 이후 실제 문서 처리는 ImportSource 객체 내에 구현하도록 유도한다.
 * 
 */
public class DocumentImporter {

    /**
     * Opens a path with no preset name, no template and no default title.
     */
    public final void importDocument(ImportSource importSource, String filepath,
            List<DocumentEntry> loadResultListeners) {
        importDocument(importSource, filepath, loadResultListeners, null, false, null);
    }

    /**
     * 실제 문서 import가 실행된다.
     * 
     * 파라메타 설명 filepath : 문서가 있는 실제 경로, localPath, http, https 등의 값을 가질 수 있다.
     * isFromTemplate : 템플릿으로부터 생성된 문서인지 여부
     */
    public final void importDocument(ImportSource importSource, String filepath,
            List<DocumentEntry> loadResultListeners, String name, boolean isFromTemplate,
            String defaultTitle) {
        // A null or blank path means a new document: no binary is built, and the source's preset
        // mode is kept.
        boolean isEmpty = filepath == null || filepath.trim().equals("");
        ActionSource doc = null;

        RoBinary binary = null;
        LoadResult result = null;

        int importFilter = importSource.getImportMode();
        List<ImportListener> listeners = importSource.getListeners();

        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", //$NON-NLS-1$
                    DocumentImporter.class.getName() + ".importDocument.createEmptyDocument-start"); //$NON-NLS-1$
        }
        doc = importSource.getDocument();
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", //$NON-NLS-1$
                    DocumentImporter.class.getName() + ".importDocument.createEmptyDocument-end"); //$NON-NLS-1$
        }

        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN",
                    DocumentImporter.class.getName() + ".importDocument.initBinary-start"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        DocumentSession dsReadWriter = null;
        try {
            /*  session 객체 생성 */
            String url = importSource.getFileUrl(filepath);
            // The session must exist first, because setDocumentContext binds the new context to
            // it. onContextCreated only runs once that context exists.
            dsReadWriter = createDocumentSession(url);
            /*  document context생성 */
            setDocumentContext(doc, dsReadWriter, filepath, name, isFromTemplate,
                    defaultTitle);
            if (listeners != null) {
                for (ImportListener listener : listeners) {
                    listener.onContextCreated(doc);
                }
            }
            // For a real path, the preset mode is discarded so the filter is resolved from the
            // binary below.
            if (!isEmpty) {
                importFilter = -1;
            }
            if (listeners != null) {
                for (ImportListener listener : listeners) {
                    /*  이 단계에서 리스너에 대한 처리는 없다. */
                }
            }
            if (!isEmpty) {
                try {
                    /*  DRM check NASCA DRM을 먼저 검사한다. */

                    DocumentContext documentContext = DocumentContext.get(doc);

                    /*  Binary생성 */
                    if (ContentSniffer.isLocalPath(filepath)) {
                        // Local files use the session's binary. Anything else goes through the
                        // platform hook, which must return a local copy.
                        binary = dsReadWriter.getBinary();
                    } else {
                        binary = createLocalRoBinaryForNonLocalFile(filepath, dsReadWriter);
                    }

                    // The header check runs before decryption. The binary is closed first because
                    // nothing else will use it.
                    if (isNaskaDRMFile(binary) == true) {
                        binary.close();
                        throw new NASCADRMException("Naska DRM Exception!!");
                    }

                    // A null return means the file is not DRM-protected, so the original binary
                    // stays in use.
                    RoBinary secondBinary = decryptDRMFile(doc, dsReadWriter, binary);
                    if (secondBinary != null) {
                        binary = secondBinary;
                    }

                    // 여기서 binary를 바꾸었기 때문에 다시 가입시킨다.
                    dsReadWriter.setAttribute("session.binary", binary);

                    // Needs a FileRoBinary. Any other type fails here or in decryptDRMFile and
                    // ends as code 10000.
                    documentContext.setBinaryFilePath(((FileRoBinary) binary).srcFile
                            .getAbsolutePath());
                } catch (NASCADRMException e) {
                    TFLog
                            .errorWithThrowable(Category.COMMON, "[NASKA DRM] NASCADRM File is not suport ", e);
                    result = new LoadResult(false, doc, importFilter,
                            50001, e);
                } catch (DRMException e) {
                    TFLog.errorWithThrowable(Category.COMMON,
                            "[DRM] DRMException on DRMHandlerSpi or DRMFileSpi. ", e);
                    result = new LoadResult(false, doc, importFilter,
                            50000, e);
                } catch (Throwable e) {
                    TFLog.errorWithThrowable(Category.COMMON, "could not create RoBinary.", e);
                    result = new LoadResult(false, doc, importFilter, 10000, e);
                }
            }

            if (listeners != null) {
                for (ImportListener listener : listeners) {
                    listener.beforeImport(doc);
                }
            }
            /*  실제 어떤 필터로 import할 것인가를 결정한다. */
            if (importFilter == -1) {
                importFilter = importSource.resolveImportMode(filepath, binary, dsReadWriter);
            }

        } catch (Throwable e) {
            TFLog.warnWithThrowable(Category.COMMON, e.getMessage(), e);
            result = new LoadResult(false, doc, importFilter, 1006, e);
        }

        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN",
                    DocumentImporter.class.getName() + ".importDocument.initBinary-end"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (result == null) {
            // result is still null only if no earlier step failed. A filter still at -1 gives code
            // 1001.
            if (importFilter == -1) {
                result = new LoadResult(false, doc, importFilter, 1001, null);
            } else {
                // The hint is replaced only for a real path. For a new document, the check below
                // reads whatever hint the context already holds.
                DocumentContext documentContext = DocumentContext.get(doc);
                /*  import filter를 context에 저장해둔다. */
                documentContext.setImportFilter(importFilter);
                /*  임포트가 일어난 소스(path url)와 해당 소스가 import된 filter index를 저장한다. */
                if (!isEmpty)
                    documentContext.setImportHint(importSource.createSessionInfo(binary, importFilter));

                /*  어떤 이유에서 import를 스탑했는지를 알려줘야한다. */
                boolean o2oCase = false;
                DocumentProperties hintSet = documentContext.getImportHint();
                if (hintSet != null) {
                    Integer cancelReason = (Integer) hintSet.getProperty("dialogCancelEvent");
                    // Cancel reasons 1000, 1001 and 1002 mean the import was stopped. The source's
                    // import is then skipped.
                    if (cancelReason != null) {
                        switch (cancelReason) {
                            case 1000 :
                            case 1001 :
                            case 1002 :
                                o2oCase = true;
                            break;
                        }
                    }
                }

                if (o2oCase == false) {
                    List<Object> extras = importSource.getExtras();
                    if (extras != null) {
                        Collections.unmodifiableList(extras);
                    }
                    try {
                        if (DebugLog.getDebugEnabled()) {
                            TimeChecker.log(
                                    "INIT_OPEN",
                                    DocumentImporter.class.getName()
                                            + ".importDocument.documentImportImpl-start"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        // A thrown exception from the source becomes code 10000.
                        if (!isEmpty) {
                            result = importSource.importDocumentImplWithPath(doc, filepath, importFilter);
                        } else {
                            result = importSource.importDocumentImpl(doc, importFilter);
                        }
                        if (DebugLog.getDebugEnabled()) {
                            TimeChecker.log(
                                    "INIT_OPEN",
                                    DocumentImporter.class.getName()
                                            + ".importDocument.documentImportImpl-end"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    } catch (Throwable th) {
                        TFLog.errorWithThrowable(Category.COMMON,
                                "module implmenents error on document import.", th);
                        result = new LoadResult(false, doc, importFilter,
                                10000, th);
                    }

                } else {
                    // Maps the cancel reason to a result code: 1000 gives 1008, 1001 gives 1009
                    // and 1002 gives 1010. For example, a hint holding 1001 reports a failure with
                    // code 1009.
                    DocumentProperties cancelHint = documentContext.getImportHint();
                    int errorMessage = -1;
                    if (cancelHint != null) {
                        switch ((Integer) cancelHint.getProperty("dialogCancelEvent")) {
                            case 1000: {
                                errorMessage = 1008;
                                break;
                            }
                            case 1001: {
                                errorMessage = 1009;
                                break;
                            }
                            case 1002: {
                                errorMessage = 1010;
                                break;
                            }
                        }
                    }

                    if (errorMessage != -1) {
                        result = new LoadResult(false, doc, importFilter, errorMessage, null);
                    } else {
                        result = new LoadResult(false, doc, importFilter,
                                10000, null);
                    }
                }
            }
        }

        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN",
                    DocumentImporter.class.getName() + ".importDocument.loadEnd-start"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (listeners != null) {
            for (ImportListener listener : listeners) {
                /*  이 단계에서 리스너에 대한 처리는 없다. */
            }
        }
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN",
                    DocumentImporter.class.getName() + ".importDocument.loadEnd-end"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN",
                    DocumentImporter.class.getName() + ".importDocument.processed-start"); //$NON-NLS-1$ //$NON-NLS-2$

        }

        // loadResultListeners must not be null. An exception from one entry is logged, and the
        // remaining entries are still notified.
        for (DocumentEntry listener : loadResultListeners) {
            try {
                listener.onLoadResult(result);
            } catch (Throwable e) {
                TFLog.verboseWithThrowable(Category.COMMON, "Exception on IDocumentImportResultListener", e); //$NON-NLS-1$
            }
        }

        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN",
                    DocumentImporter.class.getName() + ".importDocument.processed-end"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // A failed import removes the context and disposes the document, after all entries have
        // seen the result.
        if (!result.success) {
            DocumentContext.remove(doc);
            doc.dispose();
        }
        // With auto recovery on, the binary stays open. Otherwise the current binary is closed;
        // this is the decrypted copy when DRM applied.
        if (!AutoRecoverySettings.isEnabled()) {
            if (binary != null) {
                binary.close();
            }
        }
    }

    /**
     * Reads as many leading bytes as the marker has characters (18) and decodes them with the
     * platform default charset. Only an exact match counts.
     */
    private boolean isNaskaDRMFile(RoBinary binary) {
        // 파일 앞부분이 NASCA DRM 헤더인지 검사한다.
        boolean isNaskaDRMfile = false;
        String naskaData = new String("<## NASCA DRM FILE");
        int byteSize = naskaData.length();
        byte[] byteData = binary.copyToBytes(0, byteSize);
        String naskamyData = new String(byteData);
        int i = naskaData.compareTo(naskamyData);
        if (i == 0) {
            isNaskaDRMfile = true;
        }

        return isNaskaDRMfile;
    }

    /**
     * Returns null unless the manager exists, recognises the file and initialises, so the original
     * binary stays in use. On success the original binary is closed. The document is read-only
     * when edit permission is missing. The session attributes point at the decrypted copy.
     * DRMException propagates to importDocument.
     */
    protected RoBinary decryptDRMFile(ActionSource doc, DocumentSession dsReadWriter,
            RoBinary binary) {
        if (binary instanceof FileRoBinary == false) {
            throw new IllegalArgumentException("binary must be FileRoBinary instance.");
        }

        FileRoBinary decryptedBinary = null;
        String filepath = ((FileRoBinary) binary).srcFile.getAbsolutePath();

        DRMManager dm = DRMManager.getInstance();
        if (dm != null && dm.isDRMFile(filepath)) {
            if (dm.initialize()) // enable된 상태에서 DRM 모듈이 준비된 상태
            {
                try {
                    DrmFile drmFile = dm.openFile(filepath);
                    DocumentContext documentContext = DocumentContext.get(doc);
                    decryptedBinary = drmFile.decrypt(dsReadWriter);
                    // 복호화에 성공했으니 기존 binary는 닫는다.
                    binary.close();
                    // drm파일임을 기록해둔다.
                    documentContext.setDrmFile(true);
                    // EDIT PERMISSION을 기록해둔다.
                    boolean editPermission = drmFile.hasEditPermission();
                    documentContext.setDrmEditPermission(editPermission);

                    documentContext.setReadOnly(!editPermission);

                    dsReadWriter.setAttribute((Object) "session.filepath",
                            (Object) decryptedBinary.srcFile.getAbsolutePath());
                    dsReadWriter.setAttribute("session.binary", decryptedBinary);
                } catch (DRMException e) {
                    throw (e);
                }
            }
        }
        return decryptedBinary;
    }

    /**
     * An explicit name takes precedence over getDocumentName. The template, path and new-file
     * cases are exclusive, so a template never stores a file path. Recovery and backup flags come
     * from a case-insensitive suffix match against the type's extensions and are not set for a
     * null path. Each call installs a fresh ItemSet.
     */
    protected void setDocumentContext(ActionSource doc, DocumentSession dsReadWriter, String path,
            String name, boolean isFromTemplate, String defaultTitle) {
        DocumentContext documentContext = DocumentContext.createWithSession(doc, dsReadWriter);
        
        name = (name != null) ? name : getDocumentName(doc, path, isFromTemplate, defaultTitle);
        documentContext.setDocumentName(name);
        if (isFromTemplate) {
            documentContext.setTemplateFile(true);
            documentContext.setNewFile(false);
        } else if (path != null) {
            documentContext.setFilePath(path);
        } else {
            // 새로 만들기.
            documentContext.setNewFile(true);
        }

        /*  문서타입별 복구/백업 확장자 값을 가져옴 */
        String compExtension = ContentSniffer.getCompoundExtension(doc.getDocumentType());
        String backExtension = ContentSniffer.getBackupExtension(doc.getDocumentType());

        if (path != null) {
            String filePath = path.toLowerCase();

            boolean isRecoveryFile = false;
            boolean isBackupFile = false;
            if (filePath.endsWith(compExtension.toLowerCase())) {
                isRecoveryFile = true;
            }

            if (filePath.endsWith(backExtension.toLowerCase())) {
                isBackupFile = true;
            }

            documentContext.setRecovery(isRecoveryFile);
            documentContext.setBackupFile(isBackupFile);
        }

        documentContext.setItemSet(new ItemSet());
    }

    /**
     * For a template, defaultTitle goes in the path slot, so it gives its last segment or, when
     * null, a numbered type title.
     */
    protected String getDocumentName(ActionSource doc, String path, boolean isFromTemplate,
            String defaultTitle) {

        String name = null;

        // 템플릿으로부터 생성되는 경우에는 defaultTitle을 지정해주어야 한다.
        DocumentNameGenerator instance = DocumentNameGenerator.getInstance();

        if (isFromTemplate) {
            name = instance.generateName(doc.getDocumentType(), defaultTitle);
        } else {
            name = instance.generateName(doc.getDocumentType(), path);
        }
        return name;
    }

    /** filepath가 local이 아니었을 경우 각 플랫폼별로 특화된 read stream를 만들어 주면됨 */
    protected RoBinary createLocalRoBinaryForNonLocalFile(String filepath, DocumentSession dsReadWriter) {
        return XFileUtil.createRoBinary(new XFile(filepath), dsReadWriter);
    }

    /**
     * Uses toASCIIString, so non-ASCII characters in a local path are percent-escaped. A null path
     * creates a new-document session stamped with the current time.
     */
    protected DocumentSession createDocumentSession(String filepath) {
        DocumentSession documentSession = null;
        if (filepath != null) {
            String uri = null;
            try {
                if (ContentSniffer.isLocalPath(filepath)) {
                    uri = new XFile(filepath).toURL().toURI().toASCIIString();
                } else {
                    filepath = filepath.replaceAll(" ", "%20");
                    uri = filepath;
                }
            } catch (MalformedURLException e) {
                TFLog.verboseWithThrowable(Category.COMMON, "cound not create a fileURI.", e);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            documentSession = DocumentSession.createSession(uri);
        } else {
            long start = System.currentTimeMillis();
            documentSession = DocumentSession.createNewDocument(start);
        }

        return documentSession;
    }
}
