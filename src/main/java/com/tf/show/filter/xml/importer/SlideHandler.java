/*
 * Processes a slide element in two phases. On start, if a custom show list is open, it only
 * records the slide's relationship id. Otherwise it links the current slide to its layout, parsing
 * the layout part on demand, adds the slide to the document, parses the theme parts and applies
 * the showMasterSp, show and theme-override settings. On end it sets text style resolvers, parses
 * the notes and comments parts, and ties each placeholder to a layout shape or to a generated
 * master shape. It then renumbers the shapes, fires a slide event and re-adds the collected ink
 * shapes; the VML drawing part is parsed at the close of every start callback.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.Layout;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextUtils2;
import com.tf.show.util.PlaceholderShapes;
import com.tf.show.util.PlaceholderUtil;

import java.net.URI;
import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * <p>
 * Handles the slide element.
 * </p>
 * 
 * <p>
 * In the end tag, reiterates the shapes in order to resolve shape parent.
 * </p>
 *
 */

final class SlideHandler extends BaseElementHandler {

    /**
     * Constructs this <CODE>SlideHandler</CODE>.
     *
     * @param xmlHandler
     */
    SlideHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[] {});
    }

    /** {@inheritDoc} */
    @Override
    public final void onStartElement(String nsUri, Attributes attrs) {
        // The check only looks at whether custShowLst is currently open, so while a custom show is
        // being read the slide's relationship id is collected into names and no slide state is
        // set.
        if (hasCustomShows()) {
            // For custom shows, just store the names.
            String sldId = attrs.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
            xmlHandler.names.add(sldId);
            
        } else {
            PptxHandler handler = getPptxHandler();
            
            URI uri = ShowConstants.slideLayoutRelType;
            OpenXmlContentType contentType = ShowConstants.slideLayoutContentType;
            
            // Retrieves the layout part of this slide.
            URI partUri = handler.resolveSingleTarget(uri);
            Integer index = xmlHandler.getUriIndex(partUri);
            
            // A null index means the layout part has not been registered yet, so that part is
            // parsed on the spot and the lookup is repeated.
            if (index == null) {
                // The corresponding layout is not parsed yet.
                // Parse it immediately.
                getPptxHandler().parsePart(uri, contentType);
                index = xmlHandler.getUriIndex(partUri);
            }
            
            xmlHandler.beginSlideList(0);
            // The variable holds a Layout, and its slideId is stored as the slide's master id, so
            // the slide is linked to its layout rather than directly to a master.
            Layout master = xmlHandler.getShowDoc().findLayout(index);
            Slide slide = xmlHandler.currentSlide;
            slide.setMasterId(master.slideId);
            
            // When the shared handler is a PresentationContext the slide is not added to the
            // document here.
            if (!(xmlHandler instanceof PresentationContext)) {
                xmlHandler.getShowDoc().addSlide(slide);
            }

            // The theme and theme-override parts are parsed before the slide's own attributes are
            // applied.
            xmlHandler.pptxHandler.parsePart(ShowConstants.themeRelType, ShowConstants.themeContentType);
            xmlHandler.pptxHandler.parsePart(ShowConstants.themeOverrideRelType, ShowConstants.themeOverrideContentType);

            // Updates a state of the slide
            String showMasterSp = attrs.getValue("showMasterSp");
            // Only the literal value 0 turns off the alternate link option; an absent attribute or
            // any other value leaves it unchanged.
            if (showMasterSp != null && showMasterSp.equals("0")) {
                xmlHandler.currentSlide.setLinkOptionAlt(false);
            }

            String value = attrs.getValue("show");
            // Visibility defaults to true: only the values 0 or false hide the slide, so a missing
            // show attribute, which reads as null, keeps the slide visible.
            boolean isVisible = !("0".equals(value) || "false".equals(value));
            slide.setVisible(isVisible);

            PptxHandler handler2 = getPptxHandler();
            uri = ShowConstants.themeOverrideRelType;
            contentType = ShowConstants.themeOverrideContentType;
            uri = handler2.resolveSingleTarget(uri);

            // A resolvable theme-override relationship makes that URI the slide's theme key,
            // fetches the part and clears the link flag; without one, none of these are touched.
            if (uri != null) {
                xmlHandler.currentSlide.setThemeKey(uri);
                xmlHandler.pptxHandler.getPart(ShowConstants.themeOverrideRelType, ShowConstants.themeOverrideContentType);
                xmlHandler.currentSlide.setLinkFlag(false);
            }
        }
        // This runs for both branches, including while a custom show list is open.
        getPptxHandler().parsePart(ShowConstants.vmlDrawingRelType, ShowConstants.vmlDrawingContentType);
    }

    /** {@inheritDoc} */
    @Override
    public final void onEndElement(String nsUri) {
        // All end-tag work is skipped while a custom show list is open, matching the start
        // callback, which in that case only records ids.
        if (!hasCustomShows()) {
            // Handles inheritance of shapes.
            ShowXmlHandler h = xmlHandler;
            Slide slide = h.currentSlide;

            // First pass: each shape in a range built from the slide's children gets a resolver
            // style made of a text category and a master text provider.
            ShapeCollection group = ShapeUtil.toShapeRange(slide.getChildContainer());
            // The provider stays null until some shape sets it, and a null provider means no
            // resolver is applied.
            MasterTextStyleProvider master = null;

            for (int i = 0; i < group.size(); i++) {
                IShape shape = group.getShape(i);
                DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
                final int category;
                
                // A placeholder takes its category from its placeholder type and its provider from
                // the matching shape on the slide's layout.
                if (PlaceholderUtil.isPlaceholder(shape)) {
                    int type = PlaceholderUtil.getPlaceholderType(shape);
                    category = TextUtils2.toCategory(type);
                    Layout layout = h.getShowDoc().getLayoutOf(slide);
                    IShape masterShape = PlaceholderUtil.findMatchingShape(layout, shape);
                    
                    if (masterShape != null) {
                        master = ShowTextUtils.getTextDocument(masterShape);
                    }
                    
                } else {
                    // Text category of shapes that are not placeholders.
                    category = 7;
                    // Shapes that are not placeholders use category 7, with the whole document as
                    // their provider.
                    master = h.getShowDoc();
                }
                
                // Shapes without a text document, or without a provider, get no resolver style.
                if (doc != null && master != null) {
                    doc.setResolverStyle(category, master, h.getShowDoc(), false);
                }
            }
            
            slide = h.currentSlide;

            PptxHandler handler = getPptxHandler();
            URI uri = ShowConstants.notesSlideRelType;
            OpenXmlContentType contentType = ShowConstants.notesSlideContentType;
            // The notes and comments parts are each parsed only when their relationship resolves
            // to a non-null URI.
            uri = handler.resolveSingleTarget(uri);

            if (uri != null) {
                xmlHandler.pptxHandler.parsePart(ShowConstants.notesSlideRelType, ShowConstants.notesSlideContentType);
            }

            handler = getPptxHandler();
            uri = ShowConstants.commentsRelType;
            contentType = ShowConstants.commentsContentType;
            uri = handler.resolveSingleTarget(uri);

            if (uri != null) {
                xmlHandler.pptxHandler.parsePart(ShowConstants.commentsRelType, ShowConstants.commentsContentType);
            }

            Slide current = xmlHandler.currentSlide;
            PptxHandler pptxHandler = getPptxHandler();
            Layout layout = pptxHandler.showDoc.getLayoutOf(current);

            // Second pass over the slide's own child container: each placeholder is given a
            // resolve parent and may take over shape type and geometry from its layout shape.
            ShapeCollection shapes = current.getChildContainer();

            for (int i = 0; i < shapes.size(); i++) {
                // Every child must be a DefaultShape, or this cast throws ClassCastException.
                DefaultShape currentShape = (DefaultShape) shapes.getShape(i);
                    
                if (PlaceholderUtil.isPlaceholder(currentShape)) {
                    DefaultShape masterShape = (DefaultShape) PlaceholderUtil.findMatchingShape(layout, currentShape);

                    if (masterShape != null) {
                        // A matching layout shape becomes the resolve parent, so any properties
                        // the placeholder lacks are looked up there.
                        currentShape.setResolveParent(masterShape);
                        
                    } else {
                        // With no match, the placeholder index is set to -3 unless it already
                        // holds that value.
                        if (PlaceholderUtil.getPlaceholderIdx(currentShape) != -3) {
                            PlaceholderUtil.setPlaceholderIdx(currentShape, -3);
                        }
                        
                        // If a shape does not exist in layout there is no way to inherit missing properties,
                        // the shape is artificially attached to the master. 
                        int type = PlaceholderUtil.getPlaceholderType(currentShape);
                        // A master placeholder shape is created from the layout's master using
                        // this shape's placeholder type and size, and it serves as the resolve
                        // parent instead.
                        ShowAutoShape shape = PlaceholderShapes.createMasterShape(
                                layout.doc.getMasterOf(layout), type, PlaceholderUtil.getPlaceholderSize(currentShape));
                        
                        currentShape.setResolveParent(shape);
                        
                        // Resolve placeholder text style.
                        DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
                        // The generated shape's text document is passed as both style sources, so
                        // the text styles are resolved against that one shape.
                        ShowTextUtils.resolveShapeStyles(currentShape, doc, doc, true);
                    }
                
                    // Shapes of type 75, tables and groups keep their own geometry. For these,
                    // only special placeholder types lose their placeholder properties, and shapes
                    // of type 75 also lose their client textbox.
                    if (currentShape.getShapeType() == 75 ||
                            currentShape instanceof ShowTableShape ||
                            currentShape instanceof GroupShape) {
                        if (PlaceholderUtil.isSpecialType(currentShape)) {
                            ShowClientData cdata = (ShowClientData) currentShape.getClientData();
                            cdata.phProp = null;
                        
                            if (currentShape.getShapeType() == 75) {
                                currentShape.setClientTextbox(null);
                            }
                        }
                    } else if (masterShape != null && masterShape.getShapeType() != 1) {
                        currentShape.setShapeType(masterShape.getShapeType());

                        for (int adjustIndex = 0; adjustIndex < IShape.ADJUST_KEYS.length; adjustIndex++) {
                            if (masterShape.isDefined_AdjustValue(adjustIndex)) {
                                currentShape.setAdjustValue(adjustIndex, masterShape.getAdjustValue(adjustIndex));
                            }
                        }
                    }
                }
            }

            // Renumbering runs after all placeholder changes and before the slide event is fired.
            h.currentSlide.renumberShapes();

            // fire event        
            getPptxHandler().fireSlideEvent(5, xmlHandler.currentSlide, xmlHandler.slideCount - 1);
            
            // Clearing currentSlide marks that no slide is in progress; the local slide variable
            // still refers to this slide for the ink work below.
            h.currentSlide = null;
            
            // Ink shapes gathered in the shared shapes list are rebuilt on the slide. For each
            // one, findShape is asked for a shape of the same type with both flags true, and the
            // result receives all format properties of the source shape before it is added.
            if (xmlHandler.shapes != null) {
                final ArrayList<IShape> inkShapes = xmlHandler.shapes;

                for (int i = 0; i < inkShapes.size(); i++) {
                    IShape sFormat2 = inkShapes.get(i);

                    // Null entries and shapes that are not ink are skipped.
                    if ((sFormat2 != null) && sFormat2.isInkType()) {
                        if (sFormat2 instanceof GroupShape) {
                            // A group is rebuilt child by child from a copy of its children, then
                            // wrapped in a new GroupShape that gets the slide's container id, the
                            // source bounds and the slide as its container.
                            final ShapeCollection children = ((GroupShape) sFormat2).getChildren().copyRange() ; 
                            final ShapeCollection array = new ShapeRange();

                            for (int j = 0; j < children.size(); j++) {
                                final ShowAutoShape cloned = (ShowAutoShape) slide.findShape(children.getShape(j).getShapeType(), true, true);

                                cloned.putAllFrom((Format) children.getShape(j));
                                array.add(cloned);
                            }

                            GroupShape groupShape = new GroupShape();
                            groupShape.setShapeID(slide.getContainerId());

                            groupShape.setBounds(sFormat2.getBounds());
                            groupShape.setContainer(slide);
                            groupShape.setChildren(array);
                            slide.addShape(groupShape);

                        } else {                            
                            final IShape cloned = slide.findShape(sFormat2.getShapeType(), true, true);

                            cloned.putAllFrom((Format) sFormat2);
                            slide.addShape(cloned);
                        }
                    }
                }
                // The list is emptied after use so its entries are not processed a second time.
                inkShapes.clear();
            }        
        }
    }
    
    /**
     * Checks whether it has custom shows in this document.
     * 
     * @return {@code true}, if it has custom shows. Otherwise, {@code false}
     */
    private boolean hasCustomShows() {
        // Returns true only while a custShowLst element is open in the pptx handler's worker, that
        // is, when this element is nested inside a custom show list.
        return xmlHandler.pptxHandler.getWorker().hasOpenElement("custShowLst");
    }
}
