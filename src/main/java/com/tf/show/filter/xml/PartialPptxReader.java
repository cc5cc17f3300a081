/*
 * Reads a PPTX document in two stages. read builds a PartialPptxHandler over the cached zip
 * container, loads the presentation in partial mode so the container stays open, and keeps the
 * handler. load later parses one slide on demand through that handler. read must run first,
 * because load uses the handler that read stores; if load is called earlier, it fails inside its
 * catch and returns false. The reader's listener list and the document properties are shared with
 * the handler.
 */
package com.tf.show.filter.xml;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.util.ContentFormatDetector;
import com.tf.io.CachedZipFile;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.xml.importer.PartialPptxHandler;
import com.tf.show.filter.xml.importer.ShowConstants;
import com.tf.show.util.Loadable;
import com.tf.show.util.PartialLoader;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

/**
 * 슬라이드 부분 로딩을 지원하는 PPTX Reader 클래스입니다.
 */
public class PartialPptxReader extends PptxReader implements Loadable {

    private PartialPptxHandler partialHandler;

    /**
     * session을 이용해 작업하는 PptxReader를 생성합니다.<br>
     *
     * @param	session			load할 DocumentSession 입니다.
     */
    public PartialPptxReader(DocumentSession session) {
        super(session);
    }

    @Override
    public final void read(RoBinary binary, ShowDoc showDoc) throws ShowFilterException {
        //img data store generation
        if(!StorageHandlerFactory.isInitialized()){
            StorageHandlerFactory.applyBlipStoreLimit(binary);
        }
        
        // A missing container fails with code 1006 before anything is registered or loaded.
        CachedZipFile container = (CachedZipFile) ContentFormatDetector.getDetector(source).getContainer();
        if (container == null) {
            throw new ShowFilterException(1006);
        }

        PartialLoader.setLoader(this);
        this.partialHandler = new PartialPptxHandler(container, source);
        partialHandler.listeners = super.listeners;
        partialHandler.load(showDoc);
        super.presentationDoc = partialHandler.docInfo;
    }

    @Override
    public final boolean load(int loc, int docSequence) {
        try {
            TFLog.warn(Category.SHOW, "PptxReader.loadSlide.start:" + docSequence);
            this.partialHandler.parseSlide(docSequence, ShowConstants.slideRelType, ShowConstants.slideContentType);
            TFLog.warn(Category.SHOW, "PptxReader.loadSlide.end:" + docSequence);
        } catch (Throwable e) {
            if (DebugLog.getDebugEnabled())
                e.printStackTrace();
            // Any Throwable, including errors, becomes false; the stack trace is printed only when
            // debug logging is on.
            return false;
        }
        return true;
    }

}
