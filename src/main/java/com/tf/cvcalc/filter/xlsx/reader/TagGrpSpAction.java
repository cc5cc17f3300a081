/*
 * Turns a DrawingML group shape element into a GroupShape on the sheet being imported, using state
 * shared through the importer. On start it pushes a new TransformCoordinate. It then either takes
 * the place of the current shape (parent "drawing"), attaches the group to the sheet by its anchor
 * kind, or adds it as a child of the group on top of the importer's groupShape stack. It pushes
 * the group onto groupShape and, for "drawing" parents with cell-anchored bounds, recomputes the
 * frame's extent in EMU from column widths and row heights. On end it pops both stacks, maps the
 * XML id to the group's shape ID and repoints a matching connector rule at the group.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.Rule.ConnectorRule;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import com.tf.awt.Rectangle;

import org.xml.sax.Attributes;

class TagGrpSpAction extends TagAction {

    /**
     * Importer whose sheet, current shape, parsed property values, shape and coordinate stacks and
     * id maps this action reads and updates.
     */
    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;

    TagGrpSpAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    public void start(String qname, Attributes attrs) {
        //grpSp
        GroupShape group = new GroupShape();
        // Each group gets its own coordinate frame; it is popped in end, or right away on the
        // invalid-anchor return below.
        drawingMLSpreadsheetImporter.shapeCoordinate.add(new TransformCoordinate());
        //In case of 'drawing'
        //replace the current shape with the new group
        if (drawingMLSpreadsheetImporter.getParent().equals("drawing")) {
            //If the shape is inside a group, replace it there with the new group
            if (drawingMLSpreadsheetImporter.shape.getBounds() instanceof ChildBounds) {
                // Every top-level GroupShape on the sheet is passed to replaceShapeInGroup, which
                // is asked to swap the current shape for the new group wherever it sits.
                for (int i = 0; i < drawingMLSpreadsheetImporter.sheet.getChildContainer().size(); i++) {
                    if (drawingMLSpreadsheetImporter.sheet.getChildContainer().getShape(i) instanceof GroupShape) {
                        drawingMLSpreadsheetImporter.replaceShapeInGroup((GroupShape) drawingMLSpreadsheetImporter.sheet.getChildContainer().getShape(i), drawingMLSpreadsheetImporter.shape, group);
                    }
                }
            }
            //Otherwise replace the shape with the group in the sheet
            else {
                for (int i = 0; i < drawingMLSpreadsheetImporter.sheet.getChildContainer().size(); i++) {
                    // Matching uses equals, and every matching index is replaced, not only the
                    // first.
                    if (drawingMLSpreadsheetImporter.sheet.getChildContainer().getShape(i).equals(drawingMLSpreadsheetImporter.shape)) {
                        drawingMLSpreadsheetImporter.sheet.getChildContainer().setShape(i, group);
                    }
                }
            }
            // The group inherits the replaced shape's bounds and container, so it keeps that
            // shape's position and owner.
            group.setBounds(drawingMLSpreadsheetImporter.shape.getBounds());
            group.setContainer(drawingMLSpreadsheetImporter.shape.getContainer());
            //compute the size of groups
            drawingMLSpreadsheetImporter.shapeCoordinate.peek().cx = drawingMLSpreadsheetImporter.property.extX;
            drawingMLSpreadsheetImporter.shapeCoordinate.peek().cy = drawingMLSpreadsheetImporter.property.extY;
        }

        // From here on the importer's current shape is the group, not the shape it replaced.
        drawingMLSpreadsheetImporter.shape = group;

        // This ID is what end stores in idMap and copies into connector rules.
        group.setShapeID(drawingMLSpreadsheetImporter.sheet.getContainerId());

        // No enclosing group is open: this is a top-level group
        if (drawingMLSpreadsheetImporter.groupShape.isEmpty()) {
            //set sheet to container of the child shape.
            if (!drawingMLSpreadsheetImporter.getParent().equals("drawing")) {
                // For a "drawing" parent the container was already set from the replaced shape
                // above.
                group.setContainer(drawingMLSpreadsheetImporter.sheet);
            }

            //Possible : parent is 'drawing', 'twoCellAnchor', 'oneCellAnchor', 'absoluteAnchor'
            if (drawingMLSpreadsheetImporter.getParent().equals("twoCellAnchor")) {
                //anchor for the position of the shape
                CellAnchor oldShanchor = new CellAnchor(drawingMLSpreadsheetImporter.property.fromRow, drawingMLSpreadsheetImporter.property.fromRowOff, drawingMLSpreadsheetImporter.property.fromCol, drawingMLSpreadsheetImporter.property.fromColOff, drawingMLSpreadsheetImporter.property.toRow, drawingMLSpreadsheetImporter.property.toRowOff, drawingMLSpreadsheetImporter.property.toCol, drawingMLSpreadsheetImporter.property.toColOff);
                // twoCellAnchor: bounds span from the "from" cell plus offsets to the "to" cell
                // plus offsets.
                group.setBounds(new ShapeBounds(oldShanchor));
                drawingMLSpreadsheetImporter.sheet.getChildContainer().add(group);
            } else if (drawingMLSpreadsheetImporter.getParent().equals("oneCellAnchor")) {
                // oneCellAnchor: bounds start at the "from" cell plus offsets and extend by extX
                // by extY.
                group.setBounds(drawingMLSpreadsheetImporter.sheet.createBounds(drawingMLSpreadsheetImporter.property.fromRow, drawingMLSpreadsheetImporter.property.fromRowOff, drawingMLSpreadsheetImporter.property.fromCol, drawingMLSpreadsheetImporter.property.fromColOff, drawingMLSpreadsheetImporter.property.extX, drawingMLSpreadsheetImporter.property.extY));
                drawingMLSpreadsheetImporter.sheet.getChildContainer().add(group);
            } else if (drawingMLSpreadsheetImporter.getParent().equals("absoluteAnchor")) {
                // absoluteAnchor: the absolute offset and extent rectangle is converted to sheet
                // bounds by getBoundsWithin.
                group.setBounds(drawingMLSpreadsheetImporter.sheet.getBoundsWithin(new Rectangle(drawingMLSpreadsheetImporter.property.offX, drawingMLSpreadsheetImporter.property.offY, drawingMLSpreadsheetImporter.property.extX, drawingMLSpreadsheetImporter.property.extY)));
                drawingMLSpreadsheetImporter.sheet.getChildContainer().add(group);
            } else if (!drawingMLSpreadsheetImporter.getParent().equals("drawing")) {
                //In case of objects with invalid location
                //break without pushing current group.
                //Then, the group is not added to the sheet.
                drawingMLSpreadsheetImporter.shapeCoordinate.pop();
                // Leaving here skips the groupShape push, so the group is never added to the
                // sheet; shapeCoordinate was already popped to undo the push at the top.
                return;//do not add
            }
        }
        //In this case, this shape is a shape in group
        else {
            //Add the child in the container
            final GroupShape parentGroup = drawingMLSpreadsheetImporter.groupShape.peek();
            // Nested group: the parent is the group currently on top of the stack.
            group.setContainer(parentGroup);
            parentGroup.addChild(group);
        }
        // Pushed so shapes nested inside find this group with peek and end can pop it.
        drawingMLSpreadsheetImporter.groupShape.push(group);
        //recompute the group extent in EMU from its cell anchor
        if (drawingMLSpreadsheetImporter.getParent().equals("drawing") && (group.getBounds() instanceof ShapeBounds)) {
            ShapeBounds oldShBounds = (ShapeBounds) group.getBounds();
            CellAnchor oldShCa = oldShBounds.anchor;
            SpreadsheetSheet sheet = drawingMLSpreadsheetImporter.sheet;
            // Width in pixels is the column span width minus the unused part of the first and last
            // columns; column offsets are in 1/1024 of a column. For example, span 300, first
            // column 100 wide with offset 512 and last column 80 wide with offset 256 give 300 -
            // 50 - 60 = 190.
            int horCount = sheet.getDefaultFormatHolder().getSpanWidth(oldShCa.firstCol, oldShCa.lastCol);
            int fromColumnWidth = sheet.getDefaultFormatHolder().getColumnPixelWidth(oldShCa.firstCol, 1.0f);
            int toColumnWidth = sheet.getDefaultFormatHolder().getColumnPixelWidth(oldShCa.lastCol, 1.0f);
            int horPixel = horCount
                    - fromColumnWidth * oldShCa.firstColOffset / 1024
                    - toColumnWidth * (1024 - oldShCa.lastColOffset) / 1024;
            String widthPX = Integer.toString(horPixel);
            // The pixel width is converted to EMU through its string form and replaces the cx set
            // earlier.
            drawingMLSpreadsheetImporter.shapeCoordinate.peek().cx = (long) CSS2UnitValue.toEmu(widthPX, CSS2UnitValue.Unit.px);

            // Sums heights of rows firstRow through lastRow inclusive; if lastRow is not past
            // firstRow, only firstRow's height counts.
            int verCount = sheet.getRowHeightPixels(oldShCa.firstRow, 1.0f, false);;
            for (int m = oldShCa.firstRow + 1; m <= (oldShCa.lastRow); m++) {
                verCount += sheet.getRowHeightPixels(m, 1.0f, false);
            }
            // Row offsets are in 1/256 of a row. For example, three 20-pixel rows give 60,
            // firstRowOffset 128 removes 10 and lastRowOffset 64 removes 20*192/256 = 15, leaving
            // 35.
            int verPixel = verCount -
                    (sheet.getRowHeightPixels(oldShCa.firstRow, 1.0f, false) * oldShCa.firstRowOffset / 256)
                    - (sheet.getRowHeightPixels(oldShCa.lastRow, 1.0f, false) * (256 - oldShCa.lastRowOffset) / 256);
            String heightPX = Integer.toString(verPixel);
            drawingMLSpreadsheetImporter.shapeCoordinate.peek().cy = (long) CSS2UnitValue.toEmu(heightPX, CSS2UnitValue.Unit.px);
        }
    }

    /**
     * Closes the group opened by start; it pops groupShape and shapeCoordinate, so the two methods
     * must pair up.
     */
    public void end(String qname) {
        GroupShape group = drawingMLSpreadsheetImporter.groupShape.pop();

        // Maps the XML id of the current property to the ID assigned in start, so references to
        // that id can be resolved to the group.
        drawingMLSpreadsheetImporter.idMap.put(drawingMLSpreadsheetImporter.property.id, group.getShapeID());
        drawingMLSpreadsheetImporter.shapeCoordinate.pop();

        // If a connector rule was registered for this XML id, whichever endpoint holds it (A
        // checked first) is rewritten to the group's shape ID.
        if (drawingMLSpreadsheetImporter.ruleXmlIdMap.containsKey(drawingMLSpreadsheetImporter.property.id)) {
            ConnectorRule rule = drawingMLSpreadsheetImporter.ruleXmlIdMap.get(drawingMLSpreadsheetImporter.property.id);
            if (rule.shapeIDA == drawingMLSpreadsheetImporter.property.id) {
                rule.shapeIDA = group.getShapeID();
            } else if (rule.shapeIDB == drawingMLSpreadsheetImporter.property.id) {
                rule.shapeIDB = group.getShapeID();
            }
        }
    }

}
