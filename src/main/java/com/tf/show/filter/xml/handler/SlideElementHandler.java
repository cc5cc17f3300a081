/*
 * Handles a slide element in two modes, chosen by whether the parser is inside custShowLst. Inside
 * that list, the relationship id of each entry is added to the context's custom show ids.
 * Otherwise, startElement finds or parses the slide's layout, links the slide to it, and parses
 * theme override and VML drawing parts. endElement makes the slide's text inherit styles from
 * matching placeholders and parses notes and comments. It then ties each placeholder to a layout
 * or master parent, finishes the slide, fires a slide event and copies pending ink shapes onto it.
 * Tags parts are parsed in both modes.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.DefaultShape;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapes;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.BoundsUtils;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Slide;
import com.tf.show.doc.StyledDocument;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.PlaceholderLevels;
import com.tf.show.doc.text.TextStyleUtil;
import com.tf.show.util.PlaceholderFinder;
import com.tf.show.util.PlaceholderUtils;

import java.net.URI;
import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Handles slide elements and the entries of the custom show list.
 */
final class SlideElementHandler extends BaseElementHandler {

    /**
     * @param ctx
     *            The parsing context.
     */
    SlideElementHandler(ParseContext ctx) {
        super(ctx, new String[0]);
    }

    /**
     * @return true if we are processing the custom show list
     */
    private boolean isCustomShowList() {
        // Asks the XML helper whether a custShowLst element encloses the current position, so the
        // same element name is treated as a custom show entry there.
        return super.context.pptxHandler.getXmlHelper().isInElement("custShowLst");
    }

    @Override
    public final void startElement(String name, Attributes attributes) {
        if (isCustomShowList()) {
            // Only the relationship id is kept; it is null when the attribute is absent.
            String id = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
            this.context.customShowIds.add(id);
        }
        else {
            Layout newLayout;

            // look for an associated layout in the cache
            URI layoutFileUri = getPptxHandler().resolveRelatedPart(PptxPartTypes.LAYOUT_REL);
            // A miss parses the related layout parts and then looks again; layoutIndex.intValue
            // below requires the second lookup to succeed.
            Integer layoutIndex = super.context.findLayoutIndex(layoutFileUri);
            if (layoutIndex == null) {
                // not found, parse the layout
                getPptxHandler().parseRelatedParts(PptxPartTypes.LAYOUT_REL, PptxPartTypes.LAYOUT_PART);
                layoutIndex = super.context.findLayoutIndex(layoutFileUri);
            }

            // currentSlide is read right after this call, so the call must come before any slide
            // access.
            super.context.setCurrentSlide(0);

            newLayout = (Layout) super.context.getShowDoc().getLayout(
                    layoutIndex.intValue());

            Slide slide = super.context.currentSlide;

            slide.setLayoutId(newLayout.slideId);
            
            // A multithreading context does not add the slide to the document here.
            if(!(super.context instanceof MultithreadingParseContext)) {
                // add the slide to the show document
                super.context.getShowDoc().addSlide(slide);
            }
            super.context.pptxHandler.parseRelatedParts(PptxPartTypes.THEME_OVERRIDE_REL, PptxPartTypes.THEME_OVERRIDE_PART);

            super.context.pptxHandler.parseRelatedParts(PptxPartTypes.VML_DRAWING_REL, PptxPartTypes.VML_DRAWING_PART);
            
            String val;
            // Only the exact value 0 hides master shapes; any other value, or none, leaves the
            // slide's default.
            if ((val = attributes.getValue("showMasterSp")) != null && val.equals("0")) {
                super.context.currentSlide.setShowMasterShapes(false);
            }
            String show = attributes.getValue("show");
            // The slide is hidden only for 0 or false; a missing show attribute keeps it shown.
            slide.setShown(!("0".equals(show) || "false".equals(show)));

            URI uri = getPptxHandler().resolveRelatedPart(PptxPartTypes.VML_DRAWING_REL);
            // When a VML drawing part exists, its URI is stored, the drawing is resolved, and the
            // slide is marked as no longer pending a drawing.
            if(uri != null) {
                super.context.currentSlide.setVmlDrawingUri(uri);
                super.context.pptxHandler.resolveDrawing(PptxPartTypes.VML_DRAWING_REL, PptxPartTypes.VML_DRAWING_PART);
                super.context.currentSlide.setDrawingPending(false);
            }
        }
        getPptxHandler().parseRelatedParts(PptxPartTypes.TAGS_REL, PptxPartTypes.TAGS_PART);
    }

    @Override
    public final void endElement(String name) {
        if (!isCustomShowList()) {
            ParseContext ctx = super.context;
            
            // update slide.
            // copy placeholder's text proberty to shape's text property when slide is created.
            Slide slide = ctx.currentSlide;
            
            // Text style inheritance works as follows. A placeholder uses the level for its type
            // and the text of the matching layout placeholder. Any other shape uses level 7 and
            // the show document itself.
            IShapes sh = BoundsUtils.getAllShapes(slide.getChildContainer());
            // keeps the previous shape's parent model when no parent placeholder is found
            StyledDocument parentTextModel = null;
            for(int i = 0; i < sh.size(); i++) {
                IShape shape = sh.get(i);
                DefaultStyledDocument textModel = TextStyleUtil.getTextDocument(shape);
                
                boolean b_level = PlaceholderUtils.isPlaceholder(shape);   
                int level = b_level ? PlaceholderLevels.getTextLevel(PlaceholderUtils.getPlaceholderType(shape)) : 
                    7;   
                
                if(b_level) {
                    IShape parentShape = PlaceholderUtils.findMatchingPlaceholder(ctx.getShowDoc().findLayout(slide), shape);
                    if (parentShape != null) {
                        parentTextModel = TextStyleUtil.getTextDocument(parentShape);
                    }
                }
                else {
                    parentTextModel = ctx.getShowDoc();
                }
                
                // Shapes without a text document, or with no parent model found so far, are
                // skipped.
                if (textModel != null && parentTextModel != null) {
                    textModel.inheritStyles(level, parentTextModel, ctx.getShowDoc(), false);
                }
            }
            
            // Notes and comments parts are parsed only when the slide has such a relationship.
            URI notesUri = getPptxHandler().resolveRelatedPart(PptxPartTypes.NOTES_REL);
            if (notesUri != null) {
                super.context.pptxHandler.parseRelatedParts(PptxPartTypes.NOTES_REL, PptxPartTypes.NOTES_PART);
            }

            URI commentsUri = getPptxHandler().resolveRelatedPart(PptxPartTypes.COMMENTS_REL);
            if (commentsUri != null) {
                super.context.pptxHandler.parseRelatedParts(PptxPartTypes.COMMENTS_REL, PptxPartTypes.COMMENTS_PART);
            }

            Slide currentSlide = super.context.currentSlide;
            Layout layout = getPptxHandler().showDoc.findLayout(slide);
            IShapes clonedLayoutShapes = currentSlide.getChildContainer();
            // This second pass over the slide's children sets a resolve parent for each
            // placeholder.
            for (int i = 0; i < clonedLayoutShapes.size(); i++) {

                DefaultShape newShape = (DefaultShape) clonedLayoutShapes.get(i);
                if (PlaceholderUtils.isPlaceholder(newShape)) {
                    DefaultShape layoutShape =
                        (DefaultShape) PlaceholderUtils.findMatchingPlaceholder(layout, newShape);

                    if (layoutShape != null) {
                        newShape.setResolveParent(layoutShape);
                    }
                    else {
                        // Without a layout match, the placeholder state is forced to -3 and the
                        // parent is taken from the master's placeholders by type and index. The
                        // owner's text model is then applied to the shape.
                        if (PlaceholderUtils.getPlaceholderState(newShape) != -3) {
                            PlaceholderUtils.setPlaceholderState(newShape, -3);
                        }
                        ShowAutoShape ownerShape =
                            PlaceholderFinder.find(
                                layout.master.getPlaceholderShapes(layout), 
                                PlaceholderUtils.getPlaceholderType(newShape),
                                PlaceholderUtils.getPlaceholderIndex(newShape));
                        newShape.setResolveParent(ownerShape);
                        DefaultStyledDocument ownerModel =
                            TextStyleUtil.getTextDocument(ownerShape);
                        TextStyleUtil.applyTextModel(newShape, ownerModel, ownerModel, true);
                    }

                    // Shape type 75, tables and groups drop their placeholder properties from the
                    // client data; type 75 also loses its text box.
                    if (newShape.getShapeType() == 75 || (Object) newShape instanceof ShowTableShape || newShape instanceof GroupShape) { // IMAGE
                        if (PlaceholderUtils.hasPlaceholderProps(newShape)) {
                            ShowClientData showClientData =
                                (ShowClientData) newShape.getClientData();
                            showClientData.phProp = null;
                            if (newShape.getShapeType() == 75) {
                                newShape.setClientTextbox(null);
                            }
                        }
                    }
                    else {
                        // Other placeholders take the layout shape's type unless that type is 1.
                        // They also take every adjust value the layout shape defines.
                        if (layoutShape != null) {
                            if (layoutShape.getShapeType() != 1) {
                                newShape.setShapeType(layoutShape.getShapeType());
                                for (int av = 0; av < IShape.ADJUST_VALUE_KEYS.length; av++) {
                                    if (layoutShape.isDefined_AdjustValue(av)) {
                                        newShape.setAdjustValue(av, layoutShape
                                            .getAdjustValue(av));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The slide is finished before the event fires. The event receives slideIndex - 1, and
            // currentSlide is cleared afterwards.
            super.context.currentSlide.finishLoading();
            
            getPptxHandler().fireSlideEvent(5, super.context.currentSlide, super.context.slideIndex - 1);
            super.context.currentSlide = null;

            // Ink shapes collected in the context are copied onto the slide as new shapes, and the
            // list is emptied afterwards. The local slide variable still refers to the slide after
            // currentSlide is nulled.
            if (ctx.inkShapes != null) {
                ArrayList inkShapes = ctx.inkShapes;
                for (int i = 0; i < inkShapes.size(); i++) {
                    IShape inkShape = (IShape) inkShapes.get(i);
                    if (inkShape != null && inkShape.isInkType()) {
                        // A group ink shape is rebuilt as a new GroupShape. It gets a fresh shape
                        // ID from the slide, the original bounds, and a copy of each child made
                        // with the child's format.
                        if (inkShape instanceof GroupShape) {
                            IShapes childShapes = ((GroupShape)inkShape).getChildContainer().getChildShapes();
                            IShapes newChildShapes = new ShapeRange();
                            for (int si = 0; si < childShapes.size(); si++) {
                                DefaultShape newChildShape = (ShowAutoShape) slide.createShape(
                                    childShapes.get(si).getShapeType(), true, true);
                                newChildShape.putAllFrom((Format) childShapes.get(si));
                                newChildShapes.add(newChildShape);
                            }
                            GroupShape newGroupShape = new GroupShape();
                            newGroupShape.setShapeID(slide.nextShapeId());
                            newGroupShape.setBounds(inkShape.getBounds());
                            newGroupShape.setContainer(slide);
                            newGroupShape.setShapes(newChildShapes);
                            slide.addShape(newGroupShape);
                        }
                        else {
                            // A non-group ink shape becomes one new shape of the same type with
                            // all format properties copied.
                            IShape newShape = slide.createShape(
                                inkShape.getShapeType(), true, true);
                            newShape.putAllFrom((Format) inkShape);
                            slide.addShape(newShape);
                        }
                    }
                }
                inkShapes.clear();
            }
        }
    }
}
