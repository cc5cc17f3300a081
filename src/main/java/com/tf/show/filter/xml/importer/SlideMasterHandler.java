/*
 * Prepares a slide master when its part is parsed. On start it first parses any earlier listed
 * masters whose URI has no id yet, so masters are built in list order. It then picks the
 * pre-created Master by the position of its part URI in pendingUriToName and makes it the current
 * slide. It loads the master's theme, sets the theme key and preserve flag, and parses the VML
 * drawing. On end it clears the master's link options and link flag, applies master styles, and
 * records the master's id under its part URI.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.show.doc.Master;

import java.net.URI;
import java.util.Iterator;
import java.util.Set;

import org.xml.sax.Attributes;

/**
 * Handles master slides.
 *
 */

final class SlideMasterHandler extends BaseElementHandler {

    /**
     * Constructs this <CODE>SlideMasterHandler</CODE> with the specified
     * <CODE>ShowXmlHandler</CODE>.
     *
     * @param xmlHandler
     */
    SlideMasterHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[] {});
    }

    /** {@inheritDoc} */
    @Override
    public final void onStartElement(String nsUri, Attributes attrs) {
        URI masterUri = getPptxHandler().partUriStack.peek();
        Master master = null;
        // Parses the masters listed before the current one that are not parsed yet.
        ShowXmlHandler showHandler = this.xmlHandler;
        URI uri = ShowConstants.slideMasterRelType;
        OpenXmlContentType contentType = ShowConstants.slideMasterContentType;
        Set<URI> set = showHandler.pendingUriToName.keySet();
        Iterator<URI> iter = set.iterator();

        // Iteration stops at the current master; every master listed before it whose URI is not
        // yet in uriToId is parsed first.
        while (iter.hasNext()) {
            // Iterate all stored masters.
            URI partUri = iter.next();

            // Check if the master should be parsed previously.
            if (!masterUri.equals(partUri) && !showHandler.uriToId.containsKey(partUri)) {
                // First, parse the prior master.
                String id = showHandler.pendingUriToName.get(partUri);
                // presentation.xml is pushed as the current part so the relationship id, which
                // comes from the presentation's master list, resolves from there; it is popped
                // again afterward if the stack is not empty.
                showHandler.pptxHandler.partUriStack.push(URI.create("ppt/presentation.xml"));
                showHandler.pptxHandler.parseRelatedPart(id, uri, contentType);

                if (!showHandler.pptxHandler.partUriStack.isEmpty()) {
                    showHandler.pptxHandler.partUriStack.pop();
                }
            } else if (masterUri.equals(partUri)) {
                break;
            }
        }
        // The index is the current URI's position in the key order of pendingUriToName, which has
        // to line up with the order in which the master id list handler added masters; for
        // example, the second key selects getMasters().get(1).
        int index = -1;

        ShowXmlHandler xmlHandler = this.xmlHandler;

        Set<URI> set2 = xmlHandler.pendingUriToName.keySet();
        Iterator<URI> iter2 = set2.iterator();
        
        while (iter2.hasNext()) {
            index++;
            URI present = iter2.next();
            
            if (masterUri.equals(present)) {
                break;
            }
        }
        
        if (index != -1) {
            master = xmlHandler.getShowDoc().getMasters().get(index);
        } else {
            master = null;
        }

        xmlHandler.currentSlide = master;
        
        uri = ShowConstants.themeRelType;
        contentType = ShowConstants.themeContentType;
        
        // The theme part is fetched before its URI is stored as the master's theme key.
        getPptxHandler().getPart(uri, contentType);
        
        PptxHandler hHandler = getPptxHandler();
        URI tUri = ShowConstants.themeRelType;
        OpenXmlContentType tContentType = ShowConstants.themeContentType;
        tUri = hHandler.resolveSingleTarget(tUri);
        
        xmlHandler.currentSlide.setThemeKey(tUri );
        
        // Updates a state of a slide master.
        String preserve = attrs.getValue("preserve");
        
        // Only preserve 1 sets the flag; any other value leaves it unchanged.
        if (preserve != null && preserve.equals("1")) {
            master.preserve = true;
        }
        
        getPptxHandler().parsePart(ShowConstants.vmlDrawingRelType, ShowConstants.vmlDrawingContentType);
    }

    /** {@inheritDoc} */
    @Override
    public final void onEndElement(String nsUri) {
        xmlHandler.currentSlide.setLinkOptionAlt(false);
        xmlHandler.currentSlide.setLinkOption(false);
        xmlHandler.currentSlide.setLinkFlag(false);
        xmlHandler.applyMasterStyles();

        ShowXmlHandler showHandler = this.xmlHandler;
        URI masterUri = getPptxHandler().partUriStack.peek();
        int masterId = xmlHandler.currentSlide.slideId;
        // Once this id is stored, the start loop no longer treats this master URI as unparsed.
        showHandler.uriToId.put(masterUri, masterId);
        
        xmlHandler.currentSlide = null;
    }
}
