/*
 * Turns the custom geometry collected in the shared ShapeState into an AutoShape when the element
 * ends. CustomGeometryBuilder receives the state's adjust values, guides, paths, connection
 * points, text rectangles and geometry rectangle. Its results, namely adjust values, path,
 * formulas, connection sites and angles, and text box, are set on the current shape. The
 * coordinate space comes from the paths' w and h when both are non-zero, otherwise from the state.
 * Text box edges given as plain numbers are rescaled from the shape's bounds into that coordinate
 * space.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.Formula;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapePath;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.CustomGeometryBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.TextBoxRect;

import com.tf.awt.Rectangle;
import java.util.Collection;

/**
 * This class builds a custom geometry from the collected state at the end of the element.
 */
final class CustomGeometryHandler extends ParseContextDrawingHandler {

    public CustomGeometryHandler(HandlerContext handlerContext) {
        super(handlerContext, new String[0]);
    }

    @Override
    public final void endElement(String tagName) {

        // adjustment values
        Collection adjusts = getState().adjustCollection;
        // guide list
        Collection guides = getState().guideCollection;
        // paths
        DrawingMLCTPath2DList paths = getState().pathList;
        // connection points
        Collection connPoints = getState().connectionCollection;
        // textboxes
        Collection textboxes = getState().textRectCollection;

        // bounding box
        DrawingMLCTGeomRect bRect = getState().geomRect;

        // builds custom geomery model.
        CustomGeometryBuilder builder = new CustomGeometryBuilder(adjusts, guides, paths.paths.iterator(),
                connPoints, textboxes, bRect);
        // The builder reads the state's path list directly, so pathList must already be set in the
        // state when the element ends.
        int[] adjustValues = builder.getAdjustValues();
        
        ShapePath shapePath = builder.path;
        Formula[] formulas = builder.getFormulas();
        ArgumentPoint[] connectLocation = builder.connectLocations;
        int[] connectAngles = builder.connectAngles;

        // Each path that declares w or h overwrites the running value, so the last declaration
        // wins. For example, paths with w=21600,h=21600 and then w=43200 give a 43200 by 21600
        // space.
        long width = 0;
        long height = 0;
        // path coordinate system
        for (Object pathObj : paths.paths) {
            DrawingMLCTPath2D path = (DrawingMLCTPath2D)pathObj;
            if (path.w != null) {
                width = path.w.value;
            }
            if (path.h != null) {
                height = path.h.value;
            }
        }
        CoordinateSpace pathCoodinateSpace = null;
        // A zero in either dimension, including a path list with no w or h at all, means no space
        // is derived here and the state's own space is used instead.
        if (width != 0 && height != 0) {
            pathCoodinateSpace = new CoordinateSpace(new Rectangle(0, 0, (int)width, (int)height));
        }
        TextBoxRect textBoxRect = builder.textBoxRect;

        // sets the properties to the shape.
        AutoShape shape = (AutoShape)getShape();
        shape.setShapeType(0);
        
        // Adjust values are stored by position: index i takes the builder's i-th value.
        for (int i = 0; i < adjustValues.length; i++) {
            shape.setAdjustValue(i, adjustValues[i]);
        }
        // Builder results that are null are skipped, so the shape keeps whatever it already had
        // for that property.
        if (shapePath != null) {
            shape.setPath(shapePath);
        }
        if (formulas != null) {
            shape.setFormulas(formulas);
        }
        if (connectLocation != null) {
            shape.setConnectLocation(connectLocation);
        }
        if (connectAngles != null) {
            shape.setConnectAngles(connectAngles);
        }

        // path coordinate system.
        if (pathCoodinateSpace != null) {
            shape.setCoordinateSpace(pathCoodinateSpace);
        }
        else {
            shape.setCoordinateSpace(getState().coordinateSpace);
        }
        // reset for next use.
        getState().coordinateSpace = null;

        // texbox rectangle
        // scales the coordinates that are not formula indices into the coordinate space.
        if (textBoxRect != null) {
            // Only the first text box bounds entry is examined and rescaled.
            TextBoxRect.TextBoxBounds textBounds = textBoxRect.textBoxBounds[0];
            Argument x1 = textBounds.x1;
            Argument x2 = textBounds.x2;
            Argument y1 = textBounds.y1;
            Argument y2 = textBounds.y2;
            
            // When all four edges are formula indices, they are resolved through formulas and
            // nothing is rescaled.
            boolean valid = ((x1 instanceof Argument.FormulaIndex)
                    && (x2 instanceof Argument.FormulaIndex)
                    && (y1 instanceof Argument.FormulaIndex)
                    && (y2 instanceof Argument.FormulaIndex));
            
            if (!valid) {
                
                Rectangle bounds;
                bounds = new Rectangle();
                // Shape bounds are converted to points before scaling. Bounds of any other type
                // leave an empty rectangle.
                if (shape.getBounds() instanceof RectangularBounds) {
                    bounds = ((RectangularBounds)shape.getBounds()).toRectangle();
                    bounds.width = Math.round(CSS2UnitValue.toUnit(String.valueOf(bounds.width), CSS2UnitValue.Unit.POINT)); 
                    bounds.height = Math.round(CSS2UnitValue.toUnit(String.valueOf(bounds.height), CSS2UnitValue.Unit.POINT)); 
                }
                
                CoordinateSpace coordinateSpace = shape.getCoordinateSpace();
                // Each literal edge is mapped from bound units to coordinate-space units as value
                // times space size over bound size. For example, an x1 of 100 with a space width
                // of 21600 and a bound width of 720 becomes 3000. Formula-index edges are left as
                // they are.
                if (!(x1 instanceof Argument.FormulaIndex)) {
                    textBounds.x1.value = (int)Math.round(x1.value * coordinateSpace.space.width / bounds.width);
                }
                if (!(x2 instanceof Argument.FormulaIndex)) {
                    textBounds.x2.value = (int)Math.round(x2.value * coordinateSpace.space.width / bounds.width);
                }
                if (!(y1 instanceof Argument.FormulaIndex)) {
                    textBounds.y1.value = (int)Math.round(y1.value * coordinateSpace.space.height / bounds.height);
                }
                if (!(y2 instanceof Argument.FormulaIndex)) {
                    textBounds.y2.value = (int)Math.round(y2.value * coordinateSpace.space.height / bounds.height);
                }
            }
            // The text box rectangle is stored on the shape under TEXTBOX_RECT whether or not any
            // edge was rescaled.
            shape.put(IShape.TEXTBOX_RECT, textBoxRect);
        }
    }
}
