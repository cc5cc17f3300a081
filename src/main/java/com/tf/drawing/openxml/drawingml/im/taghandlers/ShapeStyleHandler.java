/*
 * Reads a shape style element that holds line, fill, effect and font references. getNewHandler
 * accepts each of the four names once, using StyleMatrixReferenceHandler for the three matrix
 * references and FontReferenceHandler for fontRef. In picture mode notifyElementEnd turns each
 * finished reference into a StyleRef stored in styleRefs under its StyleType; otherwise the child
 * models are set on the DrawingMLCTShapeStyle model. The mode is read from the import context in
 * both start and notifyElementEnd, so creating styleRefs and choosing the branch that fills it
 * depend on the same setting.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontReference;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeStyle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrixReference;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * CT_ShapeStyle (style)
 */
public final class ShapeStyleHandler extends TagHandler<DrawingMLCTShapeStyle> {
    /**
     * Created only in picture mode and null otherwise; each reference kind is put under its own
     * StyleType key, and a repeated put replaces the earlier value.
     */
    public HashMap<StyleType, StyleRef> styleRefs = null;

    /**
     * Flags are set when the child handler is created; a repeated element of the same name gets
     * null.
     */
    private boolean hasLnRef = false;
    private boolean hasFillRef = false;
    private boolean hasEffectRef = false;
    private boolean hasFontRef = false;

    public ShapeStyleHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes attrs) {
        super.start(uri, attrs);

        object = new DrawingMLCTShapeStyle();

        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            this.styleRefs = new HashMap<StyleType, StyleRef>();
        }
    }

    @Override
    public final TagHandler getNewHandler(String name) {

        if (name.equals("lnRef")) {
            if (!hasLnRef) {
                // lnRef, fillRef and effectRef share one handler class; their results are told
                // apart only by the element name passed to notifyElementEnd.
                StyleMatrixReferenceHandler newHandler = new StyleMatrixReferenceHandler(getContext());
                newHandler.setParent(this);
                hasLnRef = true;
                return newHandler;
            }
        } else if (name.equals("fillRef")) {
            if (!hasFillRef) {
                StyleMatrixReferenceHandler newHandler = new StyleMatrixReferenceHandler(getContext());
                newHandler.setParent(this);
                hasFillRef = true;
                return newHandler;
            }
        } else if (name.equals("effectRef")) {
            if (!hasEffectRef) {
                StyleMatrixReferenceHandler newHandler = new StyleMatrixReferenceHandler(getContext());
                newHandler.setParent(this);
                hasEffectRef = true;
                return newHandler;
            }
        } else if (name.equals("fontRef")) {
            if (!hasFontRef) {
                FontReferenceHandler newHandler = new FontReferenceHandler(getContext());
                newHandler.setParent(this);
                hasFontRef = true;
                return newHandler;
            }
        }

        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler handler) {
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            if (name.equals("lnRef")) {
                StyleMatrixReferenceHandler matrixRefHandler = (StyleMatrixReferenceHandler)handler;
                // The matrix reference handler builds the StyleRef itself through createStyleRef.
                this.styleRefs.put(StyleType.lnRef, matrixRefHandler.createStyleRef());
            } else if (name.equals("fillRef")) {
                StyleMatrixReferenceHandler matrixRefHandler = (StyleMatrixReferenceHandler)handler;
                this.styleRefs.put(StyleType.fillRef, matrixRefHandler.createStyleRef());
            } else {
                if (name.equals("effectRef")) {
                    StyleMatrixReferenceHandler matrixRefHandler = (StyleMatrixReferenceHandler)handler;
                    this.styleRefs.put(StyleType.effectRef, matrixRefHandler.createStyleRef());
                } else {
                    if (name.equals("fontRef")) {
                        // fontRef takes a different path: the StyleRef is assembled here from the
                        // parsed model's index and the handler's color context.
                        FontReferenceHandler fontRefHandler = (FontReferenceHandler)handler;
                        DrawingMLCTFontReference fontRef = (DrawingMLCTFontReference)handler.getObject();

                        StyleRef sr = new StyleRef();
                        sr.refIdx = fontRef.idx.idx;
                        // Color and alpha both come from the font handler's color context and are
                        // stored as separate StyleRef fields.
                        sr.color = fontRefHandler.colorContext.toDrawingColor();
                        sr.alpha = fontRefHandler.colorContext.alphaValue();
                        this.styleRefs.put(StyleType.fontRef, sr);
                    }
                }
            }
        } else {
            if (name.equals("lnRef")) {
                // Outside picture mode each reference model goes to its matching field on the
                // style model.
                DrawingMLCTStyleMatrixReference lnRef = (DrawingMLCTStyleMatrixReference)handler.getObject();
                this.object.lnRef = lnRef;
            } else if (name.equals("fillRef")) {
                DrawingMLCTStyleMatrixReference fillRef = (DrawingMLCTStyleMatrixReference)handler.getObject();
                this.object.fillRef = fillRef;
            } else if (name.equals("effectRef")) {
                DrawingMLCTStyleMatrixReference effectRef = (DrawingMLCTStyleMatrixReference)handler.getObject();
                this.object.effectRef = effectRef;
            } else if (name.equals("fontRef")) {
                DrawingMLCTFontReference fontRef = (DrawingMLCTFontReference)handler.getObject();
                this.object.fontRef = fontRef;
            }
        }
    }
}
