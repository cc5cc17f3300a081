/*
 * Turns the current color and alpha held in the shape properties into a fill or line setting when
 * a solidFill element ends. The target is chosen by the container: a shape, the slide background,
 * a group context, any of the line and cell-border lines, text run properties, an underline fill,
 * a table cell or the table properties. The color is expected to have been set by a nested color
 * element such as srgbClr, and it is cleared at the end.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.context.TableFillContext;

final class SolidFillHandler
    extends BaseDrawingHandler
{

    public SolidFillHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onEndElement(String localName)
    {
        String conName = getContainerName();
        DrawingMLMSOColor color = getShapeProperties().color;
        // Alpha is treated on a 0 to 255 scale: 255 leaves the fill's opacity key unset, and any
        // other value is stored as a fraction, so 128 becomes 128 / 255.0, about 0.502.
        int alpha = getShapeProperties().alphaValue();

        if (conName.equals("spPr")) {
            FillFormat format = new FillFormat();
            format.setFilled(true);
            format.setColor(color);
            if (alpha != 255) {
                format.setDoubleKey1(alpha / 255.0);
            }
            getShape().setFillFormat(format);

        } else if (conName.equals("bgPr")) {
            FillFormat format = new FillFormat();
            format.setFilled(true);
            format.setColor(color);
            if (alpha != 255) {
                format.setDoubleKey1(alpha / 255.0);
            }
            saxHandler.importer.currentSlide.getBackground().setFillFormat(format);

        } else if (conName.equals("grpSpPr")) {
            FillFormat format = new FillFormat();
            format.setFilled(true);
            format.setColor(color);
            if (alpha != 255) {
                format.setDoubleKey1(alpha / 255.0);
            }
            if (saxHandler.importer.currentShapeContext() != null) {
                saxHandler.importer.currentShapeContext().fillFormat = format;
            }

        } else if (conName.equals("ln") || conName.equals("lnL") || conName.equals("lnR") || conName.equals("lnT") || conName.equals("lnB")
                || conName.equals("lnBlToTr") || conName.equals("lnTlToBr")) {
            // Lines change only when a line format already exists in the shape properties, and
            // they get an opacity even at full alpha.
            LineFormat lineFormat = getShapeProperties().lineFormat;
            if (lineFormat != null) {
                lineFormat.setVisible(true);
                lineFormat.setLineColor(color);
                lineFormat.setOpacity(alpha / 255.0);
            }

        } else if (conName.equals("rPr") || conName.equals("defRPr") || conName.equals("endParaRPr")) {
            FillFormat format = new FillFormat();
            format.setFilled(true);
            format.setColor(color);
            // Text fills always carry the opacity, unlike the shape, background, group and table
            // fills.
            format.setDoubleKey1(alpha / 255.0);
            TextAttributes.setTextFillFormat(getShapeProperties().runAttributes, format);

        } else if (conName.equals("uFill")) {
            TextAttributes.setUnderlineColor(getShapeProperties().runAttributes, color);

        } else if (conName.equals("tcPr")) {
            // The table handler's top element is cast to cell properties, so a tcPr container
            // needs a cell element there; tblPr likewise needs table properties.
            TableElement element = saxHandler.importer.tableHandler.peekElement();
            FillFormat format = new FillFormat();
            format.setFilled(true);
            format.setColor(color);
            if (alpha != 255) {
                format.setDoubleKey1(alpha / 255.0);
            }
            TableFillContext fillContext = TableFillContext.fillFormatToFillContext(format);
            ((TableCellProperties) element).setFillContext(fillContext);

        } else if (conName.equals("tblPr")) {
            TableElement element = saxHandler.importer.tableHandler.peekElement();
            FillFormat format = new FillFormat();
            format.setFilled(true);
            format.setColor(color);
            if (alpha != 255) {
                format.setDoubleKey1(alpha / 255.0);
            }
            TableFillContext fillContext = TableFillContext.fillFormatToFillContext(format);
            ((TableProperties) element).fillContext = fillContext;
        }

        // The color handlers send a color to duotoneColor whenever color is already set inside
        // duotone. Clearing it here keeps a leftover value from misrouting the next duotone's
        // first color.
        getShapeProperties().color = null;
    }
}
