/*
 * Replaces the shape being parsed with a table shape read from a "graphicData" element. onStart
 * resets the shared TableShapeReader, gives it a fresh ShowTableShape, pushes a root Table and
 * sets inTable. In onEnd, if the reader's current element is a Table, the old shape is swapped for
 * the table shape on the slide, keeping its ID, bounds and placeholder property. The cells' text
 * documents are then linked to the new shape, a table style is ensured and applied, and the shape
 * is finished. onEnd resets the reader and clears inTable in every case.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.ShapeBounds;
import com.tf.drawing.IShape;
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
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.util.MasterUtils;
import com.tf.show.util.PlaceholderUtils;

import java.util.Iterator;

import org.xml.sax.Attributes;

/* package */final class TableShapeHandler extends BaseElementHandler {
    TableShapeHandler(ParseContext _parseContext) {
        super(_parseContext, "graphicData");
    }

    @Override
    public final void onEnd(String _name) {
        final ParseContext ctx = super.context;
        final TableShapeReader reader = ctx.shapeReader;
        // Only a Table here triggers the swap; anything else just reaches the reset below.
        final Object e = reader.currentElement();

        if (e instanceof Table) {
            ShowTableShape newShape = reader.getShape(); // table shape
            IShape oldShape = ctx.getCurrentShape();
            // Bounds are read before the old shape is removed.
            ShapeBounds bounds = oldShape.getBounds(); // for restoring existing bounds
            PlaceholderProperty placeholderProperty =
                    PlaceholderUtils.getPlaceholderProperty(oldShape);
            Slide slide = ctx.currentSlide;

            long shapeID = oldShape.getShapeID();
            slide.getShapeList().remove(oldShape); // remove the old shape
            // The table shape takes over the ID of the shape it replaces.
            newShape.setShapeID(shapeID);
            slide.addShape(newShape); // add the table shape in its place

            newShape.setContainer(slide);
            newShape.setBounds(bounds);

            // copy placeholder property
            if (placeholderProperty != null) {
                ShowClientData clientData =
                        (ShowClientData) newShape.getOwnObjectProperty(IShape.CLIENT_DATA);
                // Client data is created when missing so the placeholder property has a place to
                // go.
                if (clientData == null) {
                    clientData = new ShowClientData();
                    newShape.setClientData(clientData);
                }
                clientData.phProp = placeholderProperty;
            }

            Master master = MasterUtils.findMaster(ctx.getShowDoc(), slide);
            for (Iterator rowIter = newShape.getTableRowList().iterator(); rowIter.hasNext();) {
                TableRow row = (TableRow) rowIter.next();
                for (Iterator cellIter = row.getTableCellList().iterator(); cellIter.hasNext();) {
                    TableCell cell = (TableCell) cellIter.next();
                    // Each cell's text document gets the new table shape as its owner.
                    cell.getTextBody().doc.setOwnerShape(newShape);
                }
            }

            // The table style ID is set to Theme 8 if it is missing.
            TableProperties tp = newShape.getTableProperties();
            TableStyleID tID = tp.getTableStyleId();

            // With no style ID, or with an ID that has neither a list entry nor a temporaryID,
            // Theme_8 is set and used. With only a temporaryID, list stays null and no style is
            // created. Otherwise the ID's own list entry is used.
            TableStyleIDList list = null;
            if (tID != null) {
                list = tID.getTableStyleID();
                if (list == null && tID.temporaryID == null) {
                    list = TableStyleIDList.Theme_8;
                    tp.setTableStyleId(TableStyleIDList.Theme_8);
                }
            } else {
                list = TableStyleIDList.Theme_8;
                tp.setTableStyleId(TableStyleIDList.Theme_8);
            }
            if (list != null) {
                DefaultTableStyle type =
                        TableStyleFactory
                                .createTableStyle(this.getClass().getClassLoader(), list, master);

                // The style built from the list and master is added to the presentation only when
                // the factory returns one.
                if (type != null) {
                    ctx.showDoc.presentation.getStyles()
                            .addTableStyle(list, type);
                }
            }

            // Runs after the style has been registered above.
            TableStyleHandler.applyAllStyle(newShape);

            ctx.finishShape();
        }

        // Reset runs even when no table was read, so the next graphicData starts clean.
        reader.reset();
        ctx.inTable = false;
    }

    @Override
    public final void onStart(String _name, Attributes _attrs) {
        final ParseContext ctx = super.context;
        final TableShapeReader reader = ctx.shapeReader;

        final Table table = new Table(_name);

        reader.reset();

        ShowTableShape shape = new ShowTableShape();
        reader.shape = shape;
        reader.push(table);

        ctx.inTable = true;
    }
}
