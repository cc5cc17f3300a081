/*
 * Supplies the presentation document type to the loader framework: a new ShowDoc per request,
 * format detection through ShowFormat, a fixed import mode and a single
 * ShowDocumentImportListener. Neither import method parses anything. Each one queues a page-info
 * refresh on the UI thread and returns a successful result whose code is 0.
 */
package com.tf.thinkdroid.show;

import com.tf.common.api.ActionSource;
import com.tf.common.framework.documentloader.DocumentProperties;
import com.tf.common.framework.documentloader.ImportListener;
import com.tf.common.framework.documentloader.ImportSource;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowFormat;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.util.ArrayList;
import java.util.List;

public final class ShowDocumentLoader implements ImportSource {

    ShowActivity activity;
    /**
     * Both lists hold the same single ShowDocumentImportListener, which is returned both as the
     * listeners and as the extras.
     */
    private List<ImportListener> loaders;
    private List<Object> loaderListeners;

    public ShowDocumentLoader(ShowActivity activity) {
        this.activity = activity;
        this.loaders = new ArrayList<ImportListener>();
        this.loaderListeners = new ArrayList<Object>();
        ShowDocumentImportListener docLoader = new ShowDocumentImportListener(activity);
        this.loaders.add(docLoader);
        this.loaderListeners.add(docLoader);
    }

    @Override
    public ActionSource getDocument() {
        return new ShowDoc();
    }

    @Override
    public LoadResult importDocumentImpl(final ActionSource doc, int importResult) {
        Integer result = 0;
        activity.postToUiHandler(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread after this method has returned, and relies on
                // onDocumentLoaded having stored the page info by then.
                activity.getPresentationController().getDocumentHolder().pageInfo.refresh();
            }
        });
        // result is always 0 here, so the LoadResult always reports success.
        return new LoadResult(result.intValue() == 0, doc, importResult, result, null);
    }

    @Override
    public LoadResult importDocumentImplWithPath(final ActionSource doc, String path, int importResult) {
        Integer result = 0;
        activity.postToUiHandler(new Runnable() {
            @Override
            public void run() {
                activity.getPresentationController().getDocumentHolder().pageInfo.refresh();
            }
        });
        return new LoadResult(result.intValue() == 0, doc, importResult, result, null);
    }

    @Override
    public List<ImportListener> getListeners() {
        return this.loaders;
    }

    @Override
    public List<Object> getExtras() {
        return this.loaderListeners;
    }

    @Override
    public int resolveImportMode(String path, RoBinary bin, DocumentSession newDocumentSession) {
        return ShowFormat.getFormatCodeDetected(path, newDocumentSession, bin);
    }

    @Override
    public int getImportMode() {
        return 304;
    }

    @Override
    public DocumentProperties createSessionInfo(RoBinary bin, int importResult) {
        // No session properties are created for any binary.
        return null;
    }

    @Override
    public String getFileUrl(String path) {
        return path;
    }
}
