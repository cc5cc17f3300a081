package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.common.openxml.OpenXmlPackage;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlRelationship;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.io.StorageManager;
import com.tf.show.ShowConfig;
import com.tf.show.doc.ShowDoc;
import com.seltatec.io.BinarySource;

import java.io.InputStream;
import java.net.URI;

/**
 * This class is used to load partial data from pptx file. This class does not
 * process the entire data of the document file, but only specific data
 * requested.
 * 
 */
public class PartialPptxHandler extends PptxHandler {

    /**
     * Creates the PartialPptxHandler.
     * 
     * @param storage
     *            StorageManager.
     * @param readerContext
     *            BinarySource.
     */
    public PartialPptxHandler(StorageManager storage, BinarySource readerContext) {
        super(storage, readerContext);
    }

    /**
     * Parses slide document.
     * 
     * @param docId
     *            slide index.
     * @param partUri
     *            relationship type of corresponding slide.
     * @param contentType
     *            content type of corresponding slide.
     */
    public final void parseSlide(int docId, URI partUri, OpenXmlContentType contentType) {
        // Sets the slide index on the shared context before parsing, so handlers know which slide
        // they fill.
        ParseContext ctx = xmlHelper.context;
        ctx.slideIndex = docId;

        // The slide index is used as a string key to find the relationship id recorded while the
        // presentation part was parsed.
        String slideId = (String) ctx.slideRelationIds.get("" + ctx.slideIndex);
        OpenXmlPackage document = this.packageReader;
        OpenXmlPart presentationPart = document
                .getPart("ppt/presentation.xml");

        String uri = slideId;
        OpenXmlRelationship rel = presentationPart.getRelationship(uri);
        // A relationship of another type, or a missing one, is skipped without error, so the slide
        // simply stays unloaded.
        if (rel == null || !rel.type.equals(partUri)) {
            return;
        }

        // The stream is opened from the presentation part, since slide relationships live on it.
        InputStream inputStream = super.packageReader.getPartStream(presentationPart, uri, partUri, contentType);
        URI partName = rel.resolveTarget(presentationPart);
        if (ShowConfig.debug) {
            TFLog.info(TFLog.Category.SHOW, " start parse :: partName is "
                    + partName);
        }
        xmlHelper.parseStream(inputStream, partName);
    }

    /**
     * Loads the document in partial mode.
     * 
     * @param showDoc
     *            target showdoc to be loaded.
     * @see PptxHandler#load(ShowDoc)
     */
    @Override
    public final void load(ShowDoc showDoc) {
        // Partial mode is passed to the package, so parts are read on demand instead of all at
        // once.
        super.loadDocument(showDoc, true);
    }

    /* (non-Javadoc)
     * @see com.tf.show.filter.xml.handler.PptxHandler#createContext()
     */
    @Override
    protected final SlideXmlHandler createContext() {
        // Called from the base constructor, before this subclass's own fields are set.
        return new PartialContextHelper(this);
    }
}
