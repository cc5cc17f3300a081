package com.tf.show.filter.xml;

import com.tf.common.util.ContextRegistry;
import com.tf.io.CachedZipFile;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.xml.importer.PptxHandler;
import com.seltatec.io.RoBinary;
import com.seltatec.io.DocumentSession;

/**
 * This is a class for reading pptx file. It loads the package and converts
 * its parts into the ShowDoc structure using PptxHandler.
 */
public class PptxReader extends AbstractShowReader {

    /** The SAX handler. */
    PptxHandler handler = null;

    /**
     * Set from the handler after load; null until then.
     */
    DocumentProperties presentationDoc;

    /**
     * Creates the Reader.
     * 
     * @param b
     *            the input stream and event notifier.
     */
    public PptxReader(DocumentSession b) {
	super(b);
    }

    /**
     * Get the presentation document object.
     * 
     * @return The presentation document object.
     */
    public final DocumentProperties getDocumentProperties() {
	return presentationDoc;
    }

    /**
     * {@inheritDoc}
     */
    public void read(RoBinary binary, ShowDoc showDoc) {
        if (!StorageHandlerFactory.isInitialized()) {
            StorageHandlerFactory.initialize(binary);
        }
        
        // The registry entry is removed right after lookup, so a second load on the same source
        // finds no entry there.
        ContextRegistry cr = ContextRegistry.get(source);
        ContextRegistry.remove(source);
        
        CachedZipFile storage = (CachedZipFile) cr.getValue();
        // A missing storage means the package could not be opened; it is reported as error code
        // 1006.
        if (storage == null) {
            throw new ShowFilterException(1006);
        }

        handler = new PptxHandler(storage, source);
        handler.listeners = listeners;
        handler.load(showDoc);
        
        presentationDoc = handler.docInfo;

        // to release the memory
        handler.release();
    }

}
