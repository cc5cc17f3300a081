/*
 * Builds the slide shape model from drawing records. convertShapes walks a container's top-level
 * records and turns each shape container into a shape. Each group container becomes either a
 * group, a single auto shape standing in for the group, or a table. A group is treated as a table
 * when the row-height array in its options has one entry per gap between the horizontal grid lines
 * that ShowShapeConverter collects. convertTable then builds the grid, places child rectangles as
 * cells and child lines as borders, and may fill the table further from a zipped XML part.
 * Record-level conversion is handed to the converter field, which setConverter limits to
 * ShowShapeConverter.
 */
package com.tf.show.filter.binary.importer;

import com.tf.base.TFLog;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.DrawingRecordConverter;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoIntegerArray;
import com.tf.drawing.filter.ShapeTreeBuilder;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.io.NonClosingInputStream;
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
import com.tf.show.doc.table.context.TableBorder.TableBorderType;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.filter.ShowHandlerFactory;
import com.tf.show.util.UnitConverter;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.RoBinary;

import com.tf.awt.Dimension;
import com.tf.awt.Point;
import com.tf.awt.Rectangle;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class parses the shape tree and creates the shape model using the
 * {@link ShowShapeConverter}.
 */
public final class ShowShapeFilter extends ShapeTreeBuilder {
    public ShowShapeFilter(DrawingRecordConverter converter) {
        super(converter);
    }

    /**
     * Returns the record converter.
     * 
     * @return the current {@link DrawingRecordConverter}
     */
    @Override
    public final DrawingRecordConverter getConverter() {
        return converter;
    }

    /**
     * {@link ShowShapeConverter} only.
     * 
     * @param converter the converter to use; must be a {@link ShowShapeConverter}
     */
    @Override
    public final void setConverter(DrawingRecordConverter converter) {
        // convertShapes and convertTable cast the converter to ShowShapeConverter, so any other
        // converter type is refused here with IllegalArgumentException rather than accepted.
        if (converter instanceof ShowShapeConverter) {
            this.converter = converter;
        } else {
            throw new IllegalArgumentException("Cannot use default RecordConverter.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void convertShape(MContainer shapeContRecord, IShape shape) {
        // The base conversion runs first; everything below only adjusts its result.
        super.convertShape(shapeContRecord, shape);
        // 61450: MsofbtSp
        if (!((MsofbtSp) shapeContRecord.findChild(61450)).hasAnyFlagMask()) {
            // When the Sp record carries no flag mask, the base result is kept unchanged and
            // CONVERT_MARKER is also left on the shape.
            return;
        }
        
        // Only shapes carrying ANCHOR_RECT get the rotation correction, and their bounds must be
        // RectangularBounds for the cast below.
        if (shape.isAdditionalPropertyDefined(ShowAutoShape.ANCHOR_RECT)) {
            Rectangle rect = ((RectangularBounds)shape.getBounds()).getRectangleCopy();

            // a diagonal rotation stores the rectangle turned by 90 degrees
            if (ShapeTransforms.isDiagonalAngle(shape.getRotation())) {
                ShapeTransforms.rotateRectangle90(rect);
                shape.setBounds(new FloatRectangularBounds(rect));
            }
        }
        
        if (shape.isAdditionalPropertyDefined(ShowAutoShape.CONVERT_MARKER)) {
            // The marker is cleared once conversion is done, so it does not stay on the finished
            // shape.
            shape.removeAdditionalProperty(ShowAutoShape.CONVERT_MARKER);
        }
    }

    /**
     * Converts a group container recursively: child 0 holds the group's own records, and each
     * later child is a shape or a nested group. The result is the GroupShape with its children
     * set, unless the group's extended options describe a holder with its own format or shadow. In
     * that case a ShowAutoShape replaces the group and takes its ID, bounds and client data, and
     * keeps only the text of the first child that has a text document.
     */
    private IShape convertGroup(MContainer groupShapeRecord, ShapeContainer shapeContainer) {
        MRecord[] allRecords = groupShapeRecord.getChildren();
        // The first child must be the group's own shape container; its records describe the group
        // rather than a child.
        MContainer gshp = (MContainer) allRecords[0];
        MRecord[] gshpRecords = gshp.getChildren();
        GroupShape group = converter.createGroupShapeInstance(groupShapeRecord);
        group.setContainer(shapeContainer);
        int cnt = gshp.getChildCount();
        MsofbtExOPT groupOpt = null;
        ShowAutoShape ownHolder = null;
        ShapeBounds groupRect = null;
        // Records are applied in file order; the Spgr record supplies groupRect, later used as the
        // reference frame for children, while the extended options are only remembered for the
        // holder test below.
        for (int i = 0; i < cnt; ++i) {
            switch (gshpRecords[i].getType()) {
            case 61449: // MsofbtSpgr
                groupRect = converter.createBounds((MsofbtSpgr)gshpRecords[i], group);
                break;
            case 61450: // MsofbtSp
                converter.convertSp((MsofbtSp) gshpRecords[i], group);
                break;
            case 61451: // MsofbtOPT
                converter.convertOpt((MsofbtOPT) gshpRecords[i], group);
                break;
            case 61730: // MsofbtExOPT
                // Only a real MsofbtExOPT is kept; another record class with this type code is
                // ignored.
                if (gshpRecords[i] instanceof MsofbtExOPT) {
                    groupOpt = (MsofbtExOPT)gshpRecords[i];
                }
                break;
            case 61455: // anchor records
            case 61456:
                converter.convertAnchor((MsofbtAnchor) gshpRecords[i], group);
                break;
            case 61457: // client data
                converter.convertData(gshpRecords[i], group);
                break;
            }
        }
        if (groupOpt != null) {
            // The holder is a scratch ShowAutoShape that receives the extended options so they can
            // be inspected without touching the group.
            ownHolder = new ShowAutoShape();
            ownHolder.setContainer(shapeContainer);
            converter.convertExOpt(groupOpt, ownHolder);
            
            // A shadow counts only when it rotates with the shape and the holder has no other
            // effects.
            boolean hasShadow = ownHolder.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.ROTATE_WITH_SHAPE)
                    && !ShapeTypeUtil.hasEffects(ownHolder);
            
            // Replacement needs HOLDER_MARKER plus either a holder format or that shadow;
            // otherwise the holder is dropped and only its user-drawn flag, if defined, passes to
            // the group.
            if (ownHolder.isAdditionalPropertyDefined(ShowAutoShape.HOLDER_MARKER) &&
                    (ownHolder.isDefined(ShowAutoShape.HOLDER_FORMAT) || hasShadow)) {
                ownHolder.setShapeID(group.getShapeID());
                // The group's existing client data object is kept and updated: hyperlink IDs are
                // copied unless null or -1, oleRef and phProp unless null, and bInteractiveInfo
                // always; that object is then set on the holder.
                if (group.isDefined(IShape.CLIENT_DATA)) {
                    ShowClientData oldData = (ShowClientData) group.getClientData(); 
                    ShowClientData data = (ShowClientData) ownHolder.getClientData();
                    if (data != null) {
                        if (data.hlinkClickID != null && data.hlinkClickID.intValue() != -1) {
                            oldData.setHlinkClickID(data.hlinkClickID);
                        }
                        if (data.hlinkHoverID != null && data.hlinkHoverID.intValue() != -1) {
                            oldData.setHlinkHoverID(data.hlinkHoverID);
                        }
                        if (data.oleRef != null) {
                            oldData.oleRef = data.oleRef;
                        }
                        if (data.phProp != null) {
                            oldData.phProp = data.phProp;
                        }
                        oldData.bInteractiveInfo = data.bInteractiveInfo;
                    }
                    ownHolder.setClientData(oldData);
                }
                // The marker is removed so it does not remain on the returned shape.
                ownHolder.removeAdditionalProperty(ShowAutoShape.HOLDER_MARKER);
            } else {
                if (ownHolder.isDefined(IShape.USER_DRAWN)) {
                    group.setUserDrawn(ownHolder.isUserDrawn());
                }
                ownHolder = null;
            }
        }
        
        IShape retShape = group;
        if (ownHolder != null) {
            // The holder takes the group's bounds; for GroupBounds the resolved rectangle is also
            // stored on the holder as ANCHOR_RECT.
            ShapeBounds rect = group.getBounds();
            ownHolder.setBounds(rect);
            if (rect instanceof GroupBounds) {
                ownHolder.putAdditionalProperty(ShowAutoShape.ANCHOR_RECT, ((GroupBounds) rect).getBounds(group));
            }
            retShape = ownHolder;
        } else {
            retShape = group;
        }
        
        // Same diagonal correction as in convertShape, applied only when the group itself is
        // returned.
        if (retShape instanceof GroupShape && retShape.isAdditionalPropertyDefined(ShowAutoShape.ANCHOR_RECT)) {
            Rectangle rect = ((RectangularBounds)retShape.getBounds()).getRectangleCopy();

            // a diagonal rotation stores the rectangle turned by 90 degrees
            if (ShapeTransforms.isDiagonalAngle(retShape.getRotation())) {
                ShapeTransforms.rotateRectangle90(rect);
                retShape.setBounds(new FloatRectangularBounds(rect));
            }
        }
        
        ShapeRange children = new ShapeRange();
        // Children start at index 1. Records other than shape (61444) or group (61443) containers
        // leave shape null but still reach convertChildBounds.
        int total = groupShapeRecord.getChildCount();
        for (int i = 1; i < total; i++) {
            IShape shape = null;
            if (allRecords[i].getType() == 61444) { // shape container
                shape = converter.createShapeInstance((MContainer)allRecords[i]);
                // Child shapes get the group as container even when the holder is the shape
                // returned.
                shape.setContainer(group);
                convertShape((MContainer)allRecords[i], shape);
                children.add(shape);
            } else if (allRecords[i].getType() == 61443) { // group container
                shape = convertGroup((MContainer)allRecords[i], group);
                children.add(shape);
            }
            FloatRectangularBounds rect;
            // Without ANCHOR_RECT on the child, the group rectangle is rounded with
            // UnitConverter.roundUnits, then each value is read as EMU and converted to twips
            // before being passed as the child's reference frame; with ANCHOR_RECT, groupRect is
            // passed as is. groupRect must be a FloatRectangularBounds for either cast.
            if (shape == null || !shape.isAdditionalPropertyDefined(ShowAutoShape.ANCHOR_RECT)) {
                FloatRectangularBounds r1 = (FloatRectangularBounds)groupRect;
                rect = new FloatRectangularBounds();
                Rectangle r2 = new Rectangle();
                r2.x = UnitConverter.roundUnits(r1.getX());
                r2.y = UnitConverter.roundUnits(r1.getY());
                r2.width = UnitConverter.roundUnits(r1.getWidth());
                r2.height = UnitConverter.roundUnits(r1.getHeight());
                rect.setX2(CSS2UnitValue.toTwips(Double.toString(r2.x), CSS2UnitValue.Unit.emu));
                rect.setY2(CSS2UnitValue.toTwips(Double.toString(r2.y), CSS2UnitValue.Unit.emu));
                rect.setWidth2(CSS2UnitValue.toTwips(Double.toString(r2.width), CSS2UnitValue.Unit.emu));
                rect.setHeight2(CSS2UnitValue.toTwips(Double.toString(r2.height), CSS2UnitValue.Unit.emu));
            } else {
                rect = (FloatRectangularBounds)groupRect;
            }
            converter.convertChildBounds(shape, rect, group.getBounds());
        }
        // A holder keeps no children. The first child with a text document donates it, re-pointed
        // at the holder together with that child's text format, and the other children are
        // dropped.
        if (retShape instanceof ShowAutoShape) {
            for (int i = 0, size = children.shapes.size(); i < size; ++i) {
                IShape shape = children.getShape(i);
                DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
                if (doc != null) {
                    doc.setShapeObject(ownHolder);
                    ownHolder.setClientTextbox(new ShowClientTextbox(doc));
                    ownHolder.setTextFormat(shape.getTextFormat());
                    break;
                }
            }
        } else {
            ((GroupShape)retShape).setChildren((ShapeCollection) children);
        }
        return retShape;
    }

    /**
     * Converts the shape and group records under the given container and adds
     * the resulting shapes to <code>shapeContainer</code>.
     * 
     * @param container
     *            the container whose child records are converted.
     * @param shapeContainer
     *            the <code>ShapeContainer</code> that receives the shapes.
     * @param first
     *            not used by this implementation.
     */
    @Override
    public final void convertShapes(MContainer container, ShapeContainer shapeContainer, boolean first) {

        MRecord[] children = container.getChildren();

        int total = container.getChildCount();
        // Top-level records are handled in order, and each resulting shape is appended to the
        // container's child list in that same order.
        for (int i = 0; i < total; i++) {
            IShape shape = null;
            if (children[i].getType() == 61444) { // shape container
                MContainer shpContainer = (MContainer) children[i];
                shape = converter.createShapeInstance(shpContainer);
                // A null instance gets no container and is not added to the child list below.
                if (shape != null) {
                    shape.setContainer(shapeContainer);
                }
                convertShape(shpContainer, shape);
            } else if (children[i].getType() == 61443) { // group container
                // This local hides the field; the cast relies on setConverter accepting only
                // ShowShapeConverter.
                ShowShapeConverter converter = (ShowShapeConverter)this.converter;
                MContainer rootSpgr = (MContainer) children[i];
                MContainer gshp = (MContainer) rootSpgr.getChildren()[0];
                MsofbtSp sp = (MsofbtSp) gshp.findChild(61450);
                MsofbtOPT opt = (MsofbtOPT) gshp.findChild(61730);
                
                boolean hasTable = false;
                // 927: table properties, 928: table row properties
                if (sp.isFirstFlagSet() &&
                        (opt != null) && 
                        (opt.getPropertyValue(927L) != -1L) && 
                        (opt.getPropertyValue(928L) != -1L)) {
                    MsoIntegerArray row = (MsoIntegerArray)opt.getComplexValue(928);
                    HashSet<Integer> xSet = new HashSet<Integer>();
                    // Only the row lines are needed for this test, so no set is passed for the
                    // other direction.
                    converter.collectGridLines((MContainer)children[i], xSet, null);
                    // A table needs one row height per gap between distinct row lines: 3 entries
                    // in property 928 with 4 collected lines passes, and any other count keeps the
                    // group as a plain group.
                    if (row.size() == xSet.size() - 1) {
                        hasTable = true;
                    }
                }
                if (hasTable) {
                    MContainer tableCont = (MContainer)children[i];
                    // convertTable builds the table from the child shapes; if property 937 then
                    // holds bytes, readTableXml parses them into the same table after that
                    // shape-based pass.
                    shape = convertTable(tableCont, shapeContainer);
                    gshp = (MContainer) tableCont.getChildren()[0];
                    // The options are fetched again from the table container, which is the same
                    // record examined for the table test.
                    opt = (MsofbtOPT) gshp.findChild(61730);
                    Object obj = opt.getComplexValue(937);
                    boolean bBinaryStream = obj != null && obj instanceof byte[];
                    
                    if (bBinaryStream) {
                        MContainer tableDrawingCont = (MContainer)tableCont.getChildren()[0];
                        MsofbtOPT tableOpt = (MsofbtOPT)tableDrawingCont.findChild(61730);
                        readTableXml((ShowTableShape)shape, (byte[])tableOpt.getComplexValue(937));
                    }
                } else {
                    shape = convertGroup((MContainer) children[i], shapeContainer);
                }
            }
            
            // USER_DRAWN is kept only on master or layout slides, and only when isUserDrawn is
            // false; in every other case it is removed. The cast requires shapeContainer to be a
            // Slide.
            if (shape != null) {
                Slide slide = (Slide)shapeContainer;
                if (shape.isUserDrawn() || !(slide.isMaster() || slide.isLayout())) {
                    shape.remove(IShape.USER_DRAWN);
                }
                shapeContainer.getChildContainer().add(shape);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void convertSingleShape(MContainer shepContRecord, ShapeContainer shapeContainer) {
        // The background needs both an OPT (61451) and an Sp record; if either is missing, nothing
        // is set.
        MsofbtOPT mas = (MsofbtOPT) shepContRecord.findChild(61451);
        MsofbtSp sp = (MsofbtSp) shepContRecord.findChild(61450);
        if (mas == null || sp == null) {
            return;
        }
        ShowAutoShape as = new ShowAutoShape();
        as.setContainer(shapeContainer);
        converter.convertSp(sp, as);
        converter.convertOpt(mas, as);
        // A gradient whose path is 0 also sets the shade-to-title flag on the background shape.
        if (as.getFillFormat().getGradient() != null && as.getFillFormat().getGradient().path == 0) {
            as.setShadeToTitle(true);
        }
        // The resulting shape becomes the container's background, not one of its children.
        shapeContainer.setBackground(as);
    }

    /**
     * Reads the table description stored as a zipped part in the given bytes.
     * 
     * @param obj the table shape to fill
     * @param binary the zipped data
     */
    private static void readTableXml(ShowTableShape obj, byte[] binary) {
        ByteArrayRoBinary bais = null;
        try {
            // The zip is read entry by entry, and only entries named drs/e2oDoc.xml are parsed
            // into obj; several such entries are each parsed into the same table.
            bais = RoBinary.fromBytes(binary); 
            InputStream is = bais.openStream();
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry entry;
            String zeName;
            
            // The handler reads through this wrapper, and the zip stream itself is closed through
            // closeUnderlying after the last entry.
            NonClosingInputStream ncis = new NonClosingInputStream(zis);
            while((entry = zis.getNextEntry()) != null) {
                zeName = entry.getName();
                
                if ("drs/e2oDoc.xml".equals(zeName)) {
                    ShowHandlerFactory.createTableTagHandler(obj, ncis).parse();
                }
            }
            ncis.closeUnderlying();
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
            if(bais != null) {
                // bais.source is cleared whether parsing succeeded or failed.
                bais.source = null;
            }
        }
    }
    
    /**
     * Builds a ShowTableShape from a group container whose child shapes lie on a grid. The
     * distinct row and column line positions become sorted boundaries in twips. The gaps between
     * them become row heights and column widths, and resizeTable then fits the grid to the shape's
     * bounds. Child rectangles supply cell text, fill, margins and alignment, and child lines
     * supply borders. Borders of merged cells are copied to their anchor cells at the end.
     */
    private IShape convertTable(MContainer tableCont, ShapeContainer shapeContainer) {
        ShowTableShape shape = new ShowTableShape();
        shape.setContainer(shapeContainer);
        
        MRecord[] allRecords = tableCont.getChildren();
        MContainer gshp = (MContainer) allRecords[0];
        MRecord[] shpRecords = gshp.getChildren();
        int cnt = gshp.getChildCount();
        MsofbtExOPT opt = null;
        Integer[] rowArray = null;
        // The group's own records are applied to the table shape. Row heights from property 928
        // are converted from EMU to twips into rowArray, which stays null when the array is
        // absent.
        for (int i = 0; i < cnt; ++i) {
            switch (shpRecords[i].getType()) {
            case 61449: // MsofbtSpgr
                shape.setBounds(converter.createBounds((MsofbtSpgr)shpRecords[i], shape));
                break;
            case 61450: // MsofbtSp
                converter.convertSp((MsofbtSp) shpRecords[i], shape);
                break;
            case 61451: // MsofbtOPT
                converter.convertOpt((MsofbtOPT) shpRecords[i], shape);
                break;
            case 61730: // MsofbtExOPT
                if (shpRecords[i] instanceof MsofbtExOPT) {
                    opt = (MsofbtExOPT) shpRecords[i];
                    converter.convertExOpt((MsofbtExOPT) shpRecords[i], shape);
                    MsoIntegerArray intArray = (MsoIntegerArray)opt.getComplexValue(928);
                    if (intArray != null) {
                        rowArray = new Integer[intArray.size()];
                        for (int j = 0; j < intArray.size(); j++) {
                            rowArray[j] = UnitConverter.emuToTwips(((Integer) intArray.getElement(j)).longValue());
                        }
                    }
                }
                break;
            case 61455: // anchor records
            case 61456:
                converter.convertAnchor((MsofbtAnchor) shpRecords[i], shape);
                break;
            case 61457: // client data
                converter.convertData(shpRecords[i], shape);
                break;
            }
        }
        
        TableProperties properties = new TableProperties("tblPr");
        // Every table gets the Theme_1 style ID; no style is read from the records.
        properties.setTableStyleId(TableStyleIDList.Theme_1);
        shape.setTableProperties(properties);
        
        HashSet<Integer> xSet = new HashSet<Integer>();
        HashSet<Integer> ySet = new HashSet<Integer>();
        ((ShowShapeConverter)converter).collectGridLines(tableCont, xSet, ySet);
        
        // xSet drives the rows and ySet the columns, so n distinct lines in a set give n - 1 rows
        // or columns.
        int rowSize = xSet.size() - 1;
        int colSize = ySet.size() - 1;
        
        // Sets have no order, so both arrays are sorted before their EMU values are turned into
        // twips. findCellPosition and computeSpan later match child bounds against these twip
        // values.
        Integer[] xArray = new Integer[xSet.size()];
        xSet.toArray(xArray); 
        Arrays.sort(xArray);
        Integer[] yArray = new Integer[ySet.size()];
        ySet.toArray(yArray);
        Arrays.sort(yArray);
        

        for (int i = 0; i < xArray.length; i++) {
            xArray[i] = UnitConverter.emuToTwips(xArray[i].longValue());
        }
        
        for (int i = 0; i < yArray.length; i++) {
            yArray[i] = UnitConverter.emuToTwips(yArray[i].longValue());
        }
        
        // one grid column for each gap between adjacent column lines
        int c = 0;
        TableGrid gridObj = new TableGrid("tblGrid");
        while (c < colSize) {
            // For yArray 0, 1440, 3600 the columns are 1440 and 2160 twips wide.
            int yDiff = yArray[c + 1].intValue() - yArray[c].intValue();
            TableGridColumn gridColObj = new TableGridColumn("gridCol");
            gridColObj.setWidth(STCoordinate.valueOf(Integer.valueOf(yDiff)));
            gridObj.addGridColumn(gridColObj);
            c++;
        }
        shape.tableGrid = gridObj;
        
        // get <a:tr> list
        TableElementList<TableRow> rowList = new TableElementList<TableRow>();
        c = 0;
        while (c < rowSize) {
            // create <a:tr>
            int xDiff = xArray[c + 1].intValue() - xArray[c].intValue();
            TableRow tr = new TableRow("tr");
            tr.setRowHeight(STCoordinate.valueOf(Integer.valueOf(xDiff)));
            
            // Each cell starts with anchor 0 and its own empty document bound to the table, so
            // cells with no matching child shape still have a text body.
            for (int j = 0; j < colSize; j++) {
                TableCell tc = new TableCell("tc");
                TableCellProperties tcPr = new TableCellProperties("tcPr");
                tcPr.setAnchor(0);
                tc.setTableCellProperties(tcPr);
                TextBody tb = new TextBody("txBody");
                DefaultStyledDocument doc = new DefaultStyledDocument();
                doc.setShapeObject(shape);
                tb.doc = doc;
                tc.setTextBody(tb);
                tr.addTableCell(tc);
            }
            rowList.add(tr);
            c++;
        }
        shape.setTableRowList(rowList);
        // resizeTable changes only the grid and the bounds; xArray and yArray keep the original
        // line positions used below to place the child shapes.
        resizeTable(shape, rowArray);
        
        cnt = tableCont.getChildCount();
        // Child containers from index 1 are placed by their bounds, which must be
        // RectangularBounds; an edge that matches no line falls back to index 0 on that axis.
        for (int i = 1; i < cnt; ++i) {
            if (allRecords[i].getType() == 61444) { // shape container
                // These child shapes get no container and are not added anywhere; they only feed
                // data into the table.
                IShape subShape = converter.createShapeInstance((MContainer) allRecords[i]);
                convertShape((MContainer)allRecords[i], subShape);
                RectangularBounds rect = (RectangularBounds)subShape.getBounds();
                Point point = findCellPosition(rect, xArray, yArray);
                Dimension dim = computeSpan(rect, xArray, yArray);
                // Type 1 shapes become cell content and type 20 shapes become borders; any other
                // type is only logged.
                switch (subShape.getShapeType()) {
                case 1:
                    // point.x indexes rows and point.y indexes columns, so the cell is the block's
                    // top-left cell.
                    TableRow tRow = shape.getTableRowList().get(point.x);
                    TableCell tCell = tRow.getTableCellList().get(point.y);
                    TableCellProperties tcPr = tCell.getTableCellProperties();
                        
                    // merge table cell
                    mergeCells(shape, point, dim);
                    TextFormat textFormat = subShape.getTextFormat();

                    if (textFormat != null) {
                        // The text direction value maps to a vertical anchor of 0, 1 or 2, and
                        // values 3 to 5 and 8 to 9 also set horizontal centering; for example 7
                        // gives anchor 2, and 4 gives anchor 1 centered.
                        switch (textFormat.getIntProperty(TextFormat.textDirection)) {
                        case 0:
                        case 6:
                            tcPr.setAnchor(0);
                            break;
                        case 1:
                            tcPr.setAnchor(1);
                            break;
                        case 2:
                        case 7:
                            tcPr.setAnchor(2);
                            break;
                        case 3:
                        case 8:
                            tcPr.setAnchor(0);
                            tcPr.setAnchorCenter(true);
                            break;
                        case 4:
                            tcPr.setAnchor(1);
                            tcPr.setAnchorCenter(true);
                            break;
                        case 5:
                        case 9:
                            tcPr.setAnchor(2);
                            tcPr.setAnchorCenter(true);
                            break;
                        default:
                            tcPr.setAnchor(0);
                        }
                        
                        // Any non-zero wrap mode sets cell text direction 1.
                        if (textFormat.getIntProperty(TextFormat.wrapMode) != 0) {
                            tcPr.setTextDirection(1);
                        }

                        // Insets are mapped crosswise, with values passed unchanged: top inset to
                        // left margin, bottom to right, left to top and right to bottom.
                        if (textFormat.isDefined(TextFormat.topInset)) {
                            tcPr.setLeftMargin(STCoordinate.valueOf(
                                    Integer.valueOf(textFormat.getIntProperty(TextFormat.topInset))));
                        }
                        
                        if (textFormat.isDefined(TextFormat.bottomInset)){
                            tcPr.setRightMargin(STCoordinate.valueOf(
                                    Integer.valueOf(textFormat.getIntProperty(TextFormat.bottomInset))));
                        }
                        
                        if (textFormat.isDefined(TextFormat.leftInset)){
                            tcPr.setTopMargin(STCoordinate.valueOf(
                                    Integer.valueOf(textFormat.getIntProperty(TextFormat.leftInset))));
                        }
                        
                        if (textFormat.isDefined(TextFormat.rightInset)){
                            tcPr.setBottomMargin(STCoordinate.valueOf(
                                    Integer.valueOf(textFormat.getIntProperty(TextFormat.rightInset))));
                        }
                    }

                    // The cell's placeholder document is detached and disposed, and a clone of the
                    // child's text document, bound to the table, takes its place.
                    if (subShape.getClientTextbox() != null) {
                        DefaultStyledDocument doc = tCell.getTextBody().doc;
                        doc.setShapeObject(null);
                        doc.dispose();
                        doc = ((ShowClientTextbox) subShape.getClientTextbox()).textDoc.cloneDocument();
                        doc.setShapeObject(shape);
                        tCell.getTextBody().doc = doc;
                    }
                    
                    FillFormat fillFormat = subShape.getFillFormat();
                    if(fillFormat != null) {
                        // Fill is converted only when the child has a fill format; otherwise the
                        // cell keeps its default.
                        tcPr.setFillContext(TableFillContext.fillFormatToFillContext(fillFormat));
                    }
                    break;
                case 20:    //line
                    setTableBorder(shape, point, dim, subShape);
                    break;
                default:
                    TFLog.verbose(TFLog.Category.SHOW, "Unknown type..");
                }
            }
        }

        // merge tc borders
        copyMergedBorders(shape);
        return shape;
    }
    
    /**
     * Spreads the difference between the shape's bounds and the grid totals evenly over columns
     * and rows using integer division. The bounds are then set to the new totals, so bounds and
     * grid agree exactly. For a 1000-wide shape with three 300 columns, each column gains 33 and
     * the width becomes 999. With three 400 columns, each loses 66 and the width becomes 1002.
     */
    private static void resizeTable(ShowTableShape shape, Integer[] rowInt) {
        // change width
        Rectangle rect = ((RectangularBounds) shape.getBounds()).getRectangle();

        TableElementList<TableGridColumn> gridList = shape.tableGrid.getGridColumnList();
        int colWidth = 0;
        for (TableGridColumn gridObj : gridList) {
            colWidth += gridObj.getWidth().getValue().intValue();
        }

        if (rect.width > colWidth || rect.width < colWidth) {
            int widthPlus = 0;
            if (rect.width > colWidth) {
                widthPlus = (rect.width - colWidth) / shape.getColumnSize().intValue();
            } else {
                widthPlus = (colWidth - rect.width) / shape.getColumnSize().intValue() * -1;
            }

            colWidth = 0;
            for (TableGridColumn gridObj : gridList) {
                Long width = gridObj.getWidth().getValue() + Integer.valueOf(widthPlus).longValue();
                colWidth += width.intValue();
                gridObj.setWidth(STCoordinate.valueOf(width));

            }
            rect.width = colWidth;
        }

        // change height
        TableElementList<TableRow> rowList = shape.getTableRowList();
        int rowHeight = 0;
        for (TableRow row : rowList) {
            rowHeight += row.getRowHeight().getValue().intValue();
        }
        // Heights follow the same rule with the row count, and equal totals leave the row heights
        // untouched.
        if (rect.height > rowHeight || rect.height < rowHeight) {
            int heightPlus = 0;
            if (rect.height > rowHeight) {
                heightPlus = (rect.height - rowHeight) / shape.getRowSize().intValue();
            } else {
                heightPlus = (rowHeight - rect.height) / shape.getRowSize().intValue() * -1;
            }
            rowHeight = 0;
            for (TableRow row : rowList) {
                Long height = row.getRowHeight().getValue() + Integer.valueOf(heightPlus).longValue();
                rowHeight += height.intValue();
                row.setRowHeight(STCoordinate.valueOf(height));
            }
            rect.height = rowHeight;
        }
        
        // Bounds are replaced with a new RectangularBounds built from the adjusted rectangle, even
        // when nothing changed.
        shape.setBounds(new RectangularBounds(rect));
    }

    /**
     * For each cell spanning several columns, the right border of the last covered cell in that
     * row is copied onto it. For each cell spanning several rows, the bottom border of the cell in
     * the last covered row is copied. For gridSpan 3 at column 1, the source is column 3. Line
     * contexts are duplicated with copy, and a missing source border leaves the cell's own border
     * as it was.
     */
    private static void copyMergedBorders(ShowTableShape shape) {
        TableElementList rowList = shape.getTableRowList();
        int rowSize = shape.getRowSize();
        int colSize = shape.getColumnSize();

        for (int row = 0; row < rowSize; row++) {
            TableElementList<TableCell> cellList = ((TableRow) rowList.get(row)).getTableCellList();
            for (int col = 0; col < colSize; col++) {
                TableCell cell = cellList.get(col);
                Integer gridSpan = cell.getGridSpan();
                if (gridSpan.intValue() > 1) {
                    TableCellProperties fromTcPr = cellList.get(gridSpan.intValue() + col - 1).getTableCellProperties();
                    TableLineProperties fromLnR = fromTcPr.getRightBorderLineProperties();
                    if (fromLnR != null) {
                        TableLineProperties lnR = new TableLineProperties("lnR");
                        if (fromLnR.lineContext != null) {
                            lnR.lineContext = fromLnR.lineContext.copy();
                        }
                        cell.getTableCellProperties().setRightBorderLineProperties(lnR);
                    }
                }
                Integer rowSpan = cell.getRowSpan();
                if (rowSpan.intValue() > 1) {
                    TableCellProperties fromTcPr = ((TableRow) rowList.get(rowSpan.intValue() + row - 1)).getTableCellList().get(col).getTableCellProperties();
                    TableLineProperties fromLnB = fromTcPr.getBottomBorderLineProperties();
                    if (fromLnB != null) {
                        TableLineProperties lnB = new TableLineProperties("lnB");
                        if (fromLnB.lineContext != null) {
                            lnB.lineContext = fromLnB.lineContext.copy();
                        }
                        cell.getTableCellProperties().setBottomBorderLineProperties(lnB);
                    }
                }
            }
        }
    }
    
    /**
     * Turns a line child into cell borders starting at point. A line at least 3 by 3 is diagonal,
     * and flipH equal to flipV gives top-left to bottom-right. Otherwise a line at most 3 high is
     * horizontal and any other line is vertical. A straight line marks as many cells as its larger
     * span, stepping across columns when horizontal and down rows otherwise, and stops at the grid
     * edge. A diagonal marks one cell, and no line format means no change.
     */
    private static void setTableBorder(ShowTableShape targetShape, Point point, Dimension dim, IShape srcShape) {
        Rectangle src = ((GroupBounds)srcShape.getBounds()).getBounds(srcShape);

        boolean isDiagnal = (src.width >= 3 && src.height >= 3) ? true : false;
        boolean isHorizontal = (src.height <= 3) ? true : false;

        int row = 0;
        int col = 0;

        LineFormat lineFormat = srcShape.getLineFormat();
        if (lineFormat != null) {
            TableLineContext lineContext = TableLineContext.lineFormatToLineContext(lineFormat);
            row = point.x;
            col = point.y;
            TableBorderType borderType;
            if (isDiagnal) {
                if (srcShape.isFlipH() == srcShape.isFlipV()) {
                    borderType = TableBorderType.TopLeftToBottomRight;
                } else {
                    borderType = TableBorderType.BottomLeftToTopRight;
                }
            } else {
                if (isHorizontal) {
                    // A line on the bottom edge has point.x equal to the row count, so it becomes
                    // the Bottom border of the last row instead of a Top border.
                    if (row < targetShape.getRowSize().intValue()) {
                        borderType = TableBorderType.Top;
                    } else {
                        row = targetShape.getRowSize().intValue() - 1;
                        borderType = TableBorderType.Bottom;
                    }
                } else {
                    // Likewise, a line on the right edge becomes the Right border of the last
                    // column.
                    if (col < targetShape.getColumnSize().intValue()) {
                        borderType = TableBorderType.Left;
                    } else {
                        col = targetShape.getColumnSize().intValue() - 1;
                        borderType = TableBorderType.Right;
                    }
                }
            }
            int maxLength = 1;
            if(borderType != TableBorderType.BottomLeftToTopRight && borderType != TableBorderType.TopLeftToBottomRight) {
                maxLength = dim.width > dim.height ? dim.width : dim.height;
            }
            
            int i = 0;
            while (i < maxLength && col != targetShape.getColumnSize().intValue() && row != targetShape.getRowSize().intValue()) {
                TableBorder.setBorder(targetShape, row, col, lineContext, borderType);
                if (isHorizontal) {
                    col++;
                } else {
                    row++;
                }
                i++;
            }
        }
    }
    
    /**
     * Marks a dim.width by dim.height block whose top-left cell is at row startPoint.x, column
     * startPoint.y. Each row of the block gets gridSpan on its first column and horizontal merge
     * on the rest. Each column of the first row gets rowSpan, and the rows below get vertical
     * merge. A 2 by 2 block at (1,1) gives gridSpan 2 on (1,1) and (2,1), rowSpan 2 on (1,1) and
     * (1,2), horizontal merge on (1,2) and (2,2), and vertical merge on (2,1) and (2,2). A 1 by 1
     * block changes nothing.
     */
    private static void mergeCells(ShowTableShape targetShape, Point startPoint, Dimension dim) {
        if (dim.width > 1 || dim.height > 1) {
            TableElementList rowList = targetShape.getTableRowList();
            if (dim.width > 1) {
                for (int row = startPoint.x; row < startPoint.x + dim.height; row++) {
                    TableCell cell = ((TableRow) rowList.get(row)).getTableCellList().get(startPoint.y);
                    cell.setGridSpan(dim.width);
                }
                for (int row = startPoint.x; row < startPoint.x + dim.height; row++) {
                    for (int col = startPoint.y + 1; col < startPoint.y + dim.width; col++) {
                        TableCell cell = ((TableRow) rowList.get(row)).getTableCellList().get(col);
                        cell.setHorizontalMerge(true);
                    }
                }
            }

            if (dim.height > 1) {
                for (int col = startPoint.y; col < startPoint.y + dim.width; col++) {
                    TableCell cell = ((TableRow) rowList.get(startPoint.x)).getTableCellList().get(col);
                    cell.setRowSpan(dim.height);
                }
                for (int col = startPoint.y; col < startPoint.y + dim.width; col++) {
                    for (int row = startPoint.x + 1; row < startPoint.x + dim.height; row++) {
                        TableCell cell = ((TableRow) rowList.get(row)).getTableCellList().get(col);
                        cell.setVerticalMerge(true);
                    }
                }
            }
        }
    }
    
    private Dimension computeSpan(RectangularBounds bounds, Integer[] rowArray, Integer[] colArray) {
        Dimension dim = new Dimension(1, 1);
        Rectangle target = bounds.getRectangle();
        Point point = findCellPosition(bounds, rowArray, colArray);
        int targetVar = 0;
        int row = point.x;
        while (row < rowArray.length - 1) {
            targetVar += rowArray[row + 1].intValue() - rowArray[row].intValue();
            if (Math.abs(target.height - targetVar) < 3) {
                dim.height = row - point.x + 1;
                break;
            }
            row++;
        }
        int col = point.y;
        targetVar = 0;
        while (col < colArray.length - 1) {
            targetVar += colArray[col + 1].intValue() - colArray[col].intValue();
            if (Math.abs(target.width - targetVar) < 3) {
                dim.width = col - point.y + 1;
                break;
            }
            col++;
        }
        return dim;
    }
    
    /**
     * Returns the index of the line equal to the top edge in rowArray as the row, and of the line
     * equal to the left edge in colArray as the column. Matching is exact, and an edge that
     * matches no line leaves that index at 0.
     */
    private static Point findCellPosition(RectangularBounds bounds, Integer[] rowArray, Integer[] colArray) {
        Point point = new Point();
        Rectangle rect = bounds.getRectangle();
        int c = 0;
        while (c < rowArray.length) {
            if (rect.y == rowArray[c].intValue()) {
                point.x = c;
                break;
            }
            c++;
        }
        c = 0;
        while (c < colArray.length) {
            if (rect.x == colArray[c].intValue()) {
                point.y = c;
                break;
            }
            c++;
        }
        return point;
    }
}
