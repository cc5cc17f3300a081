/*
 * Drives the start and end of the presentation part's root element. On start it resolves the
 * theme, copies the first slide number, the title-slide placeholder flag and the right-to-left
 * flag onto the ShowDoc, then parses the presentation properties and comment authors. On end it
 * parses table styles, creates slides from the collected ids, parses the presentation part and any
 * referenced layouts not yet loaded, and post-processes every master and then every layout. On
 * success it fires events 2, 3 and 4 in that order. On failure it fires 2 and 10 and then throws
 * OutOfMemoryError.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.show.ShowConfig;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;

import java.net.URI;
import java.util.Iterator;

import org.xml.sax.Attributes;

class ContextHandler extends BaseElementHandler {

    ContextHandler(ParseContext parseCotext) {
        super(parseCotext, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(String uri) {

        getHandler().fireEvent(2);

        // Table styles are parsed before loadSlideIds creates any slide, and they are parsed
        // whether or not slide creation later succeeds.
        getHandler().parseRelatedParts(PptxConstants.tableStylesRel,
                PptxConstants.tableStylesContentType);

        // False means the slides could not be created. Every step guarded by result is then
        // skipped, and the method ends by throwing OutOfMemoryError after the post-processing
        // below.
        boolean result = super.context.loadSlideIds();
        if (result) {
            getHandler().fireEvent(3);
        }

        ShowDoc showDoc = super.context.pptxHandler.showDoc;
        if (result) {
            super.context.parsePresentationPart();

            // parse the slide layouts that have not been loaded yet
            ParseContext context = super.context;
            URI layoutRel = PptxConstants.slideLayoutRel;
            OpenXmlContentType layoutContentType = PptxConstants.slideLayoutContentType;
            // Parses each layout that some part referenced but that is not yet in loadedLayouts.
            // The referencing part's URI is pushed first, so parsePart resolves relationshipId
            // while that part is on top of the stack. It is popped afterwards, and the isEmpty
            // check keeps the pop from failing on an empty stack.
            Iterator layoutUriIt = context.layoutReferences.keySet().iterator();
            while (layoutUriIt.hasNext()) {
                URI layoutUri = (URI) layoutUriIt.next();
                if (!context.loadedLayouts.containsKey(layoutUri)) {
                    PartReference reference = (PartReference) context.layoutReferences.get(layoutUri);
                    String relationshipId = reference.relationshipId;
                    URI sourceUri = reference.sourceUri;
                    context.pptxHandler.uriStack.push(sourceUri);
                    context.pptxHandler.parsePart(relationshipId, layoutRel, layoutContentType);
                    if (!context.pptxHandler.uriStack.isEmpty()) {
                        context.pptxHandler.uriStack.pop();
                    }
                }
            }
        } else {
            getHandler().fireEvent(10);
        }
        
        // Masters and layouts are post-processed in both outcomes, masters first, so this runs
        // even when slide loading failed.
        Iterator slideMaster1It = showDoc.getMasters().iterator();
        Master slideMaster;
        while (slideMaster1It.hasNext()) {
            slideMaster = (Master) slideMaster1It.next();
            slideMaster.postProcess();
        }
        
        Iterator layout1It = showDoc.getLayouts().iterator();
        Layout layout;
        while (layout1It.hasNext()) {
            layout = (Layout) layout1It.next();
            layout.postProcess();
        }        


        if (result) {
            getHandler().fireEvent(4);
        }

        if (ShowConfig.debug) {
            TFLog.info(TFLog.Category.SHOW, " parse end !!! showDoc is : " + showDoc);
        }

        // Comes after the debug log and the post-processing, so a failed load still leaves masters
        // and layouts processed before the error propagates.
        if (!result) {
            throw new OutOfMemoryError();
        }
    } // end End of Document

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String uri, final Attributes attributes) {
        // Resolve the main drawing part
        getHandler().resolveDrawing(PptxConstants.themeRel, PptxConstants.themeContentType);

        // The theme URI is stored only after resolveDrawing has handled the theme relationship.
        URI themePartURI = getHandler().resolveRelatedPart(PptxConstants.themeRel);
        ShowDoc showDoc = super.context.pptxHandler.showDoc;
        showDoc.themeUri = themePartURI;
        
        // prepare first slide number.
        String slideNum = attributes.getValue("firstSlideNum");
        // A non-numeric firstSlideNum makes new Integer throw NumberFormatException, which is not
        // caught here.
        if (slideNum != null) {
            getHandler().showDoc.getDocProperties()._nFirstSlideNumber = new Integer(slideNum);
        }

        // handles TitleOffPlaceHolder keep.
        final String showSpecailPLS = attributes.getValue("showSpecialPlsOnTitleSld");
        // Only the exact value "0" sets the flag; any other value, or no attribute, leaves it
        // unchanged.
        if (showSpecailPLS != null && showSpecailPLS.equals("0")) {
            showDoc.hideSpecialPlaceholdersOnTitle = true;
        }

        // handles whether is RTL or not.
        final String rightToLeft = attributes.getValue("rtl");
        // "1" or "true" gives true, and any other present value gives false. When the attribute is
        // absent the field keeps its earlier value.
        if (rightToLeft != null) {
            showDoc.rightToLeft = (rightToLeft.equals("1") || rightToLeft.equals("true"));
        }

        // Resolve the presentation properties
        getHandler().parseRelatedParts(PptxConstants.presPropsRel, PptxConstants.presPropsContentType);

        // Parse comment authors list.
        getHandler().parseRelatedParts(PptxConstants.commentAuthorsRel, PptxConstants.commentAuthorsContentType);
    }

}
