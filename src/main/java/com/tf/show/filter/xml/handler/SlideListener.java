/*
 * Opens an OOXML package from a BinarySource, requires exactly one officeDocument relationship
 * from the root, and parses that main part into a new SimpleShowDoc with slide number -1.
 * readDocument must run first, because it sets packageReader, mainPartUri and simpleDocument.
 * loadPart then uses them to parse a part related to the main part into the same document. Any
 * failure in readDocument is printed, and the document, possibly empty, is still returned.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.common.openxml.OpenXmlPackage;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlRelationship;
import com.tf.common.openxml.types.PackageProperties;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.common.util.ContextRegistry;
import com.tf.io.StorageManager;
import com.tf.show.extra.simple.SimpleShowDoc;
import com.seltatec.io.BinarySource;

import java.io.InputStream;
import java.net.URI;

/**
 * Reads the main presentation part into a {@link SimpleShowDoc}.
 */
public final class SlideListener {
    
    /**
     * Both fields are set by readDocument and reused by loadPart.
     */
    OpenXmlPackage packageReader;
      URI mainPartUri;
      
    /**
     * Parses the main presentation part of the package.
     * @param source source of the package.
     * @return the parsed SimpleShowDoc
     */
    public final SimpleShowDoc readDocument(BinarySource source){
        try {
            simpleDocument = new SimpleShowDoc();
            final StorageManager storage = (StorageManager) ContextRegistry.getContext(source).getStorage();
            // A reader already stored on the source under "ooxml.reader" is reused; a new one is
            // built from the storage only when none is stored.
            packageReader = (OpenXmlPackage) source.getAttribute("ooxml.reader");
            if(packageReader == null){
                packageReader = new OpenXmlPackage(storage, false);
            }
            final PackageProperties pp = packageReader.packageProperties;
            final OpenXmlPart rootDirectoryPart = packageReader.getPart("/");
            
            // look up document part.
            if (rootDirectoryPart == null) {
                // A bare Exception is thrown only to jump to the catch below, which prints it and
                // returns the empty document.
                throw new Exception();
            }
            
            final OpenXmlRelationship[] whichPart = rootDirectoryPart.getRelationshipsByType(PptxConstants.officeDocumentRel);
            
            // Zero or several officeDocument relationships both abort, because the main part must
            // be unique.
            if (whichPart == null || whichPart.length != 1) {
                throw new Exception();
            }
            
            final String mainPart = whichPart[0].getTargetUri(rootDirectoryPart).toString();
            
            OpenXmlPart part = packageReader.getPart(mainPart);
            
            if (part == null) {
                throw new Exception();
            }
            
            // read document stream.
            final InputStream[] streams = packageReader.getPartStreams(rootDirectoryPart, PptxConstants.officeDocumentRel, pp.getContentType("/" + mainPart));
            
            // Exactly one stream must come back for the main part, or reading stops here.
            if (streams == null || streams.length != 1) {
                throw new Exception();
            }
            
            // The main part's URI is resolved again from the same relationship and kept for
            // loadPart.
            mainPartUri = OpenXmlPackage.findRelationships(rootDirectoryPart, PptxConstants.officeDocumentRel)[0].getTargetUri(rootDirectoryPart);
            new PresentationXmlParser(this).parse(streams[0], // stream
                    simpleDocument,
                    -1);             // slide number
    
        } catch (Exception e) {
            e.printStackTrace();
        }

        return simpleDocument;
    }

    /**
     * The id is looked up among the main part's relationships. An unknown id or a relationship of
     * another type does nothing, and parse errors are only logged. It needs a successful
     * readDocument, because a null reader or mainPartUri throws before the try.
     */
    public final void loadPart(String id, int slideNumber, URI relType, 
            OpenXmlContentType partContentType) {
        OpenXmlPart part = packageReader.getPart(mainPartUri.toString());
        OpenXmlRelationship relation = part.getRelationship(id);
        if( relation != null ){
            try {
                if( relation.type.equals( relType ) ){
                    InputStream streams = packageReader.getPartStream(part, id, relType, partContentType);
                    relation.getTargetUri(part);
                    new PresentationXmlParser(this).parse(streams,
                            simpleDocument, slideNumber);
                }
            } catch (Exception e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }
    }

    /**
     * The document both methods fill; loadPart adds to the one readDocument created.
     */
    SimpleShowDoc simpleDocument;
}
