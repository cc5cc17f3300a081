/*
 * Builds group shapes over a chart, tracking nesting with two stacks that are pushed in start and
 * popped in end.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.drawing.GroupShape;

import org.xml.sax.Attributes;

/**
 * <pre>
 * cdr:grpSp
 * </pre>
 * A group drawn over a chart. Each open group pushes one TransformCoordinate (its child space, filled by
 * its a:xfrm) and one GroupShape, and end pops both. A group directly under an anchor is placed by the
 * anchor on the chart's drawing; a nested one goes into the enclosing group.
 */
class TagChartDrawingGrpSpAction extends TagAction {

    private final DrawingMLChartDrawingImporter drawingMLChartDrawingImporter;

    TagChartDrawingGrpSpAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        this.drawingMLChartDrawingImporter = drawingMLChartDrawingImporter;
    }

    public void start(String qname, Attributes attrs) {
        DrawingMLChartDrawingImporter importer = drawingMLChartDrawingImporter;
        GroupShape group = new GroupShape();
        // Pushed before any child starts, so a nested a:xfrm writes into this group's coordinate
        // space.
        importer.shapeCoordinate.add(new TransformCoordinate());
        // The shape id comes from the drawing container.
        group.setShapeID(importer.drawingContainer.getContainerId());

        // An empty stack means the group sits directly under an anchor, so the anchor's bounds
        // apply.
        if (importer.groupShape.isEmpty()) {
            importer.setShapeBounds(importer.getParent(), group);
            group.setContainer(importer.drawingContainer);
            importer.drawingContainer.getChildContainer().add(group);
        } else {
            GroupShape parentGroup = importer.groupShape.peek();
            group.setContainer(parentGroup);
            parentGroup.addChild(group);
        }
        // Pushed after the group is attached, so nested shapes find it with peek as their container.
        importer.groupShape.push(group);
        importer.shape = group;
    }

    public void end(String qname) {
        GroupShape group = drawingMLChartDrawingImporter.groupShape.pop();
        // Maps the cNvPr id held in property when the group closes to the group's shape id.
        drawingMLChartDrawingImporter.idMap.put(drawingMLChartDrawingImporter.property.id, group.getShapeID());
        // Popped at end to match the push in start, keeping both stacks the same depth.
        drawingMLChartDrawingImporter.shapeCoordinate.pop();
    }
}
