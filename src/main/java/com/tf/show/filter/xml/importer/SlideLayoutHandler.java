/*
 * Sets up a slide layout while its part is parsed. On start, unless the current slide is already a
 * layout with a master id, it resolves the master, parsing the master part first if needed. It
 * then finds the pre-created Layout by the position of the current part URI among the registered
 * layout URIs and links that Layout to the master. It then parses the theme override, applies
 * showMasterSp and the layout type, and parses the VML drawing. On end it records the layout's id
 * under its part URI and points each placeholder at the master's shape of the same type.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.util.PlaceholderUtil;

import java.net.URI;
import java.util.Iterator;
import java.util.Set;

import org.xml.sax.Attributes;

/**
 * Handles the slide layouts.
 *
 */

final class SlideLayoutHandler extends BaseElementHandler {
    /**
     * Constructs this <CODE>SlideLayoutHandler</CODE> with the specified
     * <CODE>ShowXmlHandler</CODE>.
     *
     * @param xmlHandler
     */
    SlideLayoutHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[] {});
    }

    /** {@inheritDoc} */
    @Override
    public final void onStartElement(String nsUri, Attributes attrs) {
        Slide layout = xmlHandler.currentSlide;
        
        // Resolves the layout registered for the current part and links it to its master.
        if (layout == null || !layout.isLayout() || layout.linkInfo.masterId == 0) {
            PptxHandler handler = getPptxHandler();

            URI uri = ShowConstants.slideMasterRelType;
            OpenXmlContentType contentType = ShowConstants.slideMasterContentType;
            uri = handler.resolveSingleTarget(uri);
            Integer masterIndex = xmlHandler.getUriId(uri);
            
            // A null id means the master part has not been parsed yet, so it is parsed immediately
            // and the id is looked up again.
            if (masterIndex == null) {
                // The corresponding master slide is not parsed yet.
                // Parse a new master slide immediately.
                handler = getPptxHandler();
                handler.parsePart(ShowConstants.slideMasterRelType, ShowConstants.slideMasterContentType);
                masterIndex = xmlHandler.getUriId(uri);
            }
            
            // Retrieves the current part URI from the URI stack.
            URI partUri = getPptxHandler().partUriStack.peek();
            
            // The index is the current part URI's position in the key order of uriToPart, and this
            // lookup relies on that order matching the order in which layouts were added to the
            // document; for example, the third key selects getLayouts().get(2).
            int index = -1;

            Set<URI> set = xmlHandler.uriToPart.keySet();
            Iterator<URI> iter = set.iterator();
            
            while (iter.hasNext()) {
                index++;
                URI present = iter.next();
                
                if (partUri.equals(present)) {
                    break;
                }
            }
            
            if (index != -1) {
                layout = xmlHandler.getShowDoc().getLayouts().get(index);
            } else {
                layout = null;
            }
            xmlHandler.currentSlide = layout;
            layout.setMasterId(masterIndex); 
        }

        // Updates a state of a slide layout.
        xmlHandler.pptxHandler.parsePart(ShowConstants.themeOverrideRelType, ShowConstants.themeOverrideContentType);
        
        String showMasterSp = attrs.getValue("showMasterSp");
        
        // Only showMasterSp 0 clears the alternate link option; any other value, or none, leaves
        // it unchanged.
        if (showMasterSp != null && showMasterSp.equals("0")) {
            layout.setLinkOptionAlt(false);
        }
        
        // SlideLayoutType
        String type = attrs.getValue("type");
        // The type defaults to OBJECT. An explicit type attribute is converted with fromValue, and
        // only when that attribute is absent can userDrawn 1 switch the type to DEFAULT.
        SlideLayoutType layoutType = SlideLayoutType.OBJECT;
        
        if (type != null) {
            layoutType = SlideLayoutType.fromValue(type);
            
        } else {
            type = attrs.getValue("userDrawn");
            
            if (type != null && type.equals("1")) {
                layoutType = SlideLayoutType.DEFAULT;
            }
        }
        layout.layoutType = layoutType;
        
        getPptxHandler().parsePart(ShowConstants.vmlDrawingRelType, ShowConstants.vmlDrawingContentType);
    }

    /** {@inheritDoc} */
    @Override
    public final void onEndElement(String nsUri) {
        URI layoutUri = getPptxHandler().partUriStack.peek();
        int layoutId = xmlHandler.currentSlide.slideId;
        // The layout's slideId is stored under its part URI so the layout can later be looked up
        // by that URI.
        xmlHandler.uriToIndex.put(layoutUri, layoutId);

        Slide current = xmlHandler.currentSlide;
        
        // The cast requires the start callback to have left a Layout in currentSlide.
        Layout layout = (Layout) current;
        Master master = xmlHandler.getShowDoc().getMasterOf(layout);
        ShapeCollection shapes = layout.getChildContainer();

        for (int i = 0; i < shapes.size(); i++) {
            IShape shape = shapes.getShape(i);
            
            if (PlaceholderUtil.isPlaceholder(shape)) {
                int type = PlaceholderUtil.getPlaceholderType(shape);
                // Each placeholder is matched to the master's shape of the same placeholder type.
                // On a match that shape becomes the resolve parent, and its shape type is copied
                // unless it is 1.
                IShape masterShape = PlaceholderUtil.findMasterShape(master, type);
                
                if (masterShape != null) {
                    shape.setResolveParent(masterShape);
                    int value = masterShape.getShapeType();
                    
                    if (value != 1) {
                        shape.setShapeType(value);
                    }
                }
            }
        }
        // Cleared so no later element treats this layout as the current slide.
        xmlHandler.currentSlide = null;
    }
}
