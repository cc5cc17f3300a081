/*
 * importDocument first asks for the preset mode, listeners, document and URL. It calls
 * resolveImportMode only when the mode must come from the binary. createSessionInfo supplies the
 * import hint, and importDocumentImpl or importDocumentImplWithPath does the import.
 */
package com.tf.common.framework.documentloader;

import com.tf.common.api.ActionSource;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.util.List;

/**
 * 각 플랫폼에서 문서를 import하는 인터페이스.
 * 
 */
public interface ImportSource {
    public int getImportMode();
    public int resolveImportMode(String srcUrl, RoBinary binaryData, DocumentSession session);
    public LoadResult importDocumentImpl(ActionSource doc, int importFilter);
    public LoadResult importDocumentImplWithPath(ActionSource doc, String filepath, int importFilter);
    public DocumentProperties createSessionInfo(RoBinary dataBinary, int importFilter);
    public String getFileUrl(String path);
    public ActionSource getDocument();
    public List<ImportListener> getListeners();
    public List<Object> getExtras();
}
