/*
 * Handles an element that can appear in two places. Under pathLst it adds a new DrawingMLCTPath2D,
 * built from the w, h, fill, stroke and extrusionOk attributes, to the shared path list; under
 * gradFill it sets the gradient's path kind. Any other parent is ignored.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

final class PathListHandler extends BaseDrawingHandler {

    public PathListHandler(ShapeSaxHandler psh) {
        super(psh, new String[0]);
    }

    @Override
    public final void onStartElement(String qName, Attributes attributes) {

        String parentTag = getParentTag();

        if (parentTag.equals("pathLst")) {

            DrawingMLCTPath2D path2D = new DrawingMLCTPath2D();

            if (attributes.getValue("w") != null) {
                path2D.w = DrawingMLSTPositiveCoordinate.parse(attributes.getValue("w"));
            }

            if (attributes.getValue("h") != null) {
                path2D.h = DrawingMLSTPositiveCoordinate.parse(attributes.getValue("h"));
            }

            if (attributes.getValue("fill") != null) {
                path2D.fill = attributes.getValue("fill");
            }

            if (attributes.getValue("stroke") != null) {
                path2D.stroke = parseBoolean(attributes.getValue("stroke"));
            }

            if (attributes.getValue("extrusionOk") != null) {
                path2D.extrusionOk = parseBoolean(attributes.getValue("extrusionOk"));
            }

            // Appended to the shared list; PathQuadBezierHandler attaches its commands to the last
            // path the list yields.
            getShapeProperties().pathList.addPath(path2D);

        } else if (parentTag.equals("gradFill")) {

            // Without a path attribute the gradient keeps its earlier path value.
            if (attributes.getValue("path") == null) {
                return;
            }

            // circle maps to 1, rect to 2, shape to 0, and any other value to -1; the value is
            // dropped when no GradientProperty is active.
            int path = -1;
            if (attributes.getValue("path").equals("circle")) {
                path = 1;
            } else if (attributes.getValue("path").equals("rect")) {
                path = 2;
            } else if (attributes.getValue("path").equals("shape")) {
                path = 0;
            }
            GradientProperty gradientProperty = getShapeProperties().gradientProperty;
            if (gradientProperty != null) {
                gradientProperty.path = path;
            }

        }
    }
}
