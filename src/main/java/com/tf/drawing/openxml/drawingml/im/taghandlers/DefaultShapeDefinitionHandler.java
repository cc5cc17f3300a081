/*
 * Parses a default shape definition into a DrawingMLCTDefaultShapeDefinition with up to five
 * children: shape properties, text body properties, list style, shape style and an extension list.
 * getNewHandler creates a matching child handler for the first occurrence of each tag.
 * notifyElementEnd casts that handler's object to the model type and stores it on the field of the
 * same name. start creates object, so it has to run before any child is handled.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDefaultShapeDefinition;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeStyle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextListStyle;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * {@link DrawingMLCTDefaultShapeDefinition}
 *
 */
public final class DefaultShapeDefinitionHandler extends TagHandler<DrawingMLCTDefaultShapeDefinition> {

    /**
     * One flag per child tag. Once a flag is set, repeated elements of that tag get no handler and
     * are not parsed, so the first spPr, bodyPr, lstStyle, style or extLst wins.
     */
    private boolean hasSpPr = false;
    private boolean hasBodyPr = false;
    private boolean hasLstStyle = false;
    private boolean hasStyle = false;
    private boolean hasExtLst = false;

    public DefaultShapeDefinitionHandler(DrawingMLImportContext importHandler) {
        super(importHandler);
    }

    @Override
	public final void start(String namespace, Attributes atts) {
		super.start(namespace, atts);
		object = new DrawingMLCTDefaultShapeDefinition();
	}

    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        // Each branch sets its flag only when it hands out a handler; unknown tags fall through to
        // null without touching any flag.
        if (tagName.equals("spPr")) {

            if (!hasSpPr) {
                TagHandler tagHandler = new ShapePropertiesHandler(getContext());
                tagHandler.setParent(this);
                hasSpPr = true;
                return tagHandler;
            }

        } else if (tagName.equals("bodyPr")) {

            if (!hasBodyPr) {
                TagHandler tagHandler = new TextBodyPropertiesHandler(getContext());
                tagHandler.setParent(this);
                hasBodyPr = true;
                return tagHandler;
            }

        } else if (tagName.equals("lstStyle")) {

            if (!hasLstStyle) {
                TagHandler tagHandler = new ListStyleHandler(getContext());
                tagHandler.setParent(this);
                hasLstStyle = true;
                return tagHandler;
            }

        } else if (tagName.equals("style")) {

            if (!hasStyle) {
                TagHandler tagHandler = new ShapeStyleHandler(getContext());
                tagHandler.setParent(this);
                hasStyle = true;
                return tagHandler;
            }

        } else if (tagName.equals("extLst")) {

            if (!hasExtLst) {
                TagHandler tagHandler = new OfficeArtExtensionListHandler(getContext());
                tagHandler.setParent(this);
                hasExtLst = true;
                return tagHandler;
            }

        }
        
        return null;
    }

    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {

        // The casts match the handlers chosen in getNewHandler; for example, spPr is parsed by
        // ShapePropertiesHandler and yields DrawingMLCTShapeProperties. A tag not listed here
        // leaves object unchanged.
        if (tagName.equals("spPr")) {
            object.spPr = (DrawingMLCTShapeProperties) (childHandler.getObject());
            return;
        }
        if (tagName.equals("bodyPr")) {
            object.bodyPr = (DrawingMLCTTextBodyProperties) (childHandler.getObject());
            return;
        }
        if (tagName.equals("lstStyle")) {
            object.lstStyle = (DrawingMLCTTextListStyle) (childHandler.getObject());
            return;
        }
        if (tagName.equals("style")) {
            object.style = (DrawingMLCTShapeStyle) (childHandler.getObject());
            return;
        }
        if (tagName.equals("extLst")) {
            object.extLst = (DrawingMLCTOfficeArtExtensionList) (childHandler.getObject());
        }
        
    }

}
