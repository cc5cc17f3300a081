/*
 * Builds a pattern fill and applies it to whatever the parent element describes. onStartElement
 * creates a filled FillFormat, records the pattern's image index, and parks it in
 * ShapeProperties.fillFormat until the matching end; onEndElement, which must follow, picks the
 * target by parent tag: the shape, a line, the slide background, a group context, run attributes,
 * a table cell or a table. The shared fillFormat is cleared at the end, so it lives for one
 * element only.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.PatternPresetConverter;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.xml.importer.ShowXmlHandler;

import org.xml.sax.Attributes;

final class FillHandler extends BaseDrawingHandler {

    public FillHandler(ShapeSaxHandler psh) {
        super(psh, new String[0]);
    }

    @Override
    public final void onStartElement(String qName, Attributes attributes) {
        FillFormat formatter = new FillFormat();
        formatter.setFilled(true);
        formatter.setIntKey1(1);
        getShapeProperties().fillFormat = formatter;

        String value = attributes.getValue("prst");
        if (value != null) {
            // The prst name becomes a pattern index, which the importer turns into an image index
            // stored as intKey2; without prst, intKey2 stays undefined until the end.
            byte patternCode = PatternPresetConverter.getPatternIndex(value);
            ShowXmlHandler importer = filter.importer;
            int imgIdx = importer.getImageIndexFromPatternIndex(patternCode);
            formatter.setIntKey2(imgIdx);
        }
    }

    @Override
    public final void onEndElement(String localName) {

        String parentTag = getParentTag();
        FillFormat formatter = getShapeProperties().fillFormat;

        int value = formatter.getIntProperty(FillFormat.intKey2);
        // With no prst, the image index for pattern index 10 is used as the default; a value that
        // is already defined is written back unchanged.
        if (!formatter.isDefined(FillFormat.intKey2)) {
            ShowXmlHandler importer = filter.importer;
            formatter.setIntKey2(importer.getImageIndexFromPatternIndex(10));
        } else {
            formatter.setIntKey2(value);
        }

        if (parentTag.equals("spPr")) {
            IShape shape = getShape();
            shape.setFillFormat(formatter);

        } else if (parentTag.equals("ln") || parentTag.equals("lnL") || parentTag.equals("lnR") || parentTag.equals("lnT")
                   || parentTag.equals("lnB") || parentTag.equals("lnBlToTr") || parentTag.equals("lnTlToBr")) {

            // apply line fill
            LineFormat lineFormat = getShapeProperties().lineFormat;
            // For any of the line-like parents the fill carries over to the shared LineFormat: it
            // is made visible, join type 1 is set, the fill's colors become the line and back
            // colors, and the pattern image index becomes the line style.
            lineFormat.setVisible(true);
            lineFormat.setJoinType(1);

            lineFormat.setLineColor(formatter.getColor());

            lineFormat.setBackColor(formatter.getBackColor());

            lineFormat.setLineStyle(formatter.getIntProperty(FillFormat.intKey2));

        } else if (parentTag.equals("bgPr")) {

            ShowXmlHandler importer = filter.importer;
            importer.currentSlide.getBackground().setFillFormat(formatter);

        } else if (parentTag.equals("grpSpPr")) {

            ShowXmlHandler importer = filter.importer;
            // A group fill is kept only when the importer has a current shape context; otherwise
            // the format is dropped.
            if (importer.currentShapeContext() != null) {
                importer.currentShapeContext().fillFormat = formatter;
            }

        } else if (parentTag.equals("rPr") || parentTag.equals("defRPr") || parentTag.equals("endParaRPr")) {

            SimpleAttributeSet attributes = getShapeProperties().runAttributes;
            TextAttributes.setTextFillFormat(attributes, formatter);

        } else if (parentTag.equals("tcPr")) {

            ShowXmlHandler importer = filter.importer;
            // The table handler's top element is cast to cell properties here (table properties
            // for tblPr), so the matching cell or table has to be on that stack when the fill
            // ends.
            TableCellProperties cell = (TableCellProperties) importer.tableHandler.peekElement();
            TableFillContext fillContext = TableFillContext.fillFormatToFillContext(formatter);
            cell.setFillContext(fillContext);

        } else if (parentTag.equals("tblPr")) {
            ShowXmlHandler importer = filter.importer;
            TableProperties properties = (TableProperties) importer.tableHandler.peekElement();
            TableFillContext fillContext = TableFillContext.fillFormatToFillContext(formatter);
            properties.fillContext = fillContext;
        }

        // Cleared for every parent, including unmatched ones, whose fill is then discarded.
        getShapeProperties().fillFormat = null;
    }
}
