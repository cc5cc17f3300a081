/*
 * Parses a custGeom element and its six child lists, each accepted at most once, into a
 * DrawingMLCTCustomGeometry2D. How the children are kept depends on the import context type. In
 * picture import the guide lists and connection data are held in private fields and the adjust
 * handle list is dropped; otherwise every child's model object is stored on object.
 * buildPictureContext then combines the picture-mode data with object.rect and object.pathLst into
 * an AutoShapeContext through ShapeGeometryBuilder, so it must be called only after the element
 * has ended.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.ConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.ShapeGeometryBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import com.tf.awt.Rectangle;
import java.util.Collection;

import org.xml.sax.Attributes;

/**
 * {@link DrawingMLCTCustomGeometry2D}
 */
public final class CustomGeometry2DHandler extends TagHandler<DrawingMLCTCustomGeometry2D> {

    /**
     * Guides from gdLst and avLst, filled only in picture import. They stay null when the list is
     * absent and are passed to ShapeGeometryBuilder as they are.
     */
    private Collection<GeomGuide> gdGuides = null;
    private Collection<GeomGuide> avGuides = null;
    /**
     * Taken from the cxnLst handler in picture import: connectionSites holds its connectionPoints,
     * and connectionPoints holds its connectionAngles.
     */
    private Collection<ConnectionSite> connectionSites = null;
    private Collection<DrawingMLValueConverter> connectionPoints = null;

    /**
     * Each flag marks a child list already handed out. A second element with the same name gets no
     * handler, so only the first one reaches notifyElementEnd.
     */
    private boolean avLstSeen = false;
    private boolean gdLstSeen = false;
    private boolean ahLstSeen = false;
    private boolean cxnLstSeen = false;
    private boolean rectSeen = false;
    private boolean pathLstSeen = false;

    public CustomGeometry2DHandler(DrawingMLImportContext importHandler) {
        super(importHandler);
    }
    
    @Override
	public final void start(String namespace, Attributes atts) {
		super.start(namespace, atts);
		object = new DrawingMLCTCustomGeometry2D();
	}

    /**
	 * custGeom (Custom Geometry)
	 * children: avLst, gdLst, ahLst, cxnLst, rect, pathLst
	 */
    @Override
    public final TagHandler getNewHandler(String tagName) {
        if (tagName.equals("avLst")) {

            if (!avLstSeen) {
                // avLst and gdLst share the guide list handler; only the tag name tells
                // notifyElementEnd which field receives the result.
                TagHandler tagHandler = new GeomGuideListHandler(getContext());
                tagHandler.setParent(this);
                avLstSeen = true;
                return tagHandler;
            }

        } else if (tagName.equals("gdLst")) {

            if (!gdLstSeen) {
                TagHandler tagHandler = new GeomGuideListHandler(getContext());
                tagHandler.setParent(this);
                gdLstSeen = true;
                return tagHandler;
            }

        } else if (tagName.equals("ahLst")) {

            if (!ahLstSeen) {
                TagHandler tagHandler = new AdjustHandleListHandler(getContext());
                tagHandler.setParent(this);
                ahLstSeen = true;
                return tagHandler;
            }

        } else if (tagName.equals("cxnLst")) {

            if (!cxnLstSeen) {
                TagHandler tagHandler = new ConnectionSiteListTagHandler(getContext());
                tagHandler.setParent(this);
                cxnLstSeen = true;
                return tagHandler;
            }

        } else if (tagName.equals("rect")) {

            if (!rectSeen) {
                TagHandler tagHandler = new GeomRectHandler(getContext());
                tagHandler.setParent(this);
                rectSeen = true;
                return tagHandler;
            }

        } else if (tagName.equals("pathLst")) {

            if (!pathLstSeen) {
                TagHandler tagHandler = new Path2DListHandler(getContext());
                tagHandler.setParent(this);
                pathLstSeen = true;
                return tagHandler;
            }

        }
        return null;
    }

    /**
	 * custGeom (Custom Geometry)
	 * children: avLst, gdLst, ahLst, cxnLst, rect, pathLst
	 */
    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {
        
        // Picture import keeps raw guide collections rather than model objects, because
        // buildPictureContext feeds them straight into ShapeGeometryBuilder.
        if (this.getContext().type == Type.PICTURE) {
            // In picture import the guide and connection lists are kept for buildPictureContext.
            if (tagName.equals("avLst")) {
                // This cast relies on getNewHandler having created a GeomGuideListHandler for both
                // avLst and gdLst.
                avGuides = ((GeomGuideListHandler)childHandler).guides;
                return;
            } else if (tagName.equals("gdLst")) {
                gdGuides = ((GeomGuideListHandler)childHandler).guides;
                return;
            } else if (tagName.equals("ahLst")) {
                //actually AdjHandleList doesn't move to image data
            } else if (tagName.equals("cxnLst")) {
                ConnectionSiteListTagHandler handler = (ConnectionSiteListTagHandler) childHandler;
                connectionSites = handler.connectionPoints;
                connectionPoints = handler.connectionAngles;
                return;
            } else if (tagName.equals("rect")) {
                object.rect = (DrawingMLCTGeomRect) childHandler.getObject();
                return;
            } else if (tagName.equals("pathLst")) {
                // rect and pathLst are kept on object in picture mode as well, since
                // buildPictureContext reads them from there.
                object.pathLst = (DrawingMLCTPath2DList) childHandler.getObject();
            }
            return;
        }

        // Outside picture import, each child's model object goes to the matching field, and the
        // ahLst result is kept too.
        if (tagName.equals("avLst")) {
            object.avLst = (DrawingMLCTGeomGuideList) (childHandler.getObject());
            return;
        }  
        if (tagName.equals("gdLst")) {
            object.gdLst = (DrawingMLCTGeomGuideList) (childHandler.getObject());
            return;
        }  
        if (tagName.equals("ahLst")) {
            object.ahLst = (DrawingMLCTAdjustHandleList) (childHandler.getObject());
            return;
        }  
        if (tagName.equals("cxnLst")) {
            object.cxnLst = (DrawingMLCTConnectionSiteList) (childHandler.getObject());
            return;
        }  
        if (tagName.equals("rect")) {
            object.rect = (DrawingMLCTGeomRect) (childHandler.getObject());
            return;
        }  
        if (tagName.equals("pathLst")) {
            object.pathLst = (DrawingMLCTPath2DList) (childHandler.getObject());
        }
        
    }

    public final AutoShapeContext buildPictureContext() {
        // shapePict's context
        AutoShapeContext as = new AutoShapeContext();
        as.shapeType = 0;
        // The builder takes the paths as an iterator. object.pathLst must be non-null here, so a
        // custGeom without pathLst makes this call throw NullPointerException. Null guide or
        // connection collections are passed on unchanged.
        ShapeGeometryBuilder sb = new ShapeGeometryBuilder(
                avGuides, gdGuides, object.pathLst.paths.iterator(), connectionSites, connectionPoints, object.rect);
        as.adjustValues = sb.getConstantValues();
        as.shapePath = sb.path;
        as.formulas = sb.getFormulas();
        as.argumentPoints = sb.connectionPoints;
        as.intData = sb.connectionSites;
        // Width and height each come from the last path that sets them. For example, a path with
        // w=21600 followed by one with no w leaves width at 21600, and w and h may come from
        // different paths.
        long width = 0;
        long height = 0;
        for (DrawingMLCTPath2D path : object.pathLst.paths) {
            if (path.w != null) {
                width = path.w.value;
            }
            if (path.h != null) {
                height = path.h.value;
            }
        }
        // A coordinate space is built only when both sizes are nonzero; for example, w=100 with no
        // h anywhere gives height 0 and a null coordSpace. The int casts keep only the low 32 bits
        // of larger values.
        if (width != 0 && height != 0) {
            as.coordSpace = new CoordinateSpace(new Rectangle(0, 0, (int) width, (int) height));
        } else {
            as.coordSpace = null;
        }
        // The context's own text box value is replaced only when the builder produced a non-null
        // rectangle.
        if (sb.textBoxRect != null) {
            as.textBoxRect = sb.textBoxRect;
        }
        return as;
    }
}
