/*
 * Collects a picture element into either an AutoShapeContext, when the import context type is
 * PICTURE, or a DrawingMLCTPicture model. start creates the model and, in PICTURE mode, the
 * context. getNewHandler then hands out one child handler each for spPr, blipFill and nvPicPr, and
 * notifyElementEnd folds in each child's result as that child closes. In PICTURE mode only
 * blipFill and spPr are used: the blip format is taken over and the shape properties context is
 * merged. In other modes spPr contributes only its rotation, while the blipFill and nvPicPr model
 * objects are stored directly.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_Picture
 */
public final class PictureHandler extends TagHandler<DrawingMLCTPicture> {
    /**
     * Created in start only when the context type is PICTURE. Both getPictureContext and the
     * PICTURE branch of notifyElementEnd need start to have run in that mode first.
     */
    private AutoShapeContext pictureContext = null;

    /** if this tag has <nvPicPr> */
    private boolean hasNvPicPr = false;
    /** if this tag has <blipFill> */
    private boolean hasBlipFill = false;
    /** if this tag has <spPr> */
    private boolean hasSpPr = false;

    /**
     * get picture context.
     */
    public final AutoShapeContext getPictureContext() {
        // The shape type is set on every read, so it is 75 each time this returns, whatever an
        // earlier merge left there.
        pictureContext.shapeType = 75;
        return pictureContext;
    }

    /**
     * Constructor
     */
    public PictureHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPicture();

        if (getContext().type == Type.PICTURE) {
            pictureContext = new AutoShapeContext();
        }
    }

    @Override
    /**
     * get the handler and create a child handler.
     */
    public final TagHandler getNewHandler(String name) {
        TagHandler newHandler = null;

        if (name.equals("spPr")) {
            // A repeated spPr gets a null handler, so the first occurrence wins; blipFill and
            // nvPicPr below follow the same rule.
            if (!hasSpPr) {
                ShapePropertiesHandler handler = new ShapePropertiesHandler(getContext());
                handler.setParent(this);
                newHandler = handler;
                hasSpPr = true;
            }
        } else if (name.equals("blipFill")) {
            if (!hasBlipFill) {
                BlipFillPropertiesHandler handler = new BlipFillPropertiesHandler(getContext());
                handler.setParent(this);
                newHandler = handler;
                hasBlipFill = true;
            }
        } else if (name.equals("nvPicPr")) {
            if (!hasNvPicPr) {
                PictureNonVisualHandler handler = new PictureNonVisualHandler(getContext());
                handler.setParent(this);
                newHandler = handler;
                hasNvPicPr = true;
            }
        }
        return newHandler;
    }

    @Override
    /**
     * configure the element according to the embedded handler.
     */
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        DrawingMLImportContext context = getContext();
        if (context.type == Type.PICTURE) {
            if (tagName.equals("blipFill")) {
                // The blip format reference is taken over rather than merged; getNewHandler allows
                // only one blipFill, so it is set once.
                pictureContext.blipFormat = ((BlipFillPropertiesHandler)handler).blipFormatContext;
            } else if (tagName.equals("spPr")) {
                // merge ShapePropertiesHandler's shapeContext to rootShapeContext.
                pictureContext.merge(((ShapePropertiesHandler)handler).pictureContext);
            }
        } else {
            // Outside PICTURE mode, spPr only feeds rotation into the model's AutoShape.
            if (tagName.equals("spPr")) {
                // currently only rotation property exists in drawingshape model.
                DrawingMLCTShapeProperties ctShapeProperties = (DrawingMLCTShapeProperties)handler.getObject();
                // The AutoShape is created on the first spPr so that the rotation copied on the
                // next line has a target object.
                if (object.shape == null) {
                    object.shape = new AutoShape();
                }
                object.shape.setRotation(ctShapeProperties.getAutoShape().getRotation());
            } else if (tagName.equals("blipFill")) {
                object.blipFill = (DrawingMLCTBlipFillProperties)handler.getObject();
            } else if (tagName.equals("nvPicPr")) {
                object.nvPicPr = (DrawingMLCTPictureNonVisual)handler.getObject();
            }
        }
    }

    // end of Handler
}
