/*
 * Reads the slide list of a presentation package into an ElementList. load opens the package
 * through the session, checks that the root relationships lead to exactly one main document part,
 * remembers that part's URI, and hands its stream to a SlideListReader. loadPart later parses one
 * part related to that main part into the same list. load must run first, since loadPart uses the
 * package reader and the URI that load sets.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.common.openxml.OpenXmlPackageReader;
import com.tf.common.openxml.types.ContentTypes;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.common.util.ContentFormatDetector;
import com.tf.io.CachedZipFile;
import com.tf.show.extra.simple.ElementList;
import com.seltatec.io.DocumentSession;

import java.io.InputStream;
import java.net.URI;

public final class SlideSink {
    /**
     * Created anew by each load call and shared with every later loadPart; it is also what load
     * returns.
     */
    ElementList showDoc = null;

    OpenXmlPackageReader openXmlPackage;
    URI slideUri;

    public final ElementList load(DocumentSession docSession) {
        try {
            showDoc = new ElementList();

            CachedZipFile docZip = (CachedZipFile) ContentFormatDetector.getDetector(docSession).getContainer();
            // A reader stored in the session under "ooxml.reader" is reused; otherwise one is
            // built over the zip container.
            OpenXmlPackageReader reader = (OpenXmlPackageReader) docSession.getAttribute((Object) "ooxml.reader");
            openXmlPackage = reader == null ? new OpenXmlPackageReader(docZip, false) : reader;

            /**
             * Check root relationships.
             */
            OpenXmlPartTypes rootRelationships = openXmlPackage.getRelationships("/");
            // Each check below throws a bare Exception, which the catch turns into a printed stack
            // trace; load then returns the list as filled so far, possibly empty.
            if (rootRelationships == null)
                throw new Exception();

            OpenXmlPart[] officeDocumentParts = rootRelationships.getRelationshipsByType(ShowConstants.officeDocumentRelType);
            // Exactly one officeDocument relationship is required; having none or several both
            // abort.
            if (officeDocumentParts == null || officeDocumentParts.length != 1)
                throw new Exception();

            String officeDocumentPartName = officeDocumentParts[0].getTargetUri(rootRelationships)
                    .toString();
            if (openXmlPackage.getRelationships(officeDocumentPartName) == null)
                throw new Exception();

            // any content type is accepted for the main part
            InputStream[] officeDocumentStreams = openXmlPackage.getRelatedPartStreams(rootRelationships,
                    ShowConstants.officeDocumentRelType, null);
            if (officeDocumentStreams == null || officeDocumentStreams.length != 1)
                throw new Exception();

            OpenXmlPart officeDocumentURI = OpenXmlPackageReader.findRelationships(rootRelationships, ShowConstants.officeDocumentRelType)[0];
            // Kept so that loadPart can resolve the relationships of the main part.
            slideUri = officeDocumentURI.getTargetUri(rootRelationships);

            SlideListReader pp = new SlideListReader(this);
            // -1 is the order index for the main part; loadPart passes its caller's index instead.
            pp.parse(officeDocumentStreams[0], showDoc, -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return showDoc;
    }

    public final void loadPart(String pathString, int orderIndex, URI relType, OpenXmlContentType contentType) {
        final OpenXmlPartTypes slideRelationships;
        try {
            slideRelationships = openXmlPackage.getRelationships(slideUri.toString());
        } catch (java.io.IOException e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            return;
        }
        if (slideRelationships == null)
            return;
        // The part is looked up by pathString among the main part's relationships; a missing
        // entry, or one of another type, returns without parsing.
        final OpenXmlPart part = slideRelationships.getRelationship(pathString);
        if (part == null)
            return;
        try {
            if (!part.relationshipType.equals(relType))
                return;

            InputStream is = openXmlPackage.getPartStream(slideRelationships, pathString, relType, contentType);
            part.getTargetUri(slideRelationships);

            SlideListReader pp = new SlideListReader(this);
            pp.parse(is, showDoc, orderIndex);
        } catch (Exception e) {
            // Parse errors are logged as warnings and not rethrown, and the list keeps whatever
            // was added before the failure.
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        }

    }
}
