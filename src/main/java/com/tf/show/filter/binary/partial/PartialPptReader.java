/*
 * Reads a binary presentation for partial loading. It opens the persist directory, stores it on
 * the session and registers a PartialPptParser as the loader before running the document, master
 * and slide imports in that order.
 */
package com.tf.show.filter.binary.partial;

import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.binary.PptReader;
import com.tf.show.filter.binary.importer.PersistDirectory;
import com.tf.show.util.PartialLoader;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

public class PartialPptReader extends PptReader {

    public PartialPptReader(DocumentSession session) {
        super(session);
    }

    @Override
    public final void read(RoBinary binary, ShowDoc doc) throws ShowFilterException {
        PersistDirectory rw = this.openDocument(binary);
        source.setAttribute("com.tf.show.persist.directory", rw);
        PartialPptParser pptImported = new PartialPptParser(rw, doc, source);
        try {
            PartialLoader.setLoader(pptImported);
            pptImported.setListeners(this.listeners);
            pptImported.loadDocument();
            pptImported.importMasters();
            pptImported.loadSlides();
        } catch (ShowFilterException sfe) {
            throw sfe;
        } catch (Exception e) {
            // ShowFilterException is rethrown to the caller, while any other exception is only
            // printed, which leaves doc with whatever had been imported so far.
            e.printStackTrace(System.err);
        }
    }
}
