/*
 * Converts binary drawing records into slide shapes: single shapes, group shapes, and tables
 * rebuilt from specially marked groups. convertChildren walks a container's records, sending shape
 * containers (61444) to createShapeInstance plus convertChildrenOf and group containers (61443)
 * either to createTableShape or createGroupShape. A table is rebuilt by gathering the distinct
 * line coordinates of the group into sorted row and column arrays and building an empty grid from
 * their gaps. It then maps each child shape onto a cell by exact coordinate match, turning type-1
 * shapes into cell content and merges and type-20 shapes into borders. The shared recordConverter
 * does the per-record work and is cast to PowerPointShapeConverter on the group path, so it must
 * be that type there.
 */
package com.tf.show.filter.binary.convert;

import com.tf.base.TFLog;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.RelativeBounds;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.BaseShapeConverter;
import com.tf.drawing.filter.FilterConverter;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoIntegerArray;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.RotationUtils;
import com.tf.drawing.util.ShapeUtil;
import com.tf.io.ZipEntryReader;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.context.TableBorder;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextStyleUtil;
import com.tf.show.filter.EmbeddedTableReader;
import com.tf.show.util.DecimalRounder;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.RoBinary;

import com.tf.awt.Dimension;
import com.tf.awt.Point;
import com.tf.awt.Rectangle;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stateless apart from the inherited recordConverter; the table helpers are static and work only
 * on the ShowTableShape and coordinate arrays passed to them.
 */
public final class BinaryShapeConverter extends BaseShapeConverter {
    public BinaryShapeConverter(FilterConverter recordConverter) {
        super(recordConverter);
    }

    /**
     * Counts how many grid rows and columns, starting at the shape's own cell, add up to the
     * shape's height and width within a tolerance below 3 units; if no run matches, that dimension
     * stays 1. The result puts the row count in height and the column count in width. Example:
     * rows {0,100,200,300} and a shape at y=0 with height 199: after row 0 the sum is 100 (off by
     * 99), after row 1 it is 200 (off by 1), so height becomes 2.
     */
    private Dimension calculateSpan(RectangularBounds b, Integer[] rows, Integer[] columns) {
        int height = 0;
        int width = 0;
        Dimension spanSize = new Dimension(1, 1);
        Rectangle bounds = b.getRectangle();

        // The returned Point holds the row index in x and the column index in y, so the row loop
        // below starts from x and the column loop from y.
        Point curCellPosition = findCellPosition(b, rows, columns);

        // count the rows/columns until their accumulated size matches the shape size
        for (int i = curCellPosition.x; i < rows.length - 1; i++) {
            height += rows[i + 1] - rows[i];
            // The tolerance of 3 absorbs rounding drift between shape bounds and grid coordinates;
            // an exact comparison would leave most spans at 1.
            if (Math.abs(bounds.height - height) < 3) {
                spanSize.height = i - curCellPosition.x + 1;
                break;
            }
        }

        for (int i = curCellPosition.y; i < columns.length - 1; i++) {
            width += columns[i + 1] - columns[i];
            if (Math.abs(bounds.width - width) < 3) {
                spanSize.width = i - curCellPosition.y + 1;
                break;
            }
        }
        return spanSize;
    }

    /**
     * Gives each spanning cell the outer borders of the cells it covers, because its own right and
     * bottom edges are not the visible edges of the merged area. It must run after all merges and
     * line borders are in place, since it reads the borders of the covered cells. The cast of each
     * list entry assumes every row has columnCount cells, which createTableShape guarantees.
     */
    private static void fixSpannedBorders(ShowTableShape shape) {
        TableElementList rows = shape.getTableRowList();

        int rowCount = shape.getRowSize();
        int columnCount = shape.getColumnSize();

        for (int i = 0; i < rowCount; i++) {
            TableElementList columns = ((TableRow) rows.get(i)).getTableCellList();

            for (int j = 0; j < columnCount; j++) {
                TableCell cell = (TableCell) columns.get(j);
                TableLineProperties p;

                Integer gridSpan = cell.getGridSpan();
                // The last covered column is j + gridSpan - 1; for example a cell at column 1
                // spanning 3 takes its right border from column 3.
                if (gridSpan.intValue() > 1) {
                    p = ((TableCell) columns.get((gridSpan.intValue() + j - 1))).getTableCellProperties()
                            .getRightBorderLineProperties();

                    if (p != null) {
                        // A new lnR property is built with copy() of the covered cell's line
                        // context instead of handing over the covered cell's property object
                        // itself.
                        TableLineProperties newP = new TableLineProperties("lnR");
                        if (p.lineContext != null) {
                            newP.lineContext = p.lineContext.copy();
                        }
                        cell.getTableCellProperties().setRightBorderLineProperties(newP);
                    }
                }

                Integer rowSpan = cell.getRowSpan();
                // The last covered row is i + rowSpan - 1, and the bottom border is read from the
                // same column in that row.
                if (rowSpan.intValue() > 1) {
                    p = ((TableCell) ((TableRow) rows.get(rowSpan.intValue() + i - 1)).getTableCellList().get(j))
                            .getTableCellProperties().getBottomBorderLineProperties();

                    if (p != null) {
                        TableLineProperties newP = new TableLineProperties("lnB");
                        if (p.lineContext != null) {
                            newP.lineContext = p.lineContext.copy();
                        }
                        cell.getTableCellProperties().setBottomBorderLineProperties(newP);
                    }
                }
            }
        }
    }

    /**
     * Sets the span on the cells at the given position and marks the cells covered by the span as merged.
     * @param srcTable table to update
     * @param p row (x) and column (y) of the first cell
     * @param spanSize number of columns (width) and rows (height) covered
     */
    private static void applyCellMerge(ShowTableShape srcTable, Point p, Dimension spanSize) {
        if (spanSize.width > 1 || spanSize.height > 1) {
            TableElementList rows = srcTable.getTableRowList();

            /** Apply horizontal merge */
            if (spanSize.width > 1) {
                // Each row inside the span records the horizontal span on its first column, so a
                // block spanning several rows carries gridSpan on every row. Example: p=(1,2) with
                // width 2 and height 3 sets gridSpan 2 on column 2 of rows 1, 2 and 3.
                for (int i = p.x; i < p.x + spanSize.height; i++) {
                    TableRow row = (TableRow) rows.get(i);
                    TableCell cell = (TableCell) row.getTableCellList().get(p.y);

                    cell.setGridSpan(spanSize.width);
                }

                for (int i = p.x; i < p.x + spanSize.height; i++) {
                    TableRow row = (TableRow) rows.get(i);
                    // Columns after the first in each spanned row are flagged as horizontally
                    // merged; the first column keeps its own content.
                    for (int j = p.y + 1; j < p.y + spanSize.width; j++) {
                        TableCell cell = (TableCell) row.getTableCellList().get(j);
                        cell.setHorizontalMerge(true);
                    }
                }
            }

            /** Apply vertical merge */
            if (spanSize.height > 1) {
                // Only the top row of the block carries rowSpan, but it is set on every column of
                // the block so that horizontally merged cells agree.
                TableRow rowForSpan = (TableRow) rows.get(p.x);

                for (int i = p.y; i < p.y + spanSize.width; i++) {
                    TableCell cell = (TableCell) rowForSpan.getTableCellList().get(i);

                    cell.setRowSpan(spanSize.height);
                }

                for (int i = p.y; i < p.y + spanSize.width; i++) {
                    // Rows below the top row are flagged as vertically merged in every column of
                    // the block. With p=(1,2), width 2 and height 3, rows 2 and 3 in columns 2 and
                    // 3 get this flag.
                    for (int j = p.x + 1; j < p.x + spanSize.height; j++) {
                        TableRow row = (TableRow) rows.get(j);
                        TableCell cell = (TableCell) row.getTableCellList().get(i);

                        cell.setVerticalMerge(true);
                    }
                }
            }
        }
    }

    /**
     * Turns one line shape into cell borders. The resolved bounds decide the direction: 3 or more
     * in both dimensions means a diagonal, otherwise a height of 3 or less means a horizontal line
     * and anything else a vertical line. The slash test runs first, so a 3 by 3 line counts as
     * diagonal. The border runs across the longer span dimension, one cell at a time, from the
     * cell found by findCellPosition.
     */
    private static void applyLineBorders(ShowTableShape srcTable, Point p, Dimension spanSize, IShape shape) {
        TableBorder.TableBorderType lineType;
        TableLineContext lineContext;
        int borderSizeLimit;
        int borderIndex;

        /** Get the bounds and determine the line orientation from it */
        RelativeBounds bounds = (RelativeBounds) shape.getBounds();
        // The bounds are relative, so they are resolved against the shape to get the rectangle
        // compared with the size thresholds below.
        Rectangle cbounds = bounds.resolve(shape);

        boolean isSlash = (cbounds.width >= 3) && (cbounds.height >= 3);

        boolean isRowLine = (cbounds.height <= 3) ? true : false;

        // rotation is not taken into account.
        LineFormat lineFormat = shape.getLineFormat();
        // A line without a line format has no style to copy, so it adds no border.
        if (lineFormat == null) {
            return;
        }
        lineContext = TableLineContext.lineFormatToLineContext(lineFormat);

        int x = p.x;
        int y = p.y;

        if (isSlash) {
            boolean isReflectOfY = shape.isFlipH();
            boolean isReflectOfX = shape.isFlipV();
            // Equal horizontal and vertical flips give the top-left to bottom-right diagonal;
            // differing flips give the other one.
            boolean lineFlipVtoH = (isReflectOfY == isReflectOfX);

            if (lineFlipVtoH) {
                lineType = TableBorder.TableBorderType.TopLeftToBottomRight;
            } else {
                lineType = TableBorder.TableBorderType.BottomLeftToTopRight;
            }
        }
        // Compute line top, left border
        else if (isRowLine) {

            // findCellPosition returns an index equal to the row count for a line on the table's
            // bottom edge, since the rows array holds one more entry than there are rows. Such a
            // line becomes the Bottom border of the last row instead of a Top border past the end.
            if (x < srcTable.getRowSize().intValue()) {
                lineType = TableBorder.TableBorderType.Top;
            } else {
                x = srcTable.getRowSize().intValue() - 1;
                lineType = TableBorder.TableBorderType.Bottom;
            }
        } else {
            // The same edge rule applies to columns: a line at the right edge, where y equals the
            // column count, becomes the Right border of the last column.
            if (y < srcTable.getColumnSize().intValue()) {
                lineType = TableBorder.TableBorderType.Left;
            } else {
                y = srcTable.getColumnSize().intValue() - 1;
                lineType = TableBorder.TableBorderType.Right;
            }
        }

        if (lineType == TableBorder.TableBorderType.BottomLeftToTopRight
                            || lineType == TableBorder.TableBorderType.TopLeftToBottomRight) {
            // A diagonal is drawn in exactly one cell, whatever span calculateSpan found.
            borderSizeLimit = 1;
        } else {
            // For a thin line, the cross dimension seldom matches any grid gap and stays at 1, so
            // the larger of the two counts is the number of cells the line runs along.
            borderSizeLimit = (spanSize.width > spanSize.height) ? spanSize.width : spanSize.height;
        }

        borderIndex = 0;
        while (borderIndex < borderSizeLimit) {
            // Stops the walk once it steps past the last column or row, so a line longer than the
            // grid does not index beyond the table.
            if (y == srcTable.getColumnSize().intValue() || x == srcTable.getRowSize().intValue()) {
                break;
            }

            TableBorder.setBorder(srcTable, x, y, lineContext, new TableBorder.TableBorderType[] {
                lineType });

            // A horizontal line advances across columns and a vertical line down rows; a diagonal
            // makes only one pass, so the step has no effect.
            if (isRowLine) {
                y++;
            } else {
                x++;
            }
            borderIndex++;
        }
    }

    /**
     * Reads an embedded table stored as a zip archive in the given bytes. Each entry is visited in
     * order, and the entry named drs/e2oDoc.xml is passed to EmbeddedTableReader through a
     * ZipEntryReader that wraps the same stream. Any exception is logged under the SHOW category
     * instead of being thrown, and the binary is closed in the finally block.
     */
    private static void readEmbeddedTable(ShowTableShape shape, byte[] data) {
        ByteArrayRoBinary rt = null;

        try {
            rt = RoBinary.fromBytes(data);

            InputStream zis = rt.openStream();

            ZipInputStream in = new ZipInputStream(zis);
            ZipEntryReader wb = new ZipEntryReader(in);

            while (true) {
                ZipEntry entry = in.getNextEntry();

                if (entry == null) {
                    break;
                }

                if ("drs/e2oDoc.xml".equals(entry.getName())) {
                    EmbeddedTableReader.create(shape, wb).read();
                }
            }
            // release is reached only when the entry loop ends without an exception; on failure
            // only the binary wrapper is closed.
            wb.release();
        } catch (Exception e) {
            TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
        }
        finally {
            if (rt != null) {
                rt.close();
            }
        }
    }

    /**
     * Spreads the difference between the shape bounds and the grid size evenly over the columns and rows,
     * then sets the bounds to the resulting size.
     * @param srcTable table to resize
     * @param templates unused
     */
    private static void resizeTableGrid(ShowTableShape srcTable, Integer[] templates) {
        int width = 0;
        int height = 0;

        // The shape bounds are read as a rectangle and adjusted in place, then written back as new
        // bounds at the end.
        Rectangle srcBounds = ((RectangularBounds) srcTable.getBounds()).getRectangle();

        // Grid Column Size Check
        TableGrid grid = srcTable.tableGrid;
        TableElementList gridColumns = grid.getGridColumnList();

        for (Iterator iter = gridColumns.iterator(); iter.hasNext();) {
            TableGridColumn column = (TableGridColumn) iter.next();
            width += column.getWidth().getValue().intValue();
        }

        // Integer division drops the remainder, so the final size can differ slightly from the
        // bounds. Example: bounds width 1000 and three columns summing 990 give an increment of
        // 10/3 = 3, so the columns sum to 999 and the bounds width becomes 999.
        if (srcBounds.width > width || srcBounds.width < width) {
            Long incColumnWidth;

            if (srcBounds.width > width) {
                incColumnWidth = Integer.valueOf((srcBounds.width - width) / srcTable.getColumnSize()).longValue();
            } else {
                // The shrinking case negates the truncated quotient: grid width 1010 against
                // bounds 1000 with three columns gives -3 per column and a new width of 1001.
                incColumnWidth = Integer.valueOf((width - srcBounds.width) / srcTable.getColumnSize() * -1)
                        .longValue();
            }
            width = 0;

            for (Iterator iter = gridColumns.iterator(); iter.hasNext();) {
                TableGridColumn column = (TableGridColumn) iter.next();

                Long columnWidth = column.getWidth().getValue() + incColumnWidth;
                width += columnWidth.intValue();
                column.setWidth(STCoordinate.valueOf(columnWidth));
            }
            
            // The bounds take the summed grid width, not the original, so shape and grid stay
            // equal after truncation.
            srcBounds.width = width;
        }

        // Table Row Height Check
        TableElementList rows = srcTable.getTableRowList();

        // calculate all table row size.
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            TableRow row = (TableRow) iter.next();
            height += row.getRowHeight().getValue().intValue();

        }

        // Rows follow the same rule as columns, with the difference divided by the row count and
        // truncated.
        if (srcBounds.height > height || srcBounds.height < height) {

            Long incRowHeight;

            if (srcBounds.height > height) {
                incRowHeight = Integer.valueOf((srcBounds.height - height) / srcTable.getRowSize()).longValue();
            } else {
                incRowHeight = Integer.valueOf((height - srcBounds.height) / srcTable.getRowSize() * -1).longValue();
            }
            height = 0;

            for (Iterator iter = rows.iterator(); iter.hasNext();) {
                TableRow row = (TableRow) iter.next();
                Long rowHeight = row.getRowHeight().getValue() + incRowHeight;

                height += rowHeight.intValue();
                row.setRowHeight(STCoordinate.valueOf(rowHeight));

            }
            srcBounds.height = height;
        }

        // The bounds are replaced by plain RectangularBounds built from the adjusted rectangle,
        // whatever bounds type the table held before.
        srcTable.setBounds(new RectangularBounds(srcBounds));
    }

    /**
     * Finds the row whose coordinate equals the shape's top and the column whose coordinate equals
     * its left, both by exact equality. If nothing matches, that index stays 0, so a shape that is
     * off the grid lands in the first row or column.
     */
    private static Point findCellPosition(RectangularBounds b, Integer[] rows, Integer[] columns) {
        Point pos = new Point();
        Rectangle bounds = b.getRectangle();

        // rows/columns are always sorted.
        for (int i = 0; i < rows.length; i++) {
            if (bounds.y == rows[i].intValue()) {
                pos.x = i;
                break;
            }
        }

        for (int i = 0; i < columns.length; i++) {
            if (bounds.x == columns[i].intValue()) {
                pos.y = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Builds a group from a group container whose first record is the group's own shape container
     * and whose later records are its children. If extended options mark the group as a region
     * that is filled or has a visible shadow, the result is a single ShowAutoShape that takes the
     * group's shape ID and client data. In that case the children only supply text. Otherwise the
     * GroupShape itself is returned with all converted children added, and nested group containers
     * recurse.
     */
    private IShape createGroupShape(MContainer groupShape, ShapeContainer container) {
        MRecord[] childRecordsOfGroup = groupShape.getChildRecords();

        MContainer spShape = (MContainer) childRecordsOfGroup[0];
        MRecord[] children = spShape.getChildRecords();
        GroupShape newGroup = recordConverter.createGroupShapeInstance(groupShape);
        newGroup.setContainer(container);

        ShapeBounds childBounds = null;
        // The extended options are only collected during the loop; they are applied to a separate
        // autoshape below, not to the group.
        MsofbtExOPT exOPT = null;

        MRecord child;
        for (int i = 0, length = spShape.getChildCount(); i < length; i++) {
            child = children[i];
            switch (child.getRecordType()) {
                case 61449: // group bounds
                    childBounds = recordConverter.createBounds((MsofbtSpgr) child, newGroup);
                    break;
                case 61450: // shape record
                    recordConverter.convertSp((MsofbtSp) child, newGroup);
                    break;
                case 61451: // properties
                    recordConverter.convertOpt((MsofbtOPT) child, newGroup);
                    break;
                case 61455: // anchors
                case 61456:
                    recordConverter.convertAnchor((MsofbtAnchor) child, newGroup);
                    break;
                case 61457: // client data
                    recordConverter.convertData(child, newGroup);
                    break;
                case 61730: // extended properties
                    if (child instanceof MsofbtExOPT) {
                        exOPT = (MsofbtExOPT) child;
                    }
                    break;
            }
        }

        IShape region = null;
        ShowAutoShape rgn = null;
        if (exOPT != null) {
            rgn = new ShowAutoShape();
            rgn.setContainer(container);
            recordConverter.convertExOpt(exOPT, rgn);

            // A shadow counts only when it is switched on and not hidden.
            boolean hasShadow = rgn.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.SHADOW_ON)
                    && !ShapeUtil.isShadowHidden(rgn);
            // Both the REGION property and either FILLED or a shadow are needed before the group
            // is replaced by the region shape.
            if (rgn.isAdditionalPropertyDefined(IShape.REGION) && (rgn.isDefined(IShape.FILLED) || hasShadow)) {
                rgn.setShapeID(newGroup.getShapeID());
                if (newGroup.isDefined(IShape.CLIENT_DATA)) {
                    ShowClientData cData1 = (ShowClientData) newGroup.getClientData();
                    ShowClientData cData2 = (ShowClientData) rgn.getClientData();
                    if (cData2 != null) {
                        // Values of -1 are treated as not set, so they do not overwrite the
                        // group's hyperlink IDs.
                        if (cData2.hlinkClickID != null && cData2.hlinkClickID != -1) {
                            cData1.setHlinkClickID(cData2.hlinkClickID);
                        }
                        if (cData2.hlinkHoverID != null && cData2.hlinkHoverID != -1) {
                            cData1.setHlinkHoverID(cData2.hlinkHoverID);
                        }
                        if (cData2.oleRef != null) {
                            cData1.oleRef = cData2.oleRef;
                        }
                        if (cData2.phProp != null) {
                            cData1.phProp = cData2.phProp;
                        }
                        // The interactive flag is copied whether or not the other fields were set.
                        cData1.bInteractiveInfo = cData2.bInteractiveInfo;
                    }
                    // The group's client data object, now merged with the region's values, becomes
                    // the region's client data.
                    rgn.setClientData(cData1);
                }
                rgn.removeAdditionalProperty(IShape.REGION);
            } else {
                // When the region is not used, only its user-drawn setting is passed on to the
                // group.
                if (rgn.isDefined(IShape.USER_DRAWN)) {
                    newGroup.setUserDrawn(rgn.isUserDrawn());
                }
                rgn = null;
            }
        }

        if (rgn != null) {
            region = (IShape) rgn;
            ShapeBounds bounds = newGroup.getBounds();
            region.setBounds(bounds);

            if (bounds instanceof RelativeBounds) {
                // The resolved rectangle is stored under ANCHOR_RECT so later code can use
                // absolute coordinates for the region.
                region.putAdditionalProperty(IShape.ANCHOR_RECT, ((RelativeBounds) bounds).resolve(newGroup));
            }
        } else {
            region = newGroup;
        }

        // GROUPED SHAPE ROTATION CALCULATION
        if (region instanceof GroupShape) {
            // For groups with an anchor rectangle, a rotation that needs swapped bounds makes the
            // outer rectangle swap width and height and turn into float bounds.
            if (region.isAdditionalPropertyDefined(IShape.ANCHOR_RECT)) {
                RectangularBounds bounds = (RectangularBounds) region.getBounds();
                Rectangle rect = bounds.getOuterRectangle();

                float rotation = region.getRotation();
                if (RotationUtils.needsBoundsSwap(rotation)) {
                    RotationUtils.swapBounds(rect);

                    FloatRectangularBounds fBounds = new FloatRectangularBounds(rect);
                    region.setBounds(fBounds);
                }
            }
        }

        // GROUPED SHAPE CREATION : group shape or shape
        ShapeRange groupedShape = new ShapeRange();
        IShape childShape;
        // Index 0 is the group's own shape container, so children start at 1; record types other
        // than 61444 and 61443 produce no shape.
        for (int i = 1 /* except spShape */, length = groupShape.getChildCount(); i < length; i++) {
            childShape = null;

            if (childRecordsOfGroup[i].getRecordType() == 61444) { // spcontainer
                childShape = recordConverter.createShapeInstance((MContainer) childRecordsOfGroup[i]);
                // Children are always attached to newGroup, even when the region autoshape is
                // returned instead.
                childShape.setContainer(newGroup);
                convertChildrenOf((MContainer) childRecordsOfGroup[i], childShape);
                groupedShape.add(childShape);
            } else if (childRecordsOfGroup[i].getRecordType() == 61443) { // spgrcontainer
                childShape = createGroupShape((MContainer) childRecordsOfGroup[i], newGroup);
                groupedShape.add(childShape);
            }

            // convert child's location to proper location
            FloatRectangularBounds fBounds = null;
            // Children with an anchor rectangle use the group's child-coordinate bounds as they
            // are; others get those bounds rounded to whole numbers and rebuilt as pixel units.
            // Example: an x of 10.6 would become 11 and then be parsed as 11.0 px.
            if ((childShape != null) && childShape.isAdditionalPropertyDefined(IShape.ANCHOR_RECT)) {
                fBounds = (FloatRectangularBounds) childBounds;
            } else {
                FloatRectangularBounds fBounds_ = (FloatRectangularBounds) childBounds;
                Rectangle rect = new Rectangle();

                rect.x = DecimalRounder.round(fBounds_.getX());
                rect.y = DecimalRounder.round(fBounds_.getY());
                rect.width = DecimalRounder.round(fBounds_.getWidth());
                rect.height = DecimalRounder.round(fBounds_.getHeight());

                fBounds = new FloatRectangularBounds();
                fBounds.setX(CSS2UnitValue.parse(Double.toString(rect.x), CSS2UnitValue.Unit.PX));
                fBounds.setY(CSS2UnitValue.parse(Double.toString(rect.y), CSS2UnitValue.Unit.PX));
                fBounds.setWidth(CSS2UnitValue.parse(Double.toString(rect.width), CSS2UnitValue.Unit.PX));
                fBounds.setHeight(CSS2UnitValue.parse(Double.toString(rect.height), CSS2UnitValue.Unit.PX));
            }

            // Maps the child into the group's space using the group bounds and the
            // child-coordinate bounds from record 61449.
            recordConverter.convertChildBounds(childShape, fBounds, newGroup.getBounds());
        }

        // A region autoshape has no children of its own; it takes the document and text format of
        // the first child that has a document and re-binds that document to itself, and all other
        // children are dropped.
        if (region instanceof ShowAutoShape) {
            int count = groupedShape.shapes.size();
            for (int i = 0; i < count; i++) {
                IShape shape = groupedShape.get(i);

                DefaultStyledDocument doc = TextStyleUtil.getDocument(shape);

                if (doc != null) {
                    doc.setShape(rgn);
                    rgn.setClientTextbox(new ShowClientTextbox(doc));
                    rgn.setTextFormat(shape.getTextFormat());
                    break;
                }
            }
        } else {
            ((GroupShape) region).addShapes(groupedShape);
        }
        return region;
    }

    /**
     * Rebuilds a table from a group that convertChildren has identified as one. The group's own
     * records set bounds and properties, and the distinct line coordinates become sorted row and
     * column arrays. An empty grid with one cell per position is built and resized to the bounds;
     * then every child shape container is placed by exact coordinate match. The order is fixed:
     * grid, resize, child placement, then fixSpannedBorders.
     */
    private IShape createTableShape(MContainer groupShape, ShapeContainer slide) {
        ShowTableShape table = new ShowTableShape();
        table.setContainer(slide);

        MRecord[] childRecordsOfGroup = groupShape.getChildRecords();
        MContainer spShape = (MContainer) childRecordsOfGroup[0];
        MRecord[] children = spShape.getChildRecords();

        MRecord child;
        Integer[] horizontalTemplate = null;
        for (int i = 0, length = spShape.getChildCount(); i < length; i++) {
            child = children[i];
            switch (child.getRecordType()) {
                case 61449: // group bounds
                    table.setBounds(recordConverter.createBounds((MsofbtSpgr) child, table));
                    break;
                case 61450: // shape record
                    recordConverter.convertSp((MsofbtSp) child, table);
                    break;
                case 61451: // properties
                    recordConverter.convertOpt((MsofbtOPT) child, table);
                    break;
                case 61455: // anchors
                case 61456:
                    recordConverter.convertAnchor((MsofbtAnchor) child, table);
                    break;
                case 61457: // client data
                    recordConverter.convertData(child, table);
                    break;
                case 61730: // extended properties
                    if (child instanceof MsofbtExOPT) {
                        MsofbtExOPT eopt = (MsofbtExOPT) child;
                        recordConverter.convertExOpt(eopt, table);
                        // Complex property 928 is read as an integer array and rounded into
                        // horizontalTemplate.
                        MsoIntegerArray temp = (MsoIntegerArray) eopt.getComplexProperty(928);
                        if (temp != null) {
                            horizontalTemplate = new Integer[temp.size()];
                            for (int k = 0; k < temp.size(); k++) {
                                horizontalTemplate[k] = DecimalRounder.round(((Integer) temp.get(k)).longValue());
                            }
                        }
                    }
                    break;
            }
        }

        // Reset table type as [Themed Style 1]
        TableProperties tblPr = new TableProperties("tblPr");
        tblPr.setTableStyleId(TableStyleIDList.Theme_1);

        table.setTableProperties(tblPr);

        // Extract all vertical / horizontal lines in in-line shape.
        HashSet<Integer> horizontalForms = new HashSet<Integer>();
        HashSet<Integer> verticalForms = new HashSet<Integer>();

        PowerPointShapeConverter converter = (PowerPointShapeConverter) recordConverter;
        // Both sets collect coordinates, so duplicates collapse; n distinct horizontal positions
        // give n-1 rows, and the same holds for vertical positions and columns.
        converter.collectTableLines(groupShape, horizontalForms, verticalForms);

        // With an empty set the count is -1, so the grid and row loops below do not run.
        int nativeRowSize = horizontalForms.size() - 1;
        int nativeColumnSize = verticalForms.size() - 1;

        Integer[] rows = new Integer[horizontalForms.size()];
        horizontalForms.toArray(rows);
        // Sorting is needed because HashSet order is arbitrary, and sizes are taken as differences
        // between neighbouring entries.
        Arrays.sort(rows);

        Integer[] columns = new Integer[verticalForms.size()];
        verticalForms.toArray(columns);
        Arrays.sort(columns);

        for (int i = 0; i < rows.length; i++) {
            // Coordinates are rounded after sorting, and findCellPosition later compares child
            // bounds against these rounded values by exact equality.
            rows[i] = DecimalRounder.round(Integer.valueOf(rows[i]).longValue());
        }

        for (int i = 0; i < columns.length; i++) {
            columns[i] = DecimalRounder.round(Integer.valueOf(columns[i]).longValue());
        }

        TableGrid tableGrid = new TableGrid("tblGrid");
        for (int columnForm = 0; columnForm < nativeColumnSize; columnForm++) {
            // Each column width is the gap between neighbouring vertical positions; for columns
            // {0,300,800} the widths are 300 and 500.
            int columnWidth = columns[columnForm + 1] - columns[columnForm];

            TableGridColumn gridColumn = new TableGridColumn("gridCol");
            gridColumn.setWidth(STCoordinate.valueOf(columnWidth));
            tableGrid.addGridColumn(gridColumn);
        }
        table.tableGrid = tableGrid;

        TableElementList rowList = new TableElementList();

        // 1. Create native rows for rowSize
        for (int rowForm = 0; rowForm < nativeRowSize; rowForm++) {
            int rowHeight = rows[rowForm + 1] - rows[rowForm];

            TableRow row = new TableRow("tr");
            row.setRowHeight(STCoordinate.valueOf(rowHeight));

            // 2. Create table columns for each row as like grid column size
            for (int columnForm = 0; columnForm < nativeColumnSize; columnForm++) {

                // Every grid position gets a cell with anchor 0 and an empty document bound to the
                // table, so merges and text replacement below always find a cell at any index.
                TableCell cell = new TableCell("tc");
                TableCellProperties cProp = new TableCellProperties("tcPr");
                cProp.setAnchor(0);
                cell.setTableCellProperties(cProp);

                TextBody body = new TextBody("txBody");

                DefaultStyledDocument doc = new DefaultStyledDocument();
                doc.setShape(table);

                body.doc = doc;
                cell.setTextBody(body);

                row.addTableCell(cell);
            }
            rowList.add(row);
        }
        table.setTableRowList(rowList);

        // Resizing changes grid widths and row heights, but not the rows and columns arrays, so
        // child shapes are still matched against the original line coordinates.
        resizeTableGrid(table, horizontalTemplate);

        IShape cell;
        RectangularBounds bounds;
        Point position;
        Dimension spanSize;
        for (int i = 1 /* except spShape */, length = groupShape.getChildCount(); i < length; i++) {
            // Only plain shape containers are placed; nested group containers inside a table are
            // skipped.
            if (childRecordsOfGroup[i].getRecordType() == 61444) { // spcontainer
                cell = recordConverter.createShapeInstance((MContainer) childRecordsOfGroup[i]);
                convertChildrenOf((MContainer) childRecordsOfGroup[i], cell);

                bounds = (RectangularBounds) cell.getBounds();
                position = findCellPosition(bounds, rows, columns);

                spanSize = calculateSpan(bounds, rows, columns);

                // Shape type 1 supplies cell content, fill, insets and merges; type 20 supplies
                // borders; any other type is only logged.
                switch (cell.getShapeType()) {
                    case 1: {
                        TableCell tableCell = (TableCell) ((TableRow) table.getTableRowList().get(position.x))
                                .getTableCellList().get(position.y);
                        TableCellProperties cellProperties = tableCell.getTableCellProperties();

                        // spanLine
                        applyCellMerge(table, position, spanSize);

                        TextFormat textFormat = cell.getTextFormat();

                        if (textFormat != null) {
                            // Anchor values 0 and 6, 1, and 2 and 7 map to cell anchors 0, 1 and
                            // 2. Values 3 and 8, 4, and 5 and 9 map to the same anchors and also
                            // set anchorCenter; unknown values fall back to anchor 0.
                            switch (textFormat.getIntProperty(TextFormat.ANCHOR)) {
                                case 0:
                                case 6:
                                    cellProperties.setAnchor(0);
                                    break;
                                case 1:
                                    cellProperties.setAnchor(1);
                                    break;
                                case 2:
                                case 7:
                                    cellProperties.setAnchor(2);
                                    break;
                                case 3:
                                case 8:
                                    cellProperties.setAnchor(0);
                                    cellProperties.setAnchorCenter(true);
                                    break;
                                case 4:
                                    cellProperties.setAnchor(1);
                                    cellProperties.setAnchorCenter(true);
                                    break;
                                case 5:
                                case 9:
                                    cellProperties.setAnchor(2);
                                    cellProperties.setAnchorCenter(true);
                                    break;
                                default:
                                    cellProperties.setAnchor(0);
                                    break;
                            }

                            // Any flow other than 0 sets text direction 1; flow 0 leaves the
                            // default.
                            switch (textFormat.getIntProperty(TextFormat.FLOW)) {
                                case 0:
                                    break;
                                default:
                                    cellProperties.setTextDirection(1);
                                    break;
                            }

                            // Insets are copied only when defined, so the cell keeps its default
                            // margins otherwise.
                            if (textFormat.isDefined(TextFormat.LEFT_INSET)) {
                                cellProperties.setLeftMargin(STCoordinate.valueOf(textFormat
                                        .getIntProperty(TextFormat.LEFT_INSET)));
                            }

                            if (textFormat.isDefined(TextFormat.RIGHT_INSET)) {
                                cellProperties.setRightMargin(STCoordinate.valueOf(textFormat
                                        .getIntProperty(TextFormat.RIGHT_INSET)));
                            }

                            if (textFormat.isDefined(TextFormat.TOP_INSET)) {
                                cellProperties
                                        .setTopMargin(STCoordinate.valueOf(textFormat.getIntProperty(TextFormat.TOP_INSET)));
                            }

                            if (textFormat.isDefined(TextFormat.BOTTOM_INSET)) {
                                cellProperties.setBottomMargin(STCoordinate.valueOf(textFormat
                                        .getIntProperty(TextFormat.BOTTOM_INSET)));
                            }
                        }
                        if (cell.getClientTextbox() != null) {
                            // Replace the placeholder document with a copy of the shape's text.
                            DefaultStyledDocument oldDoc = tableCell.getTextBody().doc;
                            // The placeholder document is detached from the table and cleared
                            // before the clone takes its place in the text body.
                            oldDoc.setShape(null);
                            oldDoc.clear();
                            DefaultStyledDocument cloneDoc = ((ShowClientTextbox) cell.getClientTextbox()).textDoc
                                    .cloneDocument();
                            // The clone is bound to the table, not to the source shape, because
                            // the text now lives in the table cell.
                            cloneDoc.setShape(table);
                            tableCell.getTextBody().doc = cloneDoc;
                        }

                        FillFormat fill = cell.getFillFormat();
                        if (fill != null) {
                            cellProperties.setFillContext(TableFillContext.fillFormatToFillContext(fill));
                        }
                        break;
                    }
                    case 20:
                        applyLineBorders(table, position, spanSize, cell);
                        break;
                    default:
                        TFLog.warn(TFLog.Category.SHOW, "Unknown type..");
                       break;
                }
            }
        }
        // Runs last because it copies borders from cells covered by spans, which need both the
        // merges and the line borders in place.
        fixSpannedBorders(table);

        return table;
    }

    @Override
    public final FilterConverter getRecordConverter() {
        return recordConverter;
    }

    /**
     * After the base conversion, a shape that is a child of a group and has an anchor rectangle
     * gets its outer rectangle's width and height swapped when its rotation needs it.
     * ROTATION_ANCHOR is then removed from any child shape. Non-child shapes are left as the base
     * conversion produced them.
     */
    @Override
    protected final void convertChildrenOf(MContainer cont, IShape shape) {
        super.convertChildrenOf(cont, shape);
        // The container is expected to hold a 61450 shape record, since isChild is called on it
        // directly.
        MsofbtSp sp = (MsofbtSp) cont.findChild(61450);
        if (sp.isChild()) {
            if (shape.isAdditionalPropertyDefined(IShape.ANCHOR_RECT)) {
                Rectangle rect = ((RectangularBounds) shape.getBounds()).getOuterRectangle();

                float rotation = shape.getRotation();
                if (RotationUtils.needsBoundsSwap(rotation)) {
                    RotationUtils.swapBounds(rect);
                    FloatRectangularBounds fBounds = new FloatRectangularBounds(rect);

                    shape.setBounds(fBounds);
                }
            }

            if (shape.isAdditionalPropertyDefined(IShape.ROTATION_ANCHOR)) {
                shape.removeAdditionalProperty(IShape.ROTATION_ANCHOR);
            }
        }
    }

    /**
     * Converts every record of a container into top-level shapes of the parent, which is cast to
     * Slide when each shape is added. A group counts as a table when its shape record is a group,
     * its option record found under type 61730 has both properties 927 and 928 set (not -1), and
     * the number of entries in the 928 array equals the number of distinct horizontal line
     * positions minus one. Example: three entries and four horizontal positions make a table.
     */
    public final void convertChildren(MContainer cont, ShapeContainer parent, boolean postProcess) {
        MRecord[] objects = cont.getChildRecords();
        IShape shapeP = null;
        int i = 0;
        for (int length = cont.getChildCount(); i < length; ++i) {
            shapeP = null;
            if (objects[i].getRecordType() == 61444) { // spcontainer
                MContainer shape_container = (MContainer) objects[i];
                shapeP = recordConverter.createShapeInstance(shape_container);
                if (shapeP != null) {
                    shapeP.setContainer(parent);
                }
                convertChildrenOf(shape_container, shapeP);
            } else if (objects[i].getRecordType() == 61443) { // spgrcontainer
                boolean isTable = false;

                PowerPointShapeConverter converter = (PowerPointShapeConverter) recordConverter;
                MContainer grContainer = (MContainer) objects[i];
                MContainer spContainer = (MContainer) grContainer.getChildRecords()[0];
                MsofbtSp sp = (MsofbtSp) spContainer.findChild(61450);
                MsofbtOPT opts = (MsofbtOPT) spContainer.findChild(61730);
                boolean tablePropertyCheck = sp.isGroup() && (opts != null) && (opts.getProperty(927L) != -1L)
                        && (opts.getProperty(928L) != -1L);
                if (tablePropertyCheck) {
                    MsoIntegerArray verticesTable = (MsoIntegerArray) opts.getComplexProperty(928);

                    HashSet<Integer> angles = new HashSet<Integer>();
                    // Only horizontal positions are needed for the test, so no set is passed for
                    // vertical lines.
                    converter.collectTableLines(grContainer, angles, null);

                    isTable = (verticesTable.size() == (angles.size() - 1));
                }
                
                if (isTable) {
                    MContainer tableContainer = (MContainer) objects[i];
                    shapeP = createTableShape(tableContainer, parent);

                    MContainer sp_container = (MContainer) tableContainer.getChildRecords()[0];
                    MsofbtOPT opt_ = (MsofbtOPT) sp_container.findChild(61730);

                    // When property 937 holds bytes, the embedded table is read into the already
                    // built table shape after the line-based reconstruction.
                    Object embeddedOleObjectData = opt_.getComplexProperty(937);
                    if (embeddedOleObjectData != null && embeddedOleObjectData instanceof byte[]) {
                        opt_ = (MsofbtOPT) sp_container.findChild(61730);
                        readEmbeddedTable((ShowTableShape) shapeP, ((byte[]) opt_
                                .getComplexProperty(937)));
                    }
                } else {
                    shapeP = createGroupShape((MContainer) objects[i], parent);
                }
            }
            if (shapeP != null) {
                Slide slide = (Slide) parent;
                // USER_DRAWN is removed when the shape reports itself user-drawn or the slide is
                // neither a master nor a layout; it stays only on master or layout slides for
                // shapes whose isUserDrawn is false.
                if (shapeP.isUserDrawn() || (!slide.isMaster() && !slide.isLayout())) {
                    shapeP.remove(IShape.USER_DRAWN);
                }
                
                parent.getShapes().add(shapeP);
            }
        }
    }

    /**
     * Only a PowerPointShapeConverter is accepted, because the table and group paths cast
     * recordConverter to that type.
     */
    public final void setRecordConverter(FilterConverter recordConverter) {
        if (!(recordConverter instanceof PowerPointShapeConverter)) {
            throw new IllegalArgumentException("Cannot use default RecordConverter.");
        }
        this.recordConverter = recordConverter;
    }

    /**
     * Builds one ShowAutoShape from the root container's own shape record (61450) and option
     * record (61451); if either is missing, nothing is added. The shape goes through
     * addSimpleShape, not the regular shape list.
     */
    protected final void convertSimpleShape(MContainer root, ShapeContainer cont) {
        MsofbtOPT opts = (MsofbtOPT) root.findChild(61451);
        MsofbtSp sp = (MsofbtSp) root.findChild(61450);

        if ((opts != null) && (sp != null)) {
            IShape shape = new ShowAutoShape();
            shape.setContainer(cont);
            recordConverter.convertSp(sp, shape);
            recordConverter.convertOpt(opts, shape);
            // A fill whose shade exists with a path of 0 marks the shape with setShadeToTitle.
            if (shape.getFillFormat().getShade() != null && shape.getFillFormat().getShade().path == 0) {
                ((ShowAutoShape) shape).setShadeToTitle(true);
            }
            cont.addSimpleShape(shape);
        }
    }
}
