/*
 * Parses a 3D shape element into a DrawingMLCTShape3D model: the z, extrusionH and contourW
 * coordinates and the prstMaterial name from the attributes, plus up to five child elements.
 * getNewHandler picks the child handler by element name and accepts each name once. The same
 * handler class serves both bevels and both colors, and notifyElementEnd tells them apart only by
 * the name it is given. end closes any open child, reports this handler to the parent, then
 * forgets the parent. The model is filled the same way for every import context type.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

/**
 * CT_Shape3D
 */
public final class Shape3DHandler extends TagHandler<DrawingMLCTShape3D> {
    /**
     * One flag per child name; each is set when its child handler is created and makes a repeated
     * element fall through to null.
     */
    private boolean hasBevelT = false;
    private boolean hasBevelB = false;
    private boolean hasExtrusionClr = false;
    private boolean hasContourClr = false;
    private boolean hasExtLst = false;

    public Shape3DHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes attrs) {
        super.start(uri, attrs);

        object = new DrawingMLCTShape3D();
        {
            String candidateValue = attrs.getValue("z");
            if (candidateValue != null) {
                // z is a signed coordinate, while extrusionH and contourW use the positive
                // coordinate type, so each value is parsed by its own simple type.
                object.z = DrawingMLSTCoordinate.parse(candidateValue);
            }
        }
        {
            String candidateValue = attrs.getValue("extrusionH");
            if (candidateValue != null) {
                object.extrusionH = DrawingMLSTPositiveCoordinate.parse(candidateValue);
            }
        }
        {
            String candidateValue = attrs.getValue("contourW");
            if (candidateValue != null) {
                object.contourW = DrawingMLSTPositiveCoordinate.parse(candidateValue);
            }
        }
        {
            String candidateValue = attrs.getValue("prstMaterial");
            if (candidateValue != null) {
                // The material is kept as the raw attribute string; it is not checked against a
                // list of presets here.
                object.prstMaterial = candidateValue;
            }
        }
    }

    @Override
    public final void end(String name) {
        // Any open child is ended before this handler reports to its parent.
        if (child != null) {
            child.end(null);
        }

        if (parent != null) {
            parent.notifyElementEnd(name, this);
        }
        // Dropping the parent after notifying stops a second end call from reporting twice.
        if (parent != null) {
            parent = null;
        }
    }

    @Override
    public final TagHandler getNewHandler(String name) {

        if (name.equals("bevelT")) {
            if (!hasBevelT) {
                // bevelT and bevelB get separate BevelHandler instances, so the two bevels are
                // parsed independently even though one class handles both.
                BevelHandler newHandler = new BevelHandler(getContext());
                newHandler.setParent(this);
                hasBevelT = true;
                return newHandler;
            }
        } else if (name.equals("bevelB")) {
            if (!hasBevelB) {
                BevelHandler newHandler = new BevelHandler(getContext());
                newHandler.setParent(this);
                hasBevelB = true;
                return newHandler;
            }
        } else if (name.equals("extrusionClr")) {
            if (!hasExtrusionClr) {
                // Both color children use ColorTagHandler; which model field receives the result
                // is decided later by the element name alone.
                ColorTagHandler newHandler = new ColorTagHandler(getContext());
                newHandler.setParent(this);
                hasExtrusionClr = true;
                return newHandler;
            }
        } else if (name.equals("contourClr")) {
            if (!hasContourClr) {
                ColorTagHandler newHandler = new ColorTagHandler(getContext());
                newHandler.setParent(this);
                hasContourClr = true;
                return newHandler;
            }
        } else if (name.equals("extLst")) {
            if (!hasExtLst) {
                OfficeArtExtensionListHandler newHandler = new OfficeArtExtensionListHandler(getContext());
                newHandler.setParent(this);
                hasExtLst = true;
                return newHandler;
            }
        }

        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler handler) {
        // The name alone routes the object: a BevelHandler result reported as bevelB lands in
        // bevelB, because the handler's type is never consulted.
        if (name.equals("bevelT")) {
            DrawingMLCTBevel bevelT = (DrawingMLCTBevel)handler.getObject();
            this.object.bevelT = bevelT;
        } else if (name.equals("bevelB")) {
            DrawingMLCTBevel bevelB = (DrawingMLCTBevel)handler.getObject();
            this.object.bevelB = bevelB;
        } else if (name.equals("extrusionClr")) {
            DrawingMLCTColor extrusionClr = (DrawingMLCTColor)handler.getObject();
            this.object.extrusionClr = extrusionClr;
        } else if (name.equals("contourClr")) {
            DrawingMLCTColor contourClr = (DrawingMLCTColor)handler.getObject();
            this.object.contourClr = contourClr;
        } else if (name.equals("extLst")) {
            DrawingMLCTOfficeArtExtensionList extLst = (DrawingMLCTOfficeArtExtensionList)handler.getObject();
            this.object.extLst = extLst;
        }
    }
}
