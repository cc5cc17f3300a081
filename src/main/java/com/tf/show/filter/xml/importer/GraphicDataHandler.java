/*
 * Turns a parsed graphic frame holding a table into a table shape on the current slide. onStart
 * resets the shared TableImportHandler, gives it a fresh ShowTableShape and pushes a Table as its
 * first element. It then raises inTableCell, which ShapeTextHandler reads. onEnd acts only if that
 * Table is still on top: it swaps the frame shape for the table shape, links cell documents and a
 * table style to it, and applies the styles. onEnd always resets the table state and lowers
 * inTableCell.
 */
package com.tf.show.filter.xml.importer;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.Table;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeStyles;

import java.util.List;

import org.xml.sax.Attributes;

final class GraphicDataHandler extends BaseElementHandler {

    GraphicDataHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"graphicData"});
    }

    @Override
    public final void onStart(String localName, Attributes attrs) {
        final ShowXmlHandler xmlHandler = this.xmlHandler;
        final TableImportHandler tableHandler = xmlHandler.tableHandler;
        final Table table = new Table(localName);

        // Clears state left from an earlier table before the new shape and Table are installed.
        tableHandler.reset();

        tableHandler.tableShape = new ShowTableShape();
        tableHandler.pushElement(table);

        xmlHandler.inTableCell = true;
    }

    @Override
    public final void onEnd(String localName) {
        final ShowXmlHandler xmlHandler = this.xmlHandler;
        final TableImportHandler tableHandler = xmlHandler.tableHandler;

        // If anything other than the Table from onStart is on top, the slide is left unchanged and
        // only the reset below runs.
        final Object peekObj = tableHandler.peekElement();

        if (peekObj instanceof Table) {
            ShowTableShape table = tableHandler.getTableShape();
            final IShape shape = xmlHandler.getContextShape();
            final ShapeBounds bounds = shape.getBounds();
            final PlaceholderProperty style = PlaceholderUtil.getPlaceholderProperty(shape);
            final Slide currentSlide = xmlHandler.currentSlide;
            final long shapeId = shape.getShapeID();

            // replace the parsed frame shape with the table shape
            currentSlide.removeShape(shape);

            // The table keeps the frame's shape ID, container and bounds, so it sits where the
            // frame was.
            table.setShapeID(shapeId);
            currentSlide.addShape(table);
            table.setContainer(currentSlide);
            table.setBounds(bounds);

            // A placeholder property from the frame is carried into the table's client data, which
            // is created here if missing.
            if (style != null) {
                ShowClientData clientData = (ShowClientData) table.getOwnObjectProperty(IShape.CLIENT_DATA);

                if (clientData == null) {
                    clientData = new ShowClientData();
                    table.setClientData(clientData);
                }
                clientData.phProp = style;
            }

            Slide slide = xmlHandler.currentSlide;
            Master master = ShapeStyles.resolveMaster(xmlHandler.getShowDoc(), slide);

            List<TableRow> trlist = table.getTableRowList();
            for (TableRow tr : trlist) {
                List<TableCell> tdlist = tr.getTableCellList();
                for (TableCell td : tdlist) {
                    td.getTextBody().doc.setShapeObject(table);
                }
            }
            
            TableProperties props = table.getTableProperties();
            
            // A missing style ID, or one whose list value and temporaryID are both null, falls
            // back to Theme_8 and is stored. An ID with only temporaryID set leaves id null, so no
            // factory style is built.
            TableStyleID temp = props.getTableStyleId();
            TableStyleIDList id = null;
            if (temp != null) {
                id = temp.getTableStyleID();
                if (id == null && temp.temporaryID == null) {
                    id = TableStyleIDList.Theme_8;
                    props.setTableStyleId(TableStyleIDList.Theme_8);
                }
            } else {
                id = TableStyleIDList.Theme_8;
                props.setTableStyleId(TableStyleIDList.Theme_8);

            }
            if (id != null) {
                // The style is built against the slide's resolved master and registered in the
                // document's style list; a null result registers nothing.
                DefaultTableStyle d_style = TableStyleFactory.createTableStyle(getClass().getClassLoader(), id, master);
                if (d_style != null) {
                    TableStyleList list = xmlHandler.pptxHandler.showDoc.getTableStyles();
                    list.addTableStyle(id, d_style);
                }
            }

            TableStyleHandler.applyAllStyle(table);

            xmlHandler.clearTextState();
        }

        // Runs on every end, so the next graphicData starts with an empty table handler.
        tableHandler.reset();
        xmlHandler.inTableCell = false;
    }

}
