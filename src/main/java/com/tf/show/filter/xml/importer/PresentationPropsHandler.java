/*
 * Reads the presentation element and drives the rest of the load. Its start sets the theme target
 * as the document's base URI, copies a few attributes into the ShowDoc, and parses the presProps
 * and commentAuthors parts. Its end parses table styles, loads the slides, parses the layouts not
 * yet reached, and then finishes every master and every layout. Progress events go out through the
 * PptxHandler's fireEvent at fixed points along the way.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.show.ShowConfig;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;

import java.net.URI;
import java.util.Iterator;

import org.xml.sax.Attributes;

class PresentationPropsHandler extends BaseElementHandler {

    PresentationPropsHandler(ShowXmlHandler owner) {
        super(owner, null);
    }

    @Override
    public void startElement(String localName, Attributes atts) {
        getPptxHandler().getPart(ShowConstants.themeRelType, ShowConstants.themeContentType);

        PptxHandler pptxHandler = getPptxHandler();
        // The single theme relationship target becomes the base URI of the document.
        URI themeUri = pptxHandler.resolveSingleTarget(ShowConstants.themeRelType);

        final ShowDoc showDoc = xmlHandler.pptxHandler.showDoc;
        showDoc.baseUri = themeUri;

        /* Restore settings */
        String temp = atts.getValue("firstSlideNum");
        if (temp != null) {
            // A non-numeric value makes the Integer constructor throw NumberFormatException.
            getPptxHandler().showDoc.getPageSetup()._nFirstSlideNumber = new Integer(temp);
        }

        temp = atts.getValue("showSpecialPlsOnTitleSld");
        // Only an explicit "0" sets loading; any other value, or a missing attribute, leaves it
        // unchanged.
        if (temp != null && temp.equals("0")) {
            showDoc.loading = true;
        }

        temp = atts.getValue("rtl");
        if (temp != null) {
            // dirty becomes true for "1" or "true", false for any other present value, and stays
            // untouched when the attribute is absent.
            showDoc.dirty = (temp.equals("1") || temp.equals("true"));
        }
        
        getPptxHandler().parsePart(ShowConstants.presPropsRelType, ShowConstants.presPropsContentType);
        getPptxHandler().parsePart(ShowConstants.commentAuthorsRelType, ShowConstants.commentAuthorsContentType);

    }

    @Override
    public void endElement(String localName) {
        getPptxHandler().fireEvent(2);

        getPptxHandler().parsePart(ShowConstants.tableStylesRelType, ShowConstants.tableStylesContentType);

        // The result gates the progress events, the layout pass and the final throw.
        boolean isSlidesLoaded = xmlHandler.loadSlides(); 

        if (isSlidesLoaded) {
            getPptxHandler().fireEvent(3);
        }

        ShowDoc doc = xmlHandler.pptxHandler.showDoc;

        final URI layout = ShowConstants.slideLayoutRelType;
        OpenXmlContentType slideLayoutContentType = ShowConstants.slideLayoutContentType;
        if (isSlidesLoaded) {

            xmlHandler.loadPendingParts();

            ShowXmlHandler _owner = xmlHandler;
            /* parse the pending layouts that have no index yet */
            for (Iterator iter = _owner.uriToPart.keySet().iterator(); iter.hasNext();) {
                URI uri = (URI) iter.next();
                // Layouts already given an index were parsed with the slides; only the rest are
                // parsed here.
                if (!_owner.uriToIndex.containsKey(uri)) {
                    UriPart uriPart = _owner.uriToPart.get(uri);

                    String partName = uriPart.partName;
                    URI partUri = uriPart.partUri;
                    // The layout's URI is pushed for the duration of its parse and popped
                    // afterwards; the emptiness check guards the pop.
                    _owner.pptxHandler.partUriStack.push(partUri);
                    _owner.pptxHandler.parseRelatedPart(partName, layout, slideLayoutContentType);
                    if (!_owner.pptxHandler.partUriStack.isEmpty()) {
                        _owner.pptxHandler.partUriStack.pop();
                    }
                }               
            }
        } else {
            getPptxHandler().fireEvent(10);
        }

        // after masters and layouts have been parsed, finish each of them
        java.util.List<Master> masters = doc.getMasters();
        // Masters are finished before layouts, and this runs whether or not the slides loaded.
        for (Master m : masters) {
            m.finishLoading();
        }

        java.util.List<Layout> layouts = doc.getLayouts();
        for (Layout c : layouts) {
            c.finishLoading();
        }

        if (isSlidesLoaded) {
            getPptxHandler().fireEvent(4);
        }

        if (ShowConfig.debug == true) {
            TFLog.info(TFLog.Category.SHOW, " parse end !!! showDoc is : " + doc);
        }

        // Failure is reported as an OutOfMemoryError, thrown only after the masters and layouts
        // have been finished.
        if (!isSlidesLoaded)    // the slides could not be loaded
            throw new OutOfMemoryError();

    }

}
